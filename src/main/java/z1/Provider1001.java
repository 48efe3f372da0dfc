/*
 * Loads and shows Google Mobile Ads interstitials under provider id 1001. Its unit ids therefore
 * come from the config_1001_ settings followed by the scene.
 */
package z1;

import android.content.Context;

import com.drariza.android.steam.community.ad.AdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitials of the Google Mobile Ads SDK.
 */
public class Provider1001 extends InterstitialProvider<InterstitialAd> {
    public Provider1001() {
        super("1001");
    }

    @Override
    protected void load(Context context, String unitId, final String scene, final AdManager.AdCallback callback) {
        // A new InterstitialAd is made for each load. When it loads, it replaces any ad already
        // stored for the scene.
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(unitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onLoaded(scene, ad, callback);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is dropped and only the failure is passed on. Nothing is stored
                // for the scene.
                AdManager.notifyAdFailed(callback);
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected boolean isLoaded(InterstitialAd ad) {
        return ad.isLoaded();
    }

    @Override
    protected void display(InterstitialAd ad) {
        ad.show();
    }
}
