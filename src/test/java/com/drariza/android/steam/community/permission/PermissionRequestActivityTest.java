/*
 * Robolectric tests of PermissionRequestActivity asking for POST_NOTIFICATIONS on behalf of a
 * caller activity. start launches it with a PermissionCallback.Stub that stores the answered map
 * in results. answer fakes a system denial with a chosen rationale flag and returns the dialog
 * that follows. The tests show the values reported per permission: 0 when granted, -1 when denied,
 * and -2 when denied for good and sent to the settings.
 */
package com.drariza.android.steam.community.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.Robo;
import com.drariza.android.steam.community.ui.PermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    private static final String PERMISSION = Manifest.permission.POST_NOTIFICATIONS;
    private static final String[] PERMISSIONS = {PERMISSION};

    /**
     * Map most recently delivered to the callback; it stays null until the activity answers. The
     * map is raw, so get returns Object, and an assertion such as assertEquals(0, …) boxes 0 to
     * Integer: it passes only if the stored value is an Integer.
     */
    private Map results;

    /**
     * The request activity is built from the intent the caller recorded, so the permissions and
     * callback arrive exactly as start packed them.
     */
    private PermissionRequestActivity start() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequestActivity.start(caller, PERMISSIONS, new PermissionCallback.Stub() {
            @Override
            public void onPermissionResult(Map map) {
                results = map;
            }
        });
        return Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * A rationale of true means the system would still prompt, which leads to the ask-again
     * dialog; false means the permission is denied for good. The result is fed in with request
     * code 1000, as the system would deliver it, and the looper is idled so the dialog is showing
     * before it is read.
     */
    private static AlertDialog answer(PermissionRequestActivity activity, boolean rationale) {
        shadowOf(Robo.app().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, rationale);
        activity.onRequestPermissionsResult(1000, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        Robo.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void grantedPermissionsAreAnsweredAtOnce() {
        shadowOf(Robo.app()).grantPermissions(PERMISSION);
        PermissionRequestActivity activity = start();
        assertTrue(activity.isFinishing());
        assertEquals(0, results.get(PERMISSION));
    }

    @Test
    public void aDenialOffersToAskAgainAndADenialForGoodOpensTheSettings() {
        PermissionRequestActivity activity = start();
        // On a first request the activity shows a PermissionDialog explanation, and only its
        // confirm button sends the request to the system.
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation instanceof PermissionDialog && explanation.isShowing());
        explanation.findViewById(R.id.btn_confirm).performClick();
        assertEquals(PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        AlertDialog askAgain = answer(activity, true);
        // The denial is kept in permissionResults as -1 while the activity is still open, before
        // the caller has been answered.
        assertEquals(Integer.valueOf(-1), activity.permissionResults.get(PERMISSION));
        assertTrue(message(askAgain).contains("Ask again?"));
        assertEquals("Ask again", askAgain.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Clears earlier starts so that the check after the settings button sees only the settings
        // intent.
        shadowOf(activity).clearNextStartedActivities();
        askAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robo.idle();
        assertEquals(PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A second denial, this time without a rationale, switches to the for-good dialog. Its
        // positive button opens the app-details settings, finishes the activity and reports -2.
        AlertDialog settings = answer(activity, false);
        assertTrue(message(settings).contains("for good"));
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robo.idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        assertEquals(-2, results.get(PERMISSION));
    }

    @Test
    public void afterTheFirstAnswerTheSystemIsAskedDirectlyAndCancelAnswersTheCaller() {
        // After the reset, start skips the explanation dialog and asks the system right away.
        PermissionUtils.reset();
        PermissionRequestActivity activity = start();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertEquals(PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The negative button on the ask-again dialog finishes the activity and reports the denial
        // as -1.
        answer(activity, true).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Robo.idle();
        assertTrue(activity.isFinishing());
        assertEquals(-1, results.get(PERMISSION));
    }
}
