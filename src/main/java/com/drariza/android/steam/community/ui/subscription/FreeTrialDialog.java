/*
 * A dialog offering the free trial. The click setters work because the constructor already set the
 * content view; the dialog does not close itself, so the listeners must dismiss it.
 */
package com.drariza.android.steam.community.ui.subscription;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.drariza.android.steam.community.R;

/**
 * Offers the free trial, with a subscribe and a close control.
 */
public class FreeTrialDialog extends Dialog {
    public FreeTrialDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_free_trial);
    }

    public void setOnSubscribeClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_subscribe).setOnClickListener(listener);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_close).setOnClickListener(listener);
    }
}
