/*
 * Feedback screen. submitFeedback trims the text and requires 20 to 1000 characters. It then
 * stores the message and contact in static fields and routes the send. With no contact, the send
 * goes to a channel item from FeedbackManager. With a contact, a FeedbackUploadModule is queued on
 * TaskManager; it reads those static fields in getParams and passes the server reply through a
 * wrapper to responseCallback. An errno of 0 finishes the screen, while any other reply clears
 * submitting and the message. The submitting flag decides whether back asks before discarding, and
 * onDestroy nulls responseCallback so late replies are dropped.
 */
package com.drariza.android.steam.community.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ludashi.framework.utils.ContextUtils;
import com.ludashi.framework.utils.NetworkUtils;
import com.ludashi.framework.utils.ScreenUtils;
import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.application.SuperBoostApplication;
import com.drariza.android.steam.community.util.CpuInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import common.ErrorReporter;
import common.JsonCallback;
import common.Logger;
import common.TaskManager;
import common.FeedbackRequest;
import common.ContactStore;
import common.ViewId;
import common.ActivityStyler;
import common.Analytics;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, FeedbackDialog.OnItemSelectListener {
    private static final int MODE_LIST = 1;
    private static final int MODE_SELF = 2;
    /**
     * Static so the static nested upload module can read it from getParams. The value is shared by
     * every instance and survives after the activity ends.
     */
    private static String feedbackMessage;
    private static String contactInfo;
    /**
     * initViews dereferences these views, so onCreate must call ActivityStyler.inject before
     * initViews.
     */
    @ViewId(value = R.id.nav_back)
    View navBack;
    @ViewId(value = R.id.editor)
    EditText editor;
    @ViewId(value = R.id.editor_contact)
    EditText editorContact;
    @ViewId(value = R.id.btn_send)
    Button sendButton;
    @ViewId(value = R.id.ll_sending_tips)
    View sendingTips;
    @ViewId(value = R.id.iv_circle)
    ImageView circleImage;
    @ViewId(value = R.id.tv_facebook_join)
    TextView facebookJoinText;
    private FeedbackDialog feedbackDialog;
    private boolean submitting;
    JsonCallback<JSONObject, Void> responseCallback = new JsonCallback<JSONObject, Void>() {
        @Override
        public Void apply(JSONObject jsonObject) {
            // Skips UI work once the activity is finishing, because the reply can arrive after the
            // user has left.
            if (!isFinishing()) {
                hideSendingAnimation();
                // optInt defaults to -1, so a null reply or a missing errno counts as failure.
                if (jsonObject != null && jsonObject.optInt("errno", -1) == 0) {
                    Toast.makeText(SuperBoostApplication.getInstance(), getString(R.string.feedback_suc),
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Resetting the flag makes back prompt again. Clearing the static message
                    // means the next attempt must pass validation again.
                    submitting = false;
                    feedbackMessage = "";
                    Toast.makeText(SuperBoostApplication.getInstance(), getString(R.string.feedback_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
            return null;
        }
    };

    public static Intent createIntent() {
        Intent intent = new Intent(SuperBoostApplication.getInstance(), FeedbackActivity.class);
        // NEW_TASK is required when startActivity is called from a non-Activity context such as
        // the application instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void openFacebookPage(Context context) {
        Analytics.getInstance().logEvent("FEEDBACK", "gz_feedback_click", false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // getPackageInfo throws NameNotFoundException when the native app is absent, which
            // switches to the web URL in the catch below. Any other failure of the first
            // startActivity is only reported.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent.setData(Uri.parse("fb://page/100000000000000"));
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            intent.setData(Uri.parse("https://www.facebook.com/examplepage/"));
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Package-private so the nested module can read the static message when it builds its
     * parameters.
     */
    static String getFeedbackMessage() {
        return feedbackMessage;
    }

    private void initViews() {
        // Appends HTML markup to the localized text so that Html.fromHtml renders a coloured,
        // underlined link word.
        String facebookText = getString(R.string.feedback_gz_facebook) + "<font color='#19affe'> <u>Dualspace</u></font>";
        facebookJoinText.setText(Html.fromHtml(facebookText));

        // This local variable is separate from the static contactInfo field; it only prefills the
        // previously saved contact.
        String contactInfo = ContactStore.getContact();
        if (!TextUtils.isEmpty(contactInfo)) {
            editorContact.setText(contactInfo);
        }

        navBack.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        facebookJoinText.setOnClickListener(this);
    }

    private void showSendingAnimation() {
        sendingTips.setVisibility(View.VISIBLE);
        // Pivots at 0.5 of the view's own width and height, so the image spins around its centre
        // once per second, forever, at constant speed.
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        circleImage.startAnimation(rotateAnimation);
    }

    private void hideSendingAnimation() {
        // Null checks let this run from onResume and from the reply callback whatever the view
        // state.
        if (circleImage != null) {
            circleImage.clearAnimation();
        }

        if (sendingTips != null) {
            sendingTips.setVisibility(View.GONE);
        }
    }

    private void sendViaList() {
        List<FeedbackItem> list = FeedbackManager.getInstance().getItems();
        // With no channel items, upload directly; with exactly one, send through it without
        // asking; with more, let the user pick in the dialog.
        if (list == null || list.size() == 0) {
            sendViaSelf();
        } else if (list.size() == 1) {
            // This path shows no sending animation, and submitting stays true.
            FeedbackManager.getInstance().send(list.get(0), feedbackMessage);
        } else {
            showSelectorDialog();
        }
    }

    private void sendViaSelf() {
        Analytics.getInstance().logEvent("FEEDBACK", "self_feedback_click", false);
        // The wrapper reads responseCallback when the reply arrives, not when it is built, so
        // nulling it in onDestroy stops the forwarding.
        FeedbackUploadModule module = new FeedbackUploadModule(new JsonCallback<JSONObject, Void>() {
            @Override
            public Void apply(JSONObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.apply(jsonObject);
                }
                return null;
            }
        });
        // The module reads the static message and contact, so they must be set before this submit,
        // as submitFeedback does.
        TaskManager.getInstance().submit(module);
        Analytics.getInstance().logEvent("FEEDBACK", "feedback_submit", false);
        showSendingAnimation();
    }

    private void showSelectorDialog() {
        // Created lazily once and reused; calling this again while it is showing closes it
        // instead.
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(this);
            feedbackDialog.setOnItemSelectListener(this);
        }

        if (feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        } else {
            feedbackDialog.show();
        }
    }

    private void dismissSelectorDialog() {
        // Called from onStop so the dialog is not left attached to a hidden activity.
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }
    }

    @Override
    public void onItemSelected(FeedbackItem feedbackItem) {
        if (feedbackItem != null) {
            FeedbackManager.getInstance().send(feedbackItem, feedbackMessage);
        }
    }

    void submitFeedback() {
        // The network is checked before the text, so offline users see only the network message.
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(this, getString(R.string.network_send_error), Toast.LENGTH_SHORT).show();
            return;
        }

        String message = editor.getText().toString().trim();
        String contact = editorContact.getText().toString().trim();

        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, getString(R.string.empty_feedback), Toast.LENGTH_SHORT).show();
            return;
        } else if (message.length() < 20) {
            int numLack = 20 - message.length();
            Toast.makeText(this, String.format(getString(R.string.feedback_lack_words), numLack), Toast.LENGTH_SHORT).show();
            return;
        } else if (message.length() > 1000) {
            Toast.makeText(this, getString(R.string.feedback_limit_words), Toast.LENGTH_SHORT).show();
            return;
        }

        // Marks a send in progress so onBackPressed exits without the discard prompt; a failed
        // upload clears it.
        submitting = true;
        // Stored statically because the upload module builds its parameters later, outside this
        // instance.
        feedbackMessage = message;
        contactInfo = contact;

        ContactStore.saveContact(contactInfo);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        // The marker annotation has no members and SOURCE retention, so it places no limit on the
        // value.
        @FeedbackSourceMarker int source;

        // Without contact info the feedback goes through an available channel, otherwise it is uploaded directly
        if (TextUtils.isEmpty(contact)) {
            source = MODE_LIST;
        } else {
            source = MODE_SELF;
        }

        switch (source) {
            case MODE_LIST:
                sendViaList();
                break;
            case MODE_SELF:
                sendViaSelf();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Trimmed, so a message of only whitespace exits without the prompt.
        String message = editor.getText().toString().trim();
        if (!submitting && !TextUtils.isEmpty(message)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.feedback_exit_prompt_msg)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Does nothing; the dialog closes by default and the screen stays open.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
                onBackPressed();
                break;
            case R.id.btn_send:
                submitFeedback();
                break;
            case R.id.tv_facebook_join:
                openFacebookPage(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ActivityStyler.inject(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        responseCallback = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it always goes through the discard prompt in onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume. If the user returns mid-upload, the spinner is hidden
        // while the request continues.
        hideSendingAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissSelectorDialog();
    }

    /**
     * Source-only marker for the send-mode local in submitFeedback.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedbackSourceMarker {
    }

    /**
     * Request handed to TaskManager, which uses the module name and getParams to send. The reply
     * arrives through onResult.
     */
    public static class FeedbackUploadModule implements FeedbackRequest {
        public static final String MODULE_NAME = "uploadUserFeedback";
        private static final String TAG = "FeedbackModule";
        private JsonCallback<JSONObject, Void> callback;

        public FeedbackUploadModule(JsonCallback<JSONObject, Void> callback) {
            this.callback = callback;
        }

        @Override
        public String getModuleName() {
            return MODULE_NAME;
        }

        @Override
        public boolean onResult(boolean result, JSONObject json) {
            // The reply JSON is forwarded whether result is true or false; the activity callback
            // then judges success by errno.
            if (callback != null) {
                callback.apply(json);
            }
            return true;
        }

        @Override
        public JSONObject getParams() {
            JSONObject data = new JSONObject();

            try {
                // firmware_info and gpu are always sent as empty strings.
                data.put("firmware_info", "");
                data.put("sys_version", Build.VERSION.RELEASE);
                // Locale.ENGLISH keeps the digits ASCII, giving a string like "1080x1920".
                data.put("screen_resolution", String.format(Locale.ENGLISH, "%dx%d",
                        ScreenUtils.getScreenWidth(ContextUtils.getContext()),
                        ScreenUtils.getScreenHeight(ContextUtils.getContext())));
                data.put("cpu_core", CpuInfo.getCoreCount());
                data.put("cpu_model", CpuInfo.getModel());
                data.put("cpu_freq", CpuInfo.getFrequency());
                data.put("cpu_hd", CpuInfo.getHardware());
                data.put("message", getFeedbackMessage());
                data.put("contact", contactInfo);
                data.put("gpu", "");
            } catch (JSONException e) {
                // After a JSONException, the partly filled object is still returned.
                Logger.error(TAG, Log.getStackTraceString(e));
            }

            return data;
        }
    }
}
