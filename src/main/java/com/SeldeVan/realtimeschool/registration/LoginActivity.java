/*
 * Collects the server address, login name, user name and password, and refuses the form if any of
 * them is empty. Otherwise it saves all of them through CommonMethod's preferences and moves to
 * UserBoardActivity. No server call is made here; later screens read the saved values. The
 * activity finishes itself, so Back from the dashboard does not return to it.
 */
package com.SeldeVan.realtimeschool.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.SeldeVan.realtimeschool.R;
import com.SeldeVan.realtimeschool.dashboard.user.UserBoardActivity;
import com.SeldeVan.realtimeschool.utils.CommonMethod;
import com.SeldeVan.realtimeschool.utils.Constants;

// The app's start: keeps the server address and the credentials the screens read
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText etServerIp, etLoginName, etUserName, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etServerIp = findViewById(R.id.et_server_ip);
        etLoginName = findViewById(R.id.et_login_name);
        etUserName = findViewById(R.id.et_user_name);
        etPassword = findViewById(R.id.et_password);
        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String serverIp = etServerIp.getText().toString().trim();
        String loginName = etLoginName.getText().toString().trim();
        String userName = etUserName.getText().toString().trim();
        // Only the password is not trimmed. Spaces around it are kept, and a password made only of
        // spaces passes the empty check.
        String password = etPassword.getText().toString();
        if (serverIp.isEmpty() || loginName.isEmpty() || userName.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_fill_all_fields), Toast.LENGTH_SHORT).show();
            return;
        }
        // Every write uses commit, so the values are stored before the dashboard starts and reads
        // them.
        CommonMethod.setPrefsData(this, Constants.PREF_USER_IP, serverIp);
        CommonMethod.setPrefsData(this, Constants.PREF_LOGIN_NAME, loginName);
        CommonMethod.setPrefsData(this, Constants.PREF_USER_NAME, userName);
        CommonMethod.setPrefsData(this, Constants.PREF_PASSWORD, password);
        // The display name is seeded with the user name, and LoginActivityTest expects the two to
        // match.
        CommonMethod.setPrefsData(this, Constants.PREF_DIsplayname, userName);
        startActivity(new Intent(this, UserBoardActivity.class));
        finish();
    }
}
