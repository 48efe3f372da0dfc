/*
 * Splits feedback items into pages of PAGE_SIZE, each page a GridView with its own
 * FeedbackGridAdapter that gets the full list and the page index. setItems copies the list,
 * rebuilds every page and notifies the pager. Because getItemPosition returns POSITION_NONE, the
 * pager recreates its pages after each notify. The click listener is attached when pages are
 * built, so call setOnItemClickListener before setItems.
 */
package com.drariza.android.steam.community.feedback;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drariza.android.steam.community.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPagerAdapter extends PagerAdapter {
    public static final int COLUMN_COUNT = 4;
    public static final int PAGE_SIZE = 4;
    private Context context;
    private ArrayList<FeedbackItem> items = new ArrayList<>();
    private List<GridView> pageViews = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;

    public FeedbackPagerAdapter(Context context) {
        this.context = context;
    }

    private void populatePages() {
        // Ceiling division: 9 items give 9/4 + 1 = 3 pages, 8 items give 2, and 0 items give none.
        int pageCount = items.size() % PAGE_SIZE == 0 ? items.size() / PAGE_SIZE : items.size() / PAGE_SIZE + 1;
        for (int i = 0; i < pageCount; i++) {
            // Inflated with no parent; the pager adds each page in instantiateItem.
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.feedback_grid_view, null);
            FeedbackGridAdapter feedbackGridAdapter = new FeedbackGridAdapter(items, i);
            gridView.setNumColumns(COLUMN_COUNT);
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setSelector(context.getResources().getDrawable(R.drawable.feedback_item_selector));
            gridView.setAdapter(feedbackGridAdapter);
            pageViews.add(gridView);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Copies the contents, so later changes to the caller's list have no effect until setItems is
     * called again. A null argument fails in addAll.
     */
    public void setItems(List<FeedbackItem> items) {
        this.items.clear();
        this.items.addAll(items);
        pageViews.clear();
        populatePages();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same prebuilt GridView instance is added and returned, which satisfies the identity
        // check in isViewFromObject.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
