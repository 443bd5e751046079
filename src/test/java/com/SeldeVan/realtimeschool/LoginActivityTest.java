/*
 * Fills the login form and clicks the button, then checks what reached the shared preferences and
 * which screen was started.
 */
package com.SeldeVan.realtimeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.SeldeVan.realtimeschool.dashboard.user.UserBoardActivity;
import com.SeldeVan.realtimeschool.registration.LoginActivity;
import com.SeldeVan.realtimeschool.utils.CommonMethod;
import com.SeldeVan.realtimeschool.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Clears the preference file first, since AppTest's setup already saved a login; the file name
     * must match CommonMethod's. Each field gets its text before the click, which reads them all
     * at once.
     */
    private LoginActivity fill(String ip, String loginName, String userName, String password) {
        app.getSharedPreferences("com.SeldeVan.realtimeschool.prefs", 0).edit().clear().commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_server_ip)).setText(ip);
        ((EditText) activity.findViewById(R.id.et_login_name)).setText(loginName);
        ((EditText) activity.findViewById(R.id.et_user_name)).setText(userName);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void logInKeepsTheCredentialsAndOpensTheDashboard() {
        // A successful login saves all five keys, with the display name copied from the user name,
        // and starts UserBoardActivity.
        LoginActivity activity = fill("127.0.0.1:" + server.port(), "demo", "1001", "secret");

        assertEquals("127.0.0.1:" + server.port(), CommonMethod.getPrefsData(app, Constants.PREF_USER_IP, ""));
        assertEquals("demo", CommonMethod.getPrefsData(app, Constants.PREF_LOGIN_NAME, ""));
        assertEquals("1001", CommonMethod.getPrefsData(app, Constants.PREF_USER_NAME, ""));
        assertEquals("secret", CommonMethod.getPrefsData(app, Constants.PREF_PASSWORD, ""));
        assertEquals("1001", CommonMethod.getPrefsData(app, Constants.PREF_DIsplayname, ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserBoardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // Only the password is empty here, and that is enough for the whole form to be refused.
        // The result is a toast and no next screen. The cleared preferences stay empty, so the
        // default "" comes back.
        LoginActivity activity = fill("127.0.0.1:" + server.port(), "demo", "1001", "");

        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", CommonMethod.getPrefsData(app, Constants.PREF_LOGIN_NAME, ""));
    }
}
