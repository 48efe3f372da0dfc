/*
 * Shows one page of the feedback channels. The page number is turned into a start index in the
 * shared list, and every position on the page is an offset from it.
 */
package com.drariza.android.steam.community.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drariza.android.steam.community.R;

import java.util.List;

/**
 * One page of feedback channels: the items of the page's slice of the whole list.
 */
public class FeedbackGridAdapter extends BaseAdapter {
    private final List<FeedbackItem> items;
    private final int start;

    public FeedbackGridAdapter(List<FeedbackItem> items, int page) {
        this.items = items;
        // Page 2 starts at index 2 * PAGE_SIZE of the whole list.
        this.start = page * FeedbackPagerAdapter.PAGE_SIZE;
    }

    @Override
    public int getCount() {
        // Clamps the count to between 0 and PAGE_SIZE. For example, a last page starting at index
        // 8 of 10 items shows min(PAGE_SIZE, 2) entries, and a page starting past the end shows
        // none.
        return Math.max(0, Math.min(FeedbackPagerAdapter.PAGE_SIZE, items.size() - start));
    }

    @Override
    public FeedbackItem getItem(int position) {
        return items.get(start + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the whole list, not its position on this page.
        return start + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_grid_item, parent, false);
        FeedbackItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.iv_channel_icon)).setImageDrawable(item.icon);
        ((TextView) view.findViewById(R.id.tv_channel_label)).setText(item.label);
        return view;
    }
}
