/*
 * Shows the subscription options as a column of SkuItemView rows and starts a BillingManager
 * purchase for the row the user taps. If the user is already VIP, or a purchase or a purchase
 * check succeeds, the list is hidden and the icon moves down. The options come from
 * BillingManager's cached SKU details, or from a SUBS query whose callback fills the list once the
 * cache holds data. The activity is a billing listener from onCreate to onDestroy, and each
 * onResume asks BillingManager to query purchases again.
 */
package com.drariza.android.steam.community.ui.subscription;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.ludashi.framework.utils.DisplayUtil;
import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.base.BaseActivity;

import java.util.List;

import common.Analytics;
import common.BillingManager;
import common.SkuConfig;
import common.SkuDetailsResponseAdapter;
import common.SkuItem;

/**
 * 购买会员界面
 */

public class PurchaseVipActivity extends BaseActivity implements View
        .OnClickListener, BillingManager.Listener {

    private LinearLayout skuContainer;
    private ImageView iconView;

    // 可用的订阅 skus
    private List<SkuItem> skus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_vip);

        skuContainer = findViewById(R.id.layout_sku);
        iconView = findViewById(R.id.iv_icon);

        BillingManager.getInstance().addListener(this);

        // Chooses between the two layouts once, at creation; later billing callbacks can still
        // switch to the purchased layout.
        if (BillingManager.getInstance().isVip()) {
            showPurchasedLayout();
        } else {
            loadSkus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BillingManager.getInstance().queryPurchases();
    }

    private void loadSkus() {
        // 有缓存，则从缓存中获取
        if (BillingManager.getInstance().hasSkuDetails()) {
            populateSkuList();
        } else {
            // 重新查询 sku 信息
            BillingManager.getInstance().querySkuDetails(BillingClient.SkuType.SUBS,
                    SkuConfig.getInstance().getSkuIds(), new SkuDetailsCallback());
        }
    }

    /**
     * Handles the query result by rechecking BillingManager's cache instead of reading
     * skuDetailsList, so the rows always come from getSkuItems; if the cache is still empty,
     * nothing is added.
     */
    private class SkuDetailsCallback extends SkuDetailsResponseAdapter {

        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            super.onSkuDetailsResponse(responseCode, skuDetailsList);
            // 再次检查缓存
            if (BillingManager.getInstance().hasSkuDetails()) {
                populateSkuList();
            }
        }
    }

    /**
     * 填充 sku 列表, 已填充过则跳过
     */
    private void populateSkuList() {
        // The child-count check stops a second fill from doubling the rows, for example when both
        // the cache path and a query callback reach here. Each row's tag is its index in skus, so
        // three items get tags 0, 1 and 2.
        if (skuContainer.getChildCount() <= 0) {
            skus = BillingManager.getInstance().getSkuItems();
            // 构造列表
            for (int i = 0; i < skus.size(); i++) {
                SkuItem sku = skus.get(i);
                SkuItemView skuView = new SkuItemView(this);
                skuView.setTag(i);
                skuView.setData(sku);
                skuView.setOnClickListener(this);
                skuContainer.addView(skuView, new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void clickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof SkuItemView) {
            // The tag is the Integer index set in populateSkuList, so skus must still be the list
            // that built the rows.
            int index = (int) v.getTag();
            purchaseSku(skus.get(index));
        }
    }

    private void purchaseSku(SkuItem sku) {
        if (sku != null) {
            trackSkuClick(sku);
            // The outcome is delivered later through onSubscribeResult and onVipStatusChecked.
            BillingManager.getInstance().purchase(this, sku.skuId, sku.skuType);
        }
    }

    /**
     * 根据 sku 记录点击的具体套餐
     */
    private void trackSkuClick(SkuItem sku) {
        String eventId = "";
        // A free-trial SKU logs the free-trial event whatever its id. Otherwise the id picks the
        // event: id_subscription_no_ads_three_month logs click_subscribe_three_month, and an id
        // not listed leaves eventId empty, so nothing is logged.
        if (sku.isFreeTrial) {
            eventId = "click_subscribe_free_trial";
        } else {
            switch (sku.skuId) {
                case "id_vip_no_ads":
                    eventId = "click_subscribe_life_time";
                    break;
                case "id_subscription_no_ads_one_month":
                    eventId = "click_subscribe_one_month";
                    break;
                case "id_subscription_no_ads_three_month":
                    eventId = "click_subscribe_three_month";
                    break;
                case "id_subscription_no_ads_six_month":
                    eventId = "click_subscribe_six_month";
                    break;
                case "id_subscription_no_ads_one_year":
                    eventId = "click_subscribe_one_year";
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(eventId)) {
            Analytics.getInstance().trackEvent("REMOVE_ADS", eventId, false);
        }
    }

    @Override
    public void onSubscribeResult(boolean success) {
        // 订阅成功
        if (success) {
            Analytics.getInstance().trackEvent("REMOVE_ADS", "page_subscribe_success", false);
            showPurchasedLayout();
        } else {
            // On failure the list stays visible, so another option can be chosen.
            Analytics.getInstance().trackEvent("REMOVE_ADS", "page_subscribe_failure", false);
        }
    }

    @Override
    public void onSetupFinished() {
    }

    @Override
    public void onVipStatusChecked(boolean isSuccess) {
        // 购买成功
        if (isSuccess) {
            showPurchasedLayout();
        }
    }

    /**
     * 展示已购买的界面
     */
    private void showPurchasedLayout() {
        // 隐藏 skuContainer， 展示已购买成功
        skuContainer.setVisibility(View.GONE);
        // The cast requires the icon's parent to be a RelativeLayout, and null params are replaced
        // with wrap-content ones. Each call sets the same 80 dp top margin, so calling this again
        // changes nothing further.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 修改 top
        lp.topMargin = DisplayUtil.dp2px(this, 80.0F);
        iconView.setLayoutParams(lp);
    }
}
