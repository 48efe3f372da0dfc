/*
 * Shows an auto-start hint matched to the installed version of the package named by
 * SAMSUNG_SM_PACKAGE, choosing one of two sets of icon, title and description. If that package is
 * missing, it closes without showing anything. Dismissing by back or by touch sets
 * PermissionTransitionActivity.finishRequested before finishing, so the transition activity closes
 * on its next resume.
 */
package com.drariza.android.steam.community.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.drariza.android.steam.community.R;

public class SamsungSMSettingGuideActivity extends Activity {
    private static final String SAMSUNG_SM_PACKAGE = "com.samsung.android.sm_cn";
    /**
     * Threshold between the two guides: a versionCode of 300000000 or higher selects the
     * scroll-style guide, and anything lower selects the click-style one.
     */
    private static final long MIN_VERSION_CODE = 300000000;

    private TextView descText;
    private ImageView iconView;
    private TextView titleText;

    private void finishWithFlag() {
        // Set before finish() so the flag is in place when PermissionTransitionActivity resumes.
        PermissionTransitionActivity.finishRequested = true;
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SamsungSMSettingGuideActivity.class);
        // The context may not be an activity, which requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finishWithFlag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fix orientation, just ignore it for Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_samsung_sm_setting_guide);

        descText = findViewById(R.id.tv_desc);
        iconView = findViewById(R.id.iv_icon);
        titleText = findViewById(R.id.tv_title);

        try {
            // Flags 0 request only basic package info, which is enough to read versionCode;
            // NameNotFoundException means the package is not installed.
            PackageInfo info = getPackageManager().getPackageInfo(SAMSUNG_SM_PACKAGE, 0);
            if (info != null) {
                // The int versionCode is widened to long for the comparison; for example,
                // 299999999 takes the click-style branch.
                if (info.versionCode >= MIN_VERSION_CODE) {
                    iconView.setImageResource(R.drawable.icon_autorun_scroll);

                    titleText.setText(R.string.auto_run_apps);
                    descText.setText(String.format(getString(R.string.find_auto_run_apps), getString(R.string.app_name)));
                } else {
                    iconView.setImageResource(R.drawable.icon_autorun_click);

                    titleText.setText(R.string.application_management);
                    descText.setText(String.format(getString(R.string.find_application_management), getString(R.string.app_name)));
                }
            } else {
                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Finishing here does not set finishRequested, but in the auto-start flow
            // PermissionTransitionActivity has already set requestType to TYPE_FINISH, so it still
            // closes when it resumes.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch not consumed by a child view dismisses the guide, and returning true consumes
        // the event.
        finishWithFlag();
        return true;
    }
}
