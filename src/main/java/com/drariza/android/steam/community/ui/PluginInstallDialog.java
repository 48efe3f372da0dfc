/*
 * A dialog that asks to install the plug-in for the named app. The package name is only stored for
 * the caller to read back when a button is pressed. The buttons and the message view exist only
 * because the constructor sets the content view first.
 */
package com.drariza.android.steam.community.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.drariza.android.steam.community.R;

/**
 * Asks to install the 32-bit plug-in that the app needs.
 */
public class PluginInstallDialog extends Dialog {
    private String packageName;

    public PluginInstallDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_plugin_install);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_close).setOnClickListener(listener);
    }

    public void setOnInstallClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_install).setOnClickListener(listener);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The label is inserted into the plugin_install_message format string.
     */
    public void setAppLabel(String appLabel) {
        ((TextView) findViewById(R.id.tv_message)).setText(getContext().getString(R.string.plugin_install_message, appLabel));
    }
}
