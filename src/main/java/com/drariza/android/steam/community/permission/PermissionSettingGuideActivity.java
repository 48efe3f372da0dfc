/*
 * Shows a short hint telling the user what to switch on in the notification or auto-start settings
 * page that was just opened, with the app name filled into the text. It closes on back or on any
 * touch it receives, and both paths set PermissionTransitionActivity.finishRequested so that
 * activity finishes on its next resume instead of repeating its request. Its type values 1 and 2
 * differ from PermissionTransitionActivity's, so callers must pass this class's own constants.
 */
package com.drariza.android.steam.community.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.drariza.android.steam.community.R;

/**
 * 通知设置界面与自启动权限设置界面的引导提示
 *
 */
@SuppressWarnings({ "WeakerAccess", "AccessStaticViaInstance" })
public class PermissionSettingGuideActivity extends Activity{

    /** 启动Activity对应的type */
    public static final int TYPE_NOTIFICATION = 0x01;
    public static final int TYPE_AUTOSTART = 0x02;

    /** 传入的type参数的key */
    public static final String EXTRA_KEY_TYPE = "key_type";

    private void noOp(){}

    /** 启动中间页 */
    @SuppressWarnings("WeakerAccess")
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PermissionSettingGuideActivity.class);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        // Callers may pass a context that is not an activity, which needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 关闭当前Activity */
    private void markFinished() {
        // The flag is set before finish() so it is already in place when the activity underneath
        // resumes.
        PermissionTransitionActivity.finishRequested = true;
        finish();
    }

    // 界面上的一些UI控件
    private TextView descView;

    @Override
    public void onBackPressed() {
        markFinished();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(null == getIntent()){
            finish();
        }

        // A missing extra falls back to the notification text; any other value leaves the layout's
        // own text in place.
        int type = getIntent().getIntExtra(EXTRA_KEY_TYPE,TYPE_NOTIFICATION);
        // 竖屏展示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_permission_setting_guide);

        descView = findViewById(R.id.tv_desc);

        if(TYPE_NOTIFICATION == type){
            descView.setText(String.format(getString(R.string.permission_request_notification_desc),getString(R.string.app_name)));
        }else if(TYPE_AUTOSTART == type){
            descView.setText(String.format(getString(R.string.permission_request_autostart_desc),getString(R.string.app_name)));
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
        // Touches not consumed by a child view land here, so tapping anywhere dismisses the hint,
        // and returning true consumes the event.
        markFinished();
        return true;
    }
}
