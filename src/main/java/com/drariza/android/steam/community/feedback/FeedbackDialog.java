/*
 * A dialog whose ViewPager pages through the feedback channels that FeedbackManager finds. A tap
 * on a channel closes the dialog and passes that channel's FeedbackItem to the listener.
 */
package com.drariza.android.steam.community.feedback;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.drariza.android.steam.community.R;

/**
 * Offers the feedback channels in pages, and hands the chosen one to its listener.
 */
public class FeedbackDialog extends Dialog {
    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void onItemSelected(FeedbackItem feedbackItem);
    }

    public FeedbackDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_feedback);
        FeedbackPagerAdapter adapter = new FeedbackPagerAdapter(context);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the dialog before the listener runs, so the listener may open other
                // screens without this dialog left on top.
                dismiss();
                // The listener is read at tap time, so it may be set after construction, and a tap
                // with none set only closes the dialog.
                if (listener != null) {
                    listener.onItemSelected((FeedbackItem) parent.getItemAtPosition(position));
                }
            }
        });
        // The channel list is queried once, as the dialog is built.
        adapter.setItems(FeedbackManager.getInstance().getItems());
        ((ViewPager) findViewById(R.id.view_pager)).setAdapter(adapter);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
