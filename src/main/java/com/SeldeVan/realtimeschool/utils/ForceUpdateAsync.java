/*
 * Fetches the store page in the background and takes the version text from its first
 * softwareVersion item. On the main thread it shows an update dialog when that text is non-empty
 * and differs from currentVersion. Any network or parse failure ends quietly with no dialog.
 */
package com.SeldeVan.realtimeschool.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.SeldeVan.realtimeschool.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

// Asks the app store for the newest version of this app and offers the update when it differs.
public class ForceUpdateAsync extends AsyncTask<String, String, String> {
    private final String currentVersion;
    private final Activity activity;
    private final String storeUrl;

    public ForceUpdateAsync(String currentVersion, Activity activity) {
        this.currentVersion = currentVersion;
        this.activity = activity;
        // storeUrl is fixed here, so PLAY_STORE_URL must be set before construction; AppTest
        // points it at its local server first.
        this.storeUrl = Constants.PLAY_STORE_URL + activity.getPackageName();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Jsoup's timeout is in milliseconds, so the request gives up after 30 seconds.
            Element version = Jsoup.connect(storeUrl).timeout(30000).get()
                    .selectFirst("[itemprop=softwareVersion]");
            return version == null ? null : version.ownText().trim();
        } catch (Exception e) {
            Log.i("ForceUpdateAsync", String.valueOf(e));
            return null;
        }
    }

    @Override
    protected void onPostExecute(String latestVersion) {
        super.onPostExecute(latestVersion);
        // This is a plain string comparison. With current "1.0", a store "1.0" shows nothing and a
        // store "1.1" shows the dialog.
        if (latestVersion != null && !latestVersion.isEmpty() && !latestVersion.equals(currentVersion)) {
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.update_available))
                    .setMessage(activity.getString(R.string.new_version_is_available, latestVersion))
                    .setPositiveButton(activity.getString(R.string.update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Update opens the same store page with ACTION_VIEW, and Cancel just
                            // closes the dialog.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.cancel), null)
                    .show();
        }
    }
}
