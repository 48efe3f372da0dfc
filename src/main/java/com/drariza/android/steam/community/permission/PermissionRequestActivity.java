/*
 * Runs a runtime permission request for a caller and reports the outcome through an AIDL callback
 * passed as a binder in the intent. start packs the permission names and the callback into extras,
 * and handleIntent (from onCreate or onNewIntent) records the current grant state. It then
 * finishes at once, requests the permissions, or first shows PermissionDialog, whose confirm
 * button requests them. After the system replies, any denial leads to a rationale dialog that can
 * retry, open settings or give up. permissionResults maps each permission to 0 (granted), -1
 * (denied) or -2 (denied with no rationale to show).
 */
package com.drariza.android.steam.community.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.ui.PermissionDialog;

import java.util.HashMap;
import java.util.Map;

import common.ErrorReporter;
import util.NotificationHelper;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequestActivity extends Activity {
	private static final String EXTRA_PERMISSION = "extra.permission";
	private static final String EXTRA_CALLBACK = "extra.callback";
	private static final int REQUEST_CODE = 1000;
	
	private PermissionCallback callback;
	public Map<String,Integer> permissionResults;
	
	private void finishWithResult(){
		if (callback == null) {
			finish();
		} else {
			// A dead binder means the caller's process is gone, so the activity closes without
			// sending a result.
			IBinder binder = callback.asBinder();
			if (binder != null && binder.isBinderAlive()) {
				try {
					// finish() only schedules teardown, so onDestroy has not yet cleared
					// permissionResults when the callback receives it. Any exception from the
					// callback or the IPC is reported instead of crashing the activity.
					finish();
					callback.onPermissionResult(permissionResults);
				} catch (Throwable e) {
					ErrorReporter.report(e);
				}
			} else {
				finish();
			}
		}
	}
	
	public static void start(Activity activity,String[] permissions,final PermissionCallback callback){
		Intent i = new Intent(activity,PermissionRequestActivity.class);
		Bundle bundle = new Bundle();
		if (callback != null) {
			// The callback travels as a raw binder so it can be carried in the extras; with no
			// callback, only the permission names are sent.
			bundle.putBinder(EXTRA_CALLBACK,callback.asBinder());
		}
		bundle.putStringArray(EXTRA_PERMISSION,permissions);
		i.putExtras(bundle);
		activity.startActivity(i);
	}
	
	private void handleIntent(Intent intent) {
		if(intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		
		// A fresh map is made per intent, so an intent delivered later through onNewIntent starts
		// from empty results.
		permissionResults = new HashMap<String, Integer>(3);
		String[] permissions = bundle.getStringArray(EXTRA_PERMISSION);
		IBinder binder = bundle.getBinder(EXTRA_CALLBACK);
		
		// asInterface turns the binder back into the callback interface; without a binder,
		// callback stays unchanged.
		if (binder != null) {
			callback = PermissionCallback.Stub.asInterface(binder);
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(!checkPermissions(permissions)){
				if(PermissionUtils.shouldRequestDirectly(permissions)){
					requestPermissions(permissions);
				} else {
					showSettingsDialog(permissions);
				}
			} else {
				finishWithResult();
			}
		} else {
			// Before API 23 permissions are granted at install time, so the activity finishes at
			// once with an empty result map.
			finishWithResult();
		}
	}

	private void showRationaleDialog(final String[] permissions) {
		PermissionMessage message = PermissionUtils.buildMessage(this, permissionResults);
		new AlertDialog.Builder(this,R.style.RequestPermissionDialogTheme)
				.setMessage(message.message)
				.setNegativeButton(message.negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which){
						finishWithResult();
					}
			    })
			    .setPositiveButton(message.positiveText ,new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which){
					// When PermissionUtils reports a permanent denial, the request is not repeated
					// and the user is sent to system settings instead; otherwise the same
					// permissions are requested again, and this dialog may reappear.
					if(PermissionUtils.hasPermanentlyDenied(permissionResults)){
						 NotificationHelper.openSettings(PermissionRequestActivity.this);
						 finishWithResult();
					 }else{
						 requestPermissions(permissions); 
					 }
					}
				})
				.setCancelable(false)
				.create()
				.show();
	}
	
	private void showSettingsDialog(final String[] permissions){
		final PermissionDialog dialog = new PermissionDialog(PermissionRequestActivity.this);
		dialog.setOnConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog.isShowing()) {
			        dialog.dismiss();
			 	}
				requestPermissions(permissions);
			}
		});
		
		// The dialog is not shown while the activity is finishing, because a dialog on a finishing
		// activity can fail to attach its window.
		if (!isFinishing()) {
			dialog.show();
	 	}
	}
	
	public void requestPermissions(String[] permissions) {
		ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
	}
	
	/**
	 * Overwrites the permissionResults entry for each permission returned. For example, results
	 * [GRANTED, DENIED], where the second can still show a rationale, give {p1: 0, p2: -1} and
	 * return false. If the user chose not to be asked again, p2 becomes -2 instead. The method
	 * relies on permissions and grantResults having the same length, as the framework delivers
	 * them.
	 */
	public boolean recordPermissionResults(Activity context,@NonNull String[] permissions, @NonNull int[] grantResults) {
		PermissionUtils.reset();
		boolean allGranted = true;
		for(int i = 0;  i < permissions.length; i++){
			String permission = permissions[i];
			int result;
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			
			if(granted){
				result = 0;
			}else{
				allGranted = false;
				
				if(ActivityCompat.shouldShowRequestPermissionRationale(context,permission)){
					result = -1;
				}else{
					result = -2;
				}
			}
			permissionResults.put(permission, result);
		}
		return allGranted;
	}
	
	/**
	 * Writes 0 or -1 per permission from NotificationHelper.hasPermission and never writes -2.
	 * Returns true for an empty array.
	 */
	public boolean checkPermissions(String[] permissions) {
		boolean granted = true;
		for (String permission : permissions) {
			int result;
			if(NotificationHelper.hasPermission(permission)){
				result = 0;
			}else{
				result = -1;
				granted = false;
			}
			permissionResults.put(permission, result);
		}
		return granted;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		handleIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		callback = null;
		if (permissionResults != null) {
			permissionResults.clear();
			permissionResults = null;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent to a running instance restarts the whole flow, with its own permissions
		// and, if given, its own callback.
		handleIntent(intent);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE:
				// Any denial leads to the rationale dialog instead of finishing. The caller hears
				// back only once everything is granted, the user gives up, or settings are opened.
				if(recordPermissionResults(PermissionRequestActivity.this,permissions,grantResults)){
					finishWithResult();
				}else{
					showRationaleDialog(permissions);
				}
				break;
			default:
				break;
		}
	}
}
