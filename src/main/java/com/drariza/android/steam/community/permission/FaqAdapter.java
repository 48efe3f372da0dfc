/*
 * Feeds the FAQ list. Whether each entry's answer is shown lives in the entry itself, so recycled
 * rows always draw the state of the item they currently show. A tap flips that state and asks the
 * list to redraw.
 */
package com.drariza.android.steam.community.permission;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drariza.android.steam.community.R;

import java.util.List;

/**
 * Shows each FAQ entry's title and question; a tap opens or closes its answer.
 */
public class FaqAdapter extends BaseAdapter {
    private final List<FaqItem> items;

    public FaqAdapter(List<FaqItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FaqItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, parent, false);
        final FaqItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_faq_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.tv_faq_question)).setText(item.question);
        TextView answer = view.findViewById(R.id.tv_faq_answer);
        answer.setText(item.answer);
        // The answer's visibility comes from the item, not from the row view, which may have last
        // shown another entry.
        answer.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
        // Replaced on every bind, so a recycled row toggles the item it now shows rather than the
        // one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the item and redrawing all rows re-runs getView, which then applies the
                // new visibility.
                item.expanded = !item.expanded;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
