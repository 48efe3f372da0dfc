/*
 * Wraps the Facebook Audience Network interstitial as the ad provider with id "1002", which
 * AdManager looks up by that id. A load creates an SDK ad for the unit, reports success through
 * onLoaded with the scene and callback, and on error destroys the ad and reports failure through
 * AdManager. The base class then checks readiness through isLoaded and shows the ad through
 * display, both of which go straight to the SDK.
 */
package z1;

import android.content.Context;

import com.drariza.android.steam.community.ad.AdManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Interstitials of the Facebook Audience Network SDK.
 */
public class Provider1002 extends InterstitialProvider<InterstitialAd> {
    public Provider1002() {
        super("1002");
    }

    @Override
    protected void load(Context context, String unitId, final String scene, final AdManager.AdCallback callback) {
        // Kept final so the listener can act on this same ad instead of the Ad passed to each
        // callback.
        final InterstitialAd ad = new InterstitialAd(context, unitId);
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad loadedAd) {
                onLoaded(scene, ad, callback);
            }

            @Override
            public void onError(Ad failedAd, AdError error) {
                // The failed ad is released before failure is reported, so a later load always
                // starts with a new ad.
                ad.destroy();
                AdManager.notifyAdFailed(callback);
            }

            @Override
            public void onInterstitialDisplayed(Ad shownAd) {
            }

            @Override
            public void onInterstitialDismissed(Ad shownAd) {
                // A dismissed ad is destroyed, so each loaded ad can be shown only once.
                ad.destroy();
            }

            @Override
            public void onAdClicked(Ad clickedAd) {
            }

            @Override
            public void onLoggingImpression(Ad shownAd) {
            }
        });
        // The listener is set before loading starts, so no load result can arrive without a
        // listener.
        ad.loadAd();
    }

    @Override
    protected boolean isLoaded(InterstitialAd ad) {
        return ad.isAdLoaded();
    }

    @Override
    protected void display(InterstitialAd ad) {
        ad.show();
    }
}
