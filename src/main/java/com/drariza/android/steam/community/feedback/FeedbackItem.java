package com.drariza.android.steam.community.feedback;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * An app that can take the feedback message.
 */
public class FeedbackItem {
    public ComponentName component;
    public CharSequence label;
    public Drawable icon;
}
