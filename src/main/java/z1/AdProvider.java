package z1;

import android.app.Activity;
import android.content.Context;

import com.drariza.android.steam.community.ad.AdConstants;
import com.drariza.android.steam.community.ad.AdManager;

/**
 * An ad network that AdManager shows through.
 */
public interface AdProvider {
    /** Loads an ad for the scene; the callback tells whether one is ready. */
    void show(Context context, String scene, AdManager.AdCallback callback);

    /** Whether an ad for the scene is loaded. */
    boolean canShow(String scene);

    /** Shows the ad loaded for the scene. */
    void show(Context context, String scene);

    Request request(String posId, AdConstants.Format format, String scene);

    interface Request {
        /** Shows the ad at once where one is loaded; else loads one and answers false. */
        boolean show(Activity activity);
    }
}
