package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.drariza.android.steam.community.application.SuperBoostApplication;
import com.lody.virtual.client.core.h;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps each app's data in the virtual space: a folder per package that is prepared before the
 * app's first launch, whose cache is cleared before each start. The work runs on one worker thread and
 * the callbacks on the main thread.
 */
public class AppDataCleaner {
    /** The 32-bit plug-in, an app of its own on the device. */
    public static final String PLUGIN_PACKAGE = "com.drariza.android.steam.community.arm32";

    private static final AppDataCleaner INSTANCE = new AppDataCleaner();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> preparing = Collections.synchronizedSet(new HashSet<String>());

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public static AppDataCleaner getInstance() {
        return INSTANCE;
    }

    private static File dataDir(String pkg) {
        return new File(SuperBoostApplication.getAppContext().getDir("virtual", Context.MODE_PRIVATE), pkg);
    }

    public boolean needsPreparation(String pkg) {
        return !dataDir(pkg).isDirectory();
    }

    public boolean isPreparing(String pkg) {
        return preparing.contains(pkg);
    }

    /** The app runs through the 32-bit plug-in, and the plug-in is not on the device. */
    public boolean needsPluginInstall(String pkg) {
        if (!h.b().p(pkg)) {
            return false;
        }
        try {
            SuperBoostApplication.getAppContext().getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** Creates the app's data folder. */
    public void prepare(final String pkg, final Callback callback) {
        preparing.add(pkg);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                File dir = dataDir(pkg);
                answer(dir.isDirectory() || dir.mkdirs(), callback);
                preparing.remove(pkg);
            }
        });
    }

    /** Removes the app's cache folder with all it holds; its prepared data stays. */
    public void clear(final String pkg, final Callback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                answer(delete(new File(dataDir(pkg), "cache")), callback);
            }
        });
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    private void answer(final boolean success, final Callback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
