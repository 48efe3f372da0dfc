/*
 * Sends the user to the system notification-access or auto-start settings page and then shows a
 * guide activity over it. requestType, read from the launch intent, picks the step in each
 * onResume, so coming back from a settings page runs the check again. The static finishRequested
 * flag, set by the guide activities when dismissed, makes the next onResume finish instead. Once a
 * step is done, requestType becomes TYPE_FINISH, so the next resume closes the activity. onDestroy
 * drops pending handler callbacks and the watcher.
 */
package com.drariza.android.steam.community.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drariza.android.steam.community.service.alive.notification.NotificationPermission;

import common.Analytics;
import util.AutoStartInfo;
import util.DeviceUtils;
import util.RomUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@SuppressWarnings("WeakerAccess")
public class PermissionTransitionActivity extends Activity{
	public static final String TAG ="PermissionActivity";
	
	/** 通知权限的广播Action */
	public static final String ACTION_NOTIFICATION_FINISH = "action_request_notification_finish";
	
	/** 请求类型：通知 */
	public static final int TYPE_NOTIFICATION = 0x00;
	/** 请求类型：自启动 */
	public static final int TYPE_AUTOSTART = 0x01;
	/** 请求类型：无权限请求 */
	public static final int TYPE_FINISH = 0x02;
	
	/** Activity是否被手动关闭 */
	public static boolean finishRequested = false;
	
	/**
	 * Created while the activity is constructed on the main thread, so the delayed guide launches
	 * run on the main looper.
	 */
	private Handler handler = new Handler();
	
	private int requestType = TYPE_NOTIFICATION;
	private String mainFrom;
	/** 传入数据为UI动作类型 */
	private static final String EXTRA_REQUEST_TYPE = "key_permission_request_type";
	
	/** 通知权限状态监听器 */
	private PermissionWatcher watcher;
	
	private void dispatchNotificationCheck(){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			finish();
			return;
		}
		// If access is already enabled nothing is left to do; otherwise settings are opened again
		// on every resume until access is on or a guide sets finishRequested.
		if (!NotificationPermission.isEnabled()) {
			requestNotificationPermission();
		}else{
			finishActivity();
		}
	}
	
	public static void start(Context context, int type) {
		Intent intent = new Intent(context, PermissionTransitionActivity.class);
		// CLEAR_TASK together with NEW_TASK makes this activity the only one in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_REQUEST_TYPE, type);
		context.startActivity(intent);
	}
	
	private void startAutoStartFlow() {
		// Set first, so that both a failed open and a return from the auto-start page end in
		// finishing on the next resume instead of opening the page again.
		requestType = TYPE_FINISH;
		AutoStartInfo autoStartInfo = RomUtils.openAutoStartPage(this);
		String romType = RomUtils.getRomName();
		
		if (!autoStartInfo.success) {
			if (!TextUtils.isEmpty(romType)) {
				Analytics.getInstance().logEventWithLabel("alive_permission", "show_auto_start_page_failure", romType, false);
			}
			finishActivity();
		} else {
			Analytics.getInstance().logEventWithLabel("alive_permission", "faq_show_auto_start_page", romType, false);
			
			// 延迟600ms打开引导页面
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (DeviceUtils.isSamsung()) {
						SamsungSMSettingGuideActivity.start(PermissionTransitionActivity.this);
					} else {
						//打开引导提示界面
						PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, PermissionSettingGuideActivity.TYPE_AUTOSTART);
					}
				}
			}, 600);
		}
	}
	
	private void finishActivity() {
		finish();
	}
	
	private void requestNotificationPermission() {
		NotificationPermission.openSettings(this);
		// 打开引导提示界面
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, PermissionSettingGuideActivity.TYPE_NOTIFICATION);
			}
		}, 600);
		
		// Watch the changes of notification status.
		if (watcher == null) {
			watcher = new PermissionWatcher();
		} else {
			// Any earlier watch is stopped so only one listener is active when this runs again on
			// a later resume.
			watcher.stop();
		}
		watcher.watch(new PermissionGrantListener() {
			@Override
			public void onGranted() {
				// mainFrom selects the analytics event name, telling a launch from the resident
				// push notification apart from any other launch.
				if (TextUtils.equals("main_from_resident_push", mainFrom)) {
					Analytics.getInstance().logEvent("alive_permission", "notify_nc_permission_granted", false);
				} else {
					Analytics.getInstance().logEvent("alive_permission", "main_nc_permission_granted", false);
				}
				
				// Marks the flow done, then brings this activity back to the front. CLEAR_TOP with
				// SINGLE_TOP reuses the existing instance, and its onResume then finishes it
				// because requestType is TYPE_FINISH.
				requestType = TYPE_FINISH;
				Intent intent = new Intent();
				intent.setClass(PermissionTransitionActivity.this, PermissionTransitionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
								Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | 
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				
				// Lets other components know that notification access has been granted.
				sendBroadcast(new Intent(PermissionTransitionActivity.ACTION_NOTIFICATION_FINISH));
			}
			
			@Override
			public void onDenied() {
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		if (intent != null) {
			// main_from is optional; when it is absent, mainFrom stays null and the non-push event
			// names are used.
			mainFrom = intent.getStringExtra("main_from");
			requestType = intent.getIntExtra(EXTRA_REQUEST_TYPE, TYPE_NOTIFICATION);
		}
		if (TextUtils.equals("main_from_resident_push", mainFrom)) {
			Analytics.getInstance().logEvent("alive_permission", "foreground_notification_click", false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Reset so that a dismissal recorded during this run cannot close the next instance
		// straight away.
		finishRequested = false;
		handler.removeCallbacksAndMessages(null);
		if (watcher != null) {
			watcher.stop();
			watcher = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A guide that the user dismissed set this flag; consuming it here ends the flow without
		// reopening settings.
		if (finishRequested) {
			finishRequested = false;
			finish();
		} else {
			switch (requestType) {
				case TYPE_NOTIFICATION:
					dispatchNotificationCheck();
					break;
				case TYPE_AUTOSTART:
					startAutoStartFlow();
					break;
				case TYPE_FINISH:
					finishActivity();
					break;
			}
		}
	}
}
