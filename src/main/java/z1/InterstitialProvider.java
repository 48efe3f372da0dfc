/*
 * Keeps at most one loaded ad per scene for a subclass's ad network, in a plain HashMap.
 * Subclasses load an ad and call onLoaded, which stores it and notifies the callback. Showing an
 * ad removes it from the map, so each loaded ad is shown once and the scene must be loaded again.
 */
package z1;

import android.app.Activity;
import android.content.Context;

import com.drariza.android.steam.community.ad.AdConstants;
import com.drariza.android.steam.community.ad.AdManager;

import java.util.HashMap;
import java.util.Map;

import common.ContactStore;

/**
 * A provider of full-screen ads: one loaded ad a scene. The ad unit of a scene is the setting
 * getConfig(id + "_" + scene).
 */
public abstract class InterstitialProvider<T> implements AdProvider {
    private final String id;
    private final Map<String, T> loaded = new HashMap<>();

    protected InterstitialProvider(String id) {
        this.id = id;
    }

    /** Loads an ad of the unit; calls onLoaded or onFailed. */
    protected abstract void load(Context context, String unitId, String scene, AdManager.AdCallback callback);

    protected abstract boolean isLoaded(T ad);

    protected abstract void display(T ad);

    protected void onLoaded(String scene, T ad, AdManager.AdCallback callback) {
        loaded.put(scene, ad);
        // The callback is notified as soon as the ad loads, before anything is displayed.
        AdManager.notifyAdShown(callback);
    }

    @Override
    public void show(Context context, String scene, AdManager.AdCallback callback) {
        // The unit id is read anew on every load, and a missing setting passes null as the unit
        // id.
        load(context, ContactStore.getConfig(id + "_" + scene), scene, callback);
    }

    @Override
    public boolean canShow(String scene) {
        T ad = loaded.get(scene);
        return ad != null && isLoaded(ad);
    }

    @Override
    public void show(Context context, String scene) {
        if (canShow(scene)) {
            display(loaded.remove(scene));
        }
    }

    @Override
    public Request request(final String posId, AdConstants.Format format, final String scene) {
        return new Request() {
            @Override
            public boolean show(Activity activity) {
                if (canShow(scene)) {
                    InterstitialProvider.this.show(activity, scene);
                    return true;
                }
                // Loads with no callback, so nobody hears about this load. A later show for the
                // scene finds the ad if it has arrived.
                load(activity, posId, scene, null);
                return false;
            }
        };
    }
}
