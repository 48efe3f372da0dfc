/*
 * Robolectric tests of the free-trial offer and the VIP purchase screen, run against the stub
 * BillingClient. In that stub, purchase flows always end unpaid, and only recordPurchase puts a
 * purchase on record. The stub turns ready only in a runnable posted to the main looper, so most
 * tests idle first to let a pending connection finish. FreeTrialActivity.launchIfEligible decides
 * whether to start the offer, based on billing readiness, VIP state, install age and the last date
 * the dialog was shown, which is kept in the "subscription" preferences.
 */
package com.drariza.android.steam.community.ui.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.Robo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import common.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * The stub keeps purchases in a static list, so they are cleared after each test to stop a VIP
     * purchase from reaching later tests.
     */
    @After
    public void clearPurchases() {
        BillingClient.clearPurchases();
    }

    /**
     * The extra hour puts the install a little past the whole-day mark. For example, 5 gives an
     * install 5 days and 1 hour ago, which keeps the check away from a day boundary.
     */
    private static void setInstalledDaysAgo(int days) {
        shadowOf(Robo.app().getPackageManager()).getInternalMutablePackageInfo(Robo.app().getPackageName()).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(1);
    }

    /**
     * With true, the offer is expected to start. The returned activity is built from the intent
     * that was recorded.
     */
    private static FreeTrialActivity startFreeTrial() {
        assertTrue(FreeTrialActivity.launchIfEligible(true));
        Intent intent = Robo.nextStarted();
        assertEquals(FreeTrialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FreeTrialActivity.class, intent).setup().get();
    }

    @Test
    public void freeTrialDialogKeepsShowingAfterAnUnpaidAnswerAndClosesOnTheBroadcast() {
        Robo.idle();
        FreeTrialActivity activity = startFreeTrial();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FreeTrialDialog && dialog.isShowing());

        // Subscribe starts the one-month flow. The stub answers USER_CANCELED, so the dialog keeps
        // showing and the activity stays open.
        dialog.findViewById(R.id.btn_subscribe).performClick();
        Robo.idle();
        assertEquals("id_subscription_no_ads_one_month", BillingClient.getLastFlowSku());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Only this broadcast closes the offer once the purchase has ended unpaid.
        FreeTrialActivity.sendAutoFinishBroadcast(Robo.app());
        Robo.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeTrialIsNotOfferedBeforeBillingIsReadyNorToAVipUser() {
        // Before any idling, billing is not ready, so no offer is made. A recorded VIP purchase,
        // once queried, also rules the offer out.
        assertFalse(FreeTrialActivity.launchIfEligible(true));
        Robo.idle();
        BillingClient.recordPurchase("id_vip_no_ads");
        BillingManager.getInstance().queryPurchases();
        assertTrue(BillingManager.getInstance().isVip());
        assertFalse(FreeTrialActivity.launchIfEligible(true));
    }

    @Test
    public void freeTrialOutsideHomeNeedsTheFifthDayAndOnceADay() {
        Robo.idle();
        // Only the fifth day qualifies: 4 days 1 hour and 6 days 1 hour are refused, while 5 days
        // 1 hour is accepted.
        setInstalledDaysAgo(4);
        assertFalse(FreeTrialActivity.launchIfEligible(false));
        setInstalledDaysAgo(6);
        assertFalse(FreeTrialActivity.launchIfEligible(false));
        setInstalledDaysAgo(5);
        assertTrue(FreeTrialActivity.launchIfEligible(false));

        startFreeTrial();
        // Once the offer has been shown today it is refused again. Writing an earlier date to
        // dialog_show_date makes it eligible once more.
        assertFalse(FreeTrialActivity.launchIfEligible(false));

        Robo.prefs("subscription").edit().putString("dialog_show_date", "2000-01-01").apply();
        assertTrue(FreeTrialActivity.launchIfEligible(false));
    }

    @Test
    public void purchaseScreenListsTheFiveSkusAndATapStartsThatPurchase() {
        Robo.idle();
        PurchaseVipActivity activity = Robolectric.buildActivity(PurchaseVipActivity.class).setup().get();
        // A second idle lets the stub's posted SKU details reply arrive before the list is read.
        Robo.idle();
        LinearLayout skus = (LinearLayout) activity.findViewById(R.id.layout_sku);
        // The list holds one row per SKU in the stub catalogue, in catalogue order, so the third
        // row is the three-month plan.
        assertEquals(5, skus.getChildCount());
        View third = skus.getChildAt(2);
        assertEquals("No ads, 3 months", ((TextView) third.findViewById(R.id.tv_sku_title)).getText().toString());

        third.performClick();
        // lastFlowSku is set synchronously inside launchBillingFlow, so it can be checked before
        // idling. After the cancel is delivered, the list is still shown because nothing was paid.
        assertEquals("id_subscription_no_ads_three_month", BillingClient.getLastFlowSku());
        Robo.idle();
        assertEquals(View.VISIBLE, skus.getVisibility());
    }

    @Test
    public void vipUserSeesThePurchasedLayout() {
        Robo.idle();
        BillingClient.recordPurchase("id_subscription_no_ads_one_year");
        BillingManager.getInstance().queryPurchases();
        PurchaseVipActivity activity = Robolectric.buildActivity(PurchaseVipActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_sku).getVisibility());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.findViewById(R.id.iv_icon).getLayoutParams();
        // Expects 80 dp in pixels, rounded by adding 0.5 and truncating. For example, density 1.5
        // gives 120.5, which becomes 120.
        assertEquals((int) (80 * activity.getResources().getDisplayMetrics().density + 0.5f), lp.topMargin);
    }
}
