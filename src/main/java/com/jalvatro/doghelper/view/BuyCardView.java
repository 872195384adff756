/*
 * Lists purchase cards as inflated rows in rowsLayout, plus an add-on check box, and reports
 * choices to one OnEventChangeListener. setData rebuilds the rows and resets the box. A row tap
 * goes through selectCard, which marks that row selected and clears the others, then reports the
 * card with flag 1 if its cost is non-empty and 0 otherwise. The listener must be set before any
 * row is tapped or the box is checked, because both call it directly.
 */
package com.jalvatro.doghelper.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.BuyCardInfoBean;

import java.util.List;

/**
 * The packages on offer, one row each with one selected, and the add-on check box. Selecting a
 * row reports the card with flag 1 when it has its own discounted cost, 0 when only its
 * original price applies.
 */
public class BuyCardView extends LinearLayout {

    public LinearLayout rowsLayout;
    public CheckBox addCheck;
    public List<BuyCardInfoBean.BuyinfoBean> cards;
    public OnEventChangeListener listener;

    public interface OnEventChangeListener {
        /**
         * Here index is the card's position in the list given to setData. Flag is 1 when the
         * card's cost is non-empty, otherwise 0.
         */
        void onCardSelected(BuyCardInfoBean.BuyinfoBean bean, int index, int flag);

        void onAddChecked(boolean checked, BuyCardInfoBean.AddinfoBean addinfoBean);
    }

    public BuyCardView(Context context) {
        this(context, null);
    }

    public BuyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_buy_card, this, true);
        rowsLayout = findViewById(R.id.bcv_rows);
        addCheck = findViewById(R.id.bcv_add);
    }

    /**
     * Builds one row per card; the add-on box shows only when an add-on is given.
     */
    public void setData(List<BuyCardInfoBean.BuyinfoBean> cards, BuyCardInfoBean.AddinfoBean addinfoBean) {
        // The list is kept because selectCard looks cards up by the same index the rows were built
        // with.
        this.cards = cards;
        // Old rows are removed first, so calling setData again does not stack a second set of
        // rows.
        rowsLayout.removeAllViews();
        for (int i = 0; i < cards.size(); i++) {
            BuyCardInfoBean.BuyinfoBean card = cards.get(i);
            View row = LayoutInflater.from(getContext()).inflate(R.layout.view_buy_card_item, rowsLayout, false);
            ((TextView) row.findViewById(R.id.bci_name)).setText(card.getDes());
            TextView costText = row.findViewById(R.id.bci_cost);
            TextView originalText = row.findViewById(R.id.bci_original);
            // Example: cost "58" with originalcost "99" shows ￥58 and a struck-through ￥99. Cost
            // empty with originalcost "99" shows ￥99 in the cost slot and leaves the
            // original-price view as inflated.
            if (hasDiscount(card)) {
                costText.setText("￥" + card.getCost());
                if (!TextUtils.isEmpty(card.getOriginalcost())) {
                    originalText.setText("￥" + card.getOriginalcost());
                    // OR-ing in the flag keeps the view's existing paint flags and adds
                    // strike-through.
                    originalText.setPaintFlags(originalText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                costText.setText("￥" + card.getOriginalcost());
            }
            final int index = i;
            row.setOnClickListener(v -> selectCard(index));
            rowsLayout.addView(row);
        }
        // The old listener is removed before unchecking, so resetting the box does not report a
        // change left over from the previous data.
        addCheck.setOnCheckedChangeListener(null);
        addCheck.setChecked(false);
        if (addinfoBean == null) {
            addCheck.setVisibility(GONE);
        } else {
            addCheck.setVisibility(VISIBLE);
            addCheck.setText("加购" + addinfoBean.getDes() + " +￥" + addinfoBean.getCost());
            // The field listener is read when the box changes, not when this handler is set up.
            addCheck.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onAddChecked(isChecked, addinfoBean));
        }
    }

    public void setOnEventChangeListener(OnEventChangeListener listener) {
        this.listener = listener;
    }

    public void selectCard(int index) {
        // Child i is card i, because setData adds exactly one row per card, in list order.
        for (int i = 0; i < rowsLayout.getChildCount(); i++) {
            rowsLayout.getChildAt(i).setSelected(i == index);
        }
        BuyCardInfoBean.BuyinfoBean card = cards.get(index);
        listener.onCardSelected(card, index, hasDiscount(card) ? 1 : 0);
    }

    private static boolean hasDiscount(BuyCardInfoBean.BuyinfoBean card) {
        // Only cost decides the flag. TextUtils.isEmpty treats both null and "" as empty, so
        // either one means "original price only".
        return !TextUtils.isEmpty(card.getCost());
    }
}
