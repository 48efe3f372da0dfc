/*
 * A view for one SKU: it inflates its layout into itself once and fills the title and price each
 * time setData is called.
 */
package com.drariza.android.steam.community.ui.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drariza.android.steam.community.R;

import common.SkuItem;

/**
 * One SKU of the purchase screen: its title and price.
 */
public class SkuItemView extends FrameLayout {
    private final TextView titleView;
    private final TextView priceView;

    public SkuItemView(Context context) {
        super(context);
        // Attaching to this FrameLayout makes the inflated layout its child, so the lookups below
        // find views inside it.
        LayoutInflater.from(context).inflate(R.layout.view_sku_item, this, true);
        titleView = findViewById(R.id.tv_sku_title);
        priceView = findViewById(R.id.tv_sku_price);
    }

    public void setData(SkuItem sku) {
        titleView.setText(sku.title);
        priceView.setText(sku.price);
    }
}
