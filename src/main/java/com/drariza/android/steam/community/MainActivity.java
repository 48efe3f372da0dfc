/*
 * Lists the apps that the virtual space reports for the packages installed on the device, sorted
 * by name, and opens a tapped one through VAppSplashActivity. It also takes shortcut intents, both
 * the one that created the activity and any delivered to the running instance. A shortcut's app
 * goes through AppDataCleaner's preparation first when it needs it, and is then started by
 * AppLauncher for the user id the shortcut carries. A successful launch is reported to
 * ContactStore.
 */
package com.drariza.android.steam.community;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drariza.android.steam.community.base.BaseActivity;
import com.drariza.android.steam.community.dualspace.model.AppItemModel;
import com.lody.virtual.client.core.h;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import common.AppDataCleaner;
import common.AppLauncher;
import common.ContactStore;
import common.ViewId;

/**
 * The launcher: lists the apps in the virtual space. A tap opens the app's splash; a shortcut
 * that needs its app prepared first hands over here with from_shortcut.
 */
public class MainActivity extends BaseActivity {
    /**
     * ActivityStyler fills this from the layout during setContentView, so it is null before the
     * content view is set and may not be touched earlier in onCreate.
     */
    @ViewId(value = R.id.app_list)
    ListView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The app list is read once per activity creation; apps added to the virtual space later
        // appear only when the activity is created again.
        final ArrayAdapter<AppItemModel> adapter = new ArrayAdapter<AppItemModel>(this, R.layout.item_app, loadApps()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one, and rebinds its name and icon to
                // the item at this position.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_app, parent, false);
                AppItemModel item = getItem(position);
                ((TextView) view.findViewById(R.id.tv_app_name)).setText(item.getName());
                ((ImageView) view.findViewById(R.id.iv_app_icon)).setImageDrawable(item.getLogoDrawable());
                return view;
            }
        };
        // With no qualifying apps, the list hides and the tv_empty view shows instead.
        appList.setEmptyView(findViewById(R.id.tv_empty));
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is final so the listener can read the tapped item from it by
                // position.
                startActivity(VAppSplashActivity.createIntent(adapter.getItem(position)));
            }
        });
        // Handles the intent that created the activity; onNewIntent does the same for intents
        // delivered to an instance that already runs.
        handleShortcut(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleShortcut(intent);
    }

    private List<AppItemModel> loadApps() {
        List<AppItemModel> apps = new ArrayList<>();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            // Leaves out this app's own package; every other installed package is kept only when
            // h.b().j answers true for it.
            if (!info.packageName.equals(getPackageName()) && h.b().j(info.packageName)) {
                apps.add(new AppItemModel(info, true));
            }
        }
        // Compares names without case, so "apple" sorts before "Banana" and "Zoo" after both.
        Collections.sort(apps, new Comparator<AppItemModel>() {
            @Override
            public int compare(AppItemModel a, AppItemModel b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return apps;
    }

    /** Prepares the shortcut's app where it needs it, then launches it for the shortcut's user. */
    private void handleShortcut(Intent intent) {
        // A plain launch carries no from_shortcut extra, or carries it false, and ends here
        // without any effect.
        if (intent == null || !intent.getBooleanExtra("from_shortcut", false)) {
            return;
        }
        Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The target is known only by package name, so an inner intent that names no package is
        // ignored.
        if (shortcutIntent == null || shortcutIntent.getPackage() == null) {
            return;
        }
        final String pkg = shortcutIntent.getPackage();
        // The shortcut's user id travels in EXTRA_CC; a shortcut without it launches for user 0.
        final int userId = intent.getIntExtra(Intent.EXTRA_CC, 0);
        AppDataCleaner cleaner = AppDataCleaner.getInstance();
        // Both a needed and an ongoing preparation go through prepare, so launch then runs only
        // from onSuccess; otherwise it runs at once.
        if (cleaner.needsPreparation(pkg) || cleaner.isPreparing(pkg)) {
            cleaner.prepare(pkg, new AppDataCleaner.Callback() {
                @Override
                public void onSuccess() {
                    launch(userId, pkg);
                }

                // A failed preparation launches nothing and reports nothing.
                @Override
                public void onFailure() {
                }
            });
        } else {
            launch(userId, pkg);
        }
    }

    private void launch(int userId, String pkg) {
        // The launch is recorded in ContactStore only when launchApp answers true.
        if (AppLauncher.getInstance().launchApp(userId, pkg)) {
            ContactStore.onAppLaunched();
        }
    }
}
