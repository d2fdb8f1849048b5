/*
 * React Native host activity for the "grabbus_dax" component. It installs the pinned OkHttp
 * factory on create and runs the force-update check on every resume. When an update is needed, it
 * shows a dialog whose single button opens the store page for this package. If no app handles the
 * market link, it falls back to the URL from remote config.
 */
package com.solrazo.grabbus_dax;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.modules.network.OkHttpClientProvider;

public class MainActivity extends ReactActivity implements ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "grabbus_dax";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OkHttpClientProvider.setOkHttpClientFactory(new CustomClientFactory());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so while the flag stays set the dialog appears again each time the
        // user comes back.
        new ForceUpdateChecker.Builder().onUpdateNeeded(this).build().check();
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // setCancelable(false) means back presses and outside touches do not close it, leaving the
        // store button as the only action.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.new_version_available))
                .setMessage(getResources().getString(R.string.new_version_info))
                .setPositiveButton(getResources().getString(R.string.open_play_store),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                redirectStore(updateUrl);
                            }
                        }).create();
        dialog.show();
    }

    private void redirectStore(String updateUrl) {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
        }
    }
}
