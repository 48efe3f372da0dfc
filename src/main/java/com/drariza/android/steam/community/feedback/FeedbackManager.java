/*
 * Finds the feedback channels by asking the package manager which activities take a plain-text
 * ACTION_SEND. It sends a message by aiming that same intent at the chosen component. Both steps
 * read the context through SuperBoostApplication, so they work only once the application has been
 * created.
 */
package com.drariza.android.steam.community.feedback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.application.SuperBoostApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels for feedback: the apps on the device that take a text message.
 */
public class FeedbackManager {
    private static final FeedbackManager INSTANCE = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return INSTANCE;
    }

    private static Intent messageIntent(String message) {
        Context context = SuperBoostApplication.getAppContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL holds an array of addresses, here one address: the feedback address from the
        // resources.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.feedback_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    public List<FeedbackItem> getItems() {
        PackageManager pm = SuperBoostApplication.getAppContext().getPackageManager();
        List<FeedbackItem> items = new ArrayList<>();
        // Querying with a null text is enough, since matching goes by action and type; each
        // matching activity becomes its own item, so one package can appear more than once.
        for (ResolveInfo info : pm.queryIntentActivities(messageIntent(null), 0)) {
            FeedbackItem item = new FeedbackItem();
            // Stores the exact activity, so send reaches the same component the user picked.
            item.component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            item.label = info.loadLabel(pm);
            item.icon = info.loadIcon(pm);
            items.add(item);
        }
        return items;
    }

    public void send(FeedbackItem item, String message) {
        Intent intent = messageIntent(message);
        intent.setComponent(item.component);
        // Needed because the activity is started from the application context and not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }
}
