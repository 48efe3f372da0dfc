/*
 * A dialog that explains the permissions; it cannot be cancelled, so the back key or a tap outside
 * does not close it.
 */
package com.drariza.android.steam.community.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.drariza.android.steam.community.R;

/**
 * Explains the permissions before the system asks for them.
 */
public class PermissionDialog extends Dialog {
    public PermissionDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_permission);
        setCancelable(false);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_confirm).setOnClickListener(listener);
    }
}
