/*
 * Launches MainActivity with Remote Config values for the force-update keys and inspects the
 * resulting dialog. A required version that differs from the app's 1.0.4 opens a non-cancelable
 * dialog on every resume. Its button starts a view intent for the market page of the package. When
 * only a browser can handle links, the button opens the published store URL instead. An equal
 * version, or a flag set to false, shows no dialog.
 */
package com.solrazo.grabbus_dax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.pridatro.scribe.AppTestCase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ForceUpdateTest extends AppTestCase {
    private static final String STORE_URL = "https://store.example/dax";

    /**
     * Builds the published JSON for the required flag, the current version and the store URL.
     */
    private static String published(boolean required, String version) {
        return "{\"force_update_required\":" + required + ",\"force_update_current_version\":\"" + version
                + "\",\"force_update_store_url\":\"" + STORE_URL + "\"}";
    }

    /**
     * Clicks the positive button of the latest dialog and idles the main looper so the click's
     * work runs. It then returns the intent the activity started.
     */
    private static Intent clickUpdate(MainActivity activity) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The fetch completes after the first resume, so the prompt shows from the next one on. */
    private static ActivityController<MainActivity> launchAndResume(String published) throws Exception {
        return LaunchTest.launch(published).pause().resume();
    }

    @Test
    public void newerRequiredVersionPromptsOnEveryResumeAndOpensTheMarket() throws Exception {
        ActivityController<MainActivity> controller = launchAndResume(published(true, "1.0.5"));
        MainActivity activity = controller.get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.new_version_available), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.new_version_info), shadowOf(dialog).getMessage().toString());
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.open_play_store), button.getText().toString());

        Intent store = clickUpdate(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.solrazo.grabbus_dax"), store.getData());

        // Another pause and resume builds a new dialog, so the prompt is not a single dialog that
        // was shown once.
        controller.pause().resume();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutAMarketAppTheButtonOpensThePublishedUrl() throws Exception {
        // With activity checking on, starting an intent that nothing resolves fails. Only the
        // browser is registered, and only for the store URL, so the market intent cannot be opened
        // and the button falls back to the URL.
        shadowOf((android.app.Application) app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)), browser);

        MainActivity activity = launchAndResume(published(true, "1.0.5")).get();

        assertEquals(Uri.parse(STORE_URL), clickUpdate(activity).getData());
    }

    @Test
    public void sameVersionShowsNoPrompt() throws Exception {
        // "1.0.4" equals the app's own version name, so even a required update shows nothing.
        launchAndResume(published(true, "1.0.4"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateNotRequiredShowsNoPrompt() throws Exception {
        launchAndResume(published(false, "1.0.5"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
