/*
 * Shows the purchasable card packages, lets the user pick one, optionally tick an add-on and apply
 * a redpack deduction, then opens PayFragment and records the purchase once RxBus code 2 delivers
 * "card". Card data comes either from intent extras (startWithData) or, when those are missing,
 * from BuyCardViewModel's network load. Both paths keep only "card4" entries plus VIP entries
 * converted to cards, and then setupCards wires BuyCardView's callbacks. Each card selection
 * recomputes the redpack amount before the price. costText doubles as state, because
 * updateAddPrice parses its text back into a number.
 */
package com.jalvatro.doghelper.ui.activity.buycard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.BuyCardInfoBean;
import com.jalvatro.doghelper.data.bean.User;
import com.jalvatro.doghelper.data.bean.UserRedpackBean;
import com.jalvatro.doghelper.ui.activity.redpack.RedpackActivity;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.ui.fragment.pay.PayFragment;
import com.jalvatro.doghelper.view.BackTitle;
import com.jalvatro.doghelper.view.BuyCardView;

import app.data.UserCache;
import app.bus.RxBus;
import app.helper.EventTracker;
import app.helper.RedpackHelper;
import core.common.app.util.PriceUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BuyCardActivity extends BaseActivity {
    public int fromType;
    public BuyCardView buyCardView;
    public BuyCardViewModel viewModel;
    public UserRedpackBean redpack;
    public View redpackLayout;
    public TextView redpackText;
    /**
     * Stays "none" unless the intent-extras path in initData overwrites it; it is passed to
     * PayFragment.
     */
    public String workId = "none";
    public BackTitle backTitle;
    public TextView buyText;
    public TextView costText;
    public View buyButton;
    /**
     * Index of the selected card; it is handed to RedpackActivity and reselected when that
     * activity returns a result.
     */
    public int buyCount = 0;
    public BuyCardInfoBean.BuyinfoBean selectedBuy = null;
    public BuyCardInfoBean.AddinfoBean selectedAdd = null;
    /**
     * Running sum of ticked add-on costs, folded into every price that updatePrice rebuilds, so a
     * ticked add-on stays counted when the user switches cards.
     */
    public float totalAddCost = 0.0f;
    /**
     * Deduction from the current redpack, capped at RedpackHelper.MAX_COUNT and zero for "card1";
     * it goes to PayFragment and is deducted from the redpack after purchase.
     */
    public int redpackAmount = 0;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Runs after the payment flow posts "card"; it deducts the redpack, stores the chosen card on
     * the cached user, writes the user back, tracks the purchase and closes the screen.
     */
    private void submitBuyResult() {
        UserRedpackBean userRedpackBean = this.redpack;
        if (userRedpackBean != null) {
            boolean useResult = RedpackHelper.deductCards(userRedpackBean.getPackid(), this.redpackAmount);
            Log.e(TAG, " useResult:" + useResult);
        }
        User currentUser = UserCache.getCurrentUser();
        currentUser.setCardBean(this.selectedBuy);
        // The add-on is only assigned when the user has none, so an existing add-on is never
        // replaced.
        if (this.selectedAdd != null && currentUser.getAddBean() == null) {
            currentUser.setAddBean(this.selectedAdd);
        }
        UserCache.setCurrentUser(currentUser);
        EventTracker.trackBoughtCard(this.selectedBuy.getDes());
        finish();
    }

    /**
     * Builds a chain such as "MainActivity-->BuyCardActivity-->" from the running activities for
     * tracking.
     */
    private void logActivityStack() {
        List<Activity> activityList = ActivityUtils.getActivityList();
        if (activityList != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < activityList.size(); i++) {
                sb.append(activityList.get(i).getLocalClassName());
                sb.append("-->");
            }
            EventTracker.trackWannaBuyTrack(sb.toString());
        }
    }

    /**
     * Selects the first card; setupCards calls this only after registering the selection listener.
     */
    private void resetPriceView() {
        this.buyCardView.selectCard(0);
    }

    /**
     * For "card1" the label is left untouched and the amount drops to 0. For other cards, a
     * redpack with num 5 (not above MAX_COUNT) sets amount 5, while a larger num caps it at
     * MAX_COUNT. With no redpack, a prompt is shown and the amount falls through to 0.
     */
    private void updateRedpackText() {
        if (!this.selectedBuy.getBuyid().equals("card1")) {
            if (this.redpack != null) {
                if (this.redpack.getNum() > RedpackHelper.MAX_COUNT) {
                    this.redpackText.setText("减￥10");
                    this.redpackAmount = RedpackHelper.MAX_COUNT;
                    // Returning here skips the reset to 0 at the end of the method.
                    return;
                } else {
                    this.redpackText.setText("减￥" + this.redpack.getNum());
                    this.redpackAmount = this.redpack.getNum();
                    return;
                }
            }
            this.redpackText.setText("使用减额卡，价格更优惠");
        }
        this.redpackAmount = 0;
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_buy_card);
        this.backTitle = view.findViewById(R.id.abc_backtitle);
        this.redpackLayout = view.findViewById(R.id.abc_redpack_con);
        this.redpackText = view.findViewById(R.id.abc_redpack_tv);
        this.buyCardView = view.findViewById(R.id.abc_buycardview);
        this.buyText = view.findViewById(R.id.abc_buy_tv);
        this.costText = view.findViewById(R.id.abc_buy_cost);
        this.buyButton = view.findViewById(R.id.abc_buy_btn);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            this.redpack = intent.getParcelableExtra("userredpack");
            this.buyCardView.selectCard(this.buyCount);
        }
    }

    @Override
    public void onBackPressed() {
        // Posts an empty string on code 2; this activity's own subscriber only reacts to "card",
        // so it does not submit anything.
        RxBus.getInstance().postCode(2, "");
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against disposing twice; this clears the RxBus subscription added in
        // initListener.
        if (this.disposables == null || this.disposables.isDisposed()) {
            return;
        }
        this.disposables.dispose();
    }

    /**
     * result > 0 means the discounted cost is charged and the saving is (originalcost − cost) +
     * redpackAmount. For example, originalcost "30", cost "20", redpack 5 and no add-on show 15
     * with a saving of 15. Otherwise the original price minus the redpack is charged, and only the
     * redpack counts as saving.
     */
    private void updatePrice(int result) {
        String originalcost = this.selectedBuy.getOriginalcost();
        String cost = this.selectedBuy.getCost();
        if (originalcost != null && !originalcost.equals("")) {
            if (result > 0) {
                String saveingText = PriceUtils.add(Float.parseFloat(PriceUtils.subtract(Float.parseFloat(originalcost), Float.parseFloat(cost))), this.redpackAmount);
                this.costText.setText(PriceUtils.add(this.totalAddCost, Float.parseFloat(cost) - this.redpackAmount));
                StringBuilder sb = new StringBuilder();
                sb.append("元购买，立省");
                sb.append(saveingText);
                sb.append("元");
                this.buyText.setText(sb.toString());
            } else {
                String savingText = "" + ((float) this.redpackAmount);
                this.costText.setText(PriceUtils.add(this.totalAddCost, Float.parseFloat(originalcost) - this.redpackAmount));
                if (this.redpackAmount > 0) {
                    this.buyText.setText("元购买，立省" + savingText + "元");
                } else {
                    this.buyText.setText("元购买");
                }
            }
        } else {
            this.costText.setText(PriceUtils.add(this.totalAddCost, Float.parseFloat(cost) - this.redpackAmount));
            this.buyText.setText("元特惠价购买");
        }
        this.buyButton.setBackgroundResource(R.drawable.round_red_bg);
    }

    public static void startWithType(Context context, int fromType) {
        Intent intent = new Intent(context, BuyCardActivity.class);
        intent.putExtra("fromtype", fromType);
        context.startActivity(intent);
    }

    public static void startWithRedpack(Context context, int fromType, UserRedpackBean userRedpackBean) {
        Intent intent = new Intent(context, BuyCardActivity.class);
        intent.putExtra("fromtype", fromType);
        intent.putExtra("userredpack", userRedpackBean);
        context.startActivity(intent);
    }

    /**
     * Passing the lists here lets initData skip the network load and sets workId.
     */
    public static void startWithData(Context context, int fromType, ArrayList<BuyCardInfoBean.BuyinfoBean> buyList, String workId, ArrayList<BuyCardInfoBean.AddinfoBean> addList, ArrayList<BuyCardInfoBean.VipinfoBean> vipList) {
        Intent intent = new Intent(context, BuyCardActivity.class);
        intent.putExtra("fromtype", fromType);
        intent.putParcelableArrayListExtra("data", buyList);
        intent.putParcelableArrayListExtra("adddata", addList);
        intent.putParcelableArrayListExtra("vipdata", vipList);
        intent.putExtra("workid", workId);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        // Posts the same empty code-2 message as onBackPressed before closing.
        this.backTitle.setOnBackListener(() -> {
            RxBus.getInstance().postCode(2, "");
            finish();
        });
        this.redpackLayout.setOnClickListener(view -> RedpackActivity.startForResult(this, this.buyCount));
        this.buyButton.setOnClickListener(view -> {
            // selectedBuy stays null until a card is selected, for example while the network load
            // is still pending.
            if (this.selectedBuy == null) {
                Toast.makeText(this, "支付异常,请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e(TAG, "购买:" + this.selectedBuy.getBuyid());
            PayFragment.createWithArgs(this.selectedBuy.getBuyid(), this.workId, this.selectedAdd == null ? "none" : this.selectedAdd.getBuyid(), "0", this.redpackAmount).show(this);
        });
        // Only the "card" payload triggers submitBuyResult; errors are ignored, and onDestroy
        // disposes the subscription.
        Disposable disposableSubscribe = RxBus.getInstance().observeCode(2, String.class).subscribe(str -> {
            if ("card".equals(str)) {
                submitBuyResult();
            }
        }, throwable -> {
        });
        this.disposables.add(disposableSubscribe);
    }

    @Override
    public void initData() {
        this.backTitle.setTitle("套餐推荐");
        Intent intent = getIntent();
        this.redpack = intent.getParcelableExtra("userredpack");
        this.fromType = intent.getIntExtra("fromtype", 0);
        ArrayList<BuyCardInfoBean.BuyinfoBean> buyExtra = intent.getParcelableArrayListExtra("data");
        ArrayList<BuyCardInfoBean.BuyinfoBean> cards = new ArrayList<>();
        ArrayList<BuyCardInfoBean.AddinfoBean> addExtra = intent.getParcelableArrayListExtra("adddata");
        ArrayList parcelableArrayListExtra3 = intent.getParcelableArrayListExtra("vipdata");
        // A missing or empty "data" extra means the activity was not opened through startWithData,
        // so the packages are fetched instead.
        if (buyExtra == null || buyExtra.size() == 0) {
            this.viewModel = new ViewModelProvider(this).get(BuyCardViewModel.class);
            this.viewModel.loadBuyCardInfo(UserCache.getCurrentUser().getUserId()).observe(this, buyCardInfoBean -> {
                if (buyCardInfoBean != null) {
                    List<BuyCardInfoBean.BuyinfoBean> list = buyCardInfoBean.getList();
                    List<BuyCardInfoBean.VipinfoBean> vipList = buyCardInfoBean.getVipList();
                    // Only "card4" entries are kept from the buy list.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getBuyid().equals("card4")) {
                            cards.add(list.get(i));
                        }
                    }
                    // The second VIP entry is added only when its isBuy is "0"; the first VIP
                    // entry is always appended last.
                    if (vipList.size() > 1 && vipList.get(1).getIsBuy().equals("0")) {
                        cards.add(vipList.get(1).converToCardBean());
                    }
                    cards.add(vipList.get(0).converToCardBean());
                    setupCards(cards, buyCardInfoBean.getAddList());
                }
            });
        } else {
            for (int i = 0; i < buyExtra.size(); i++) {
                if (buyExtra.get(i).getBuyid().equals("card4")) {
                    cards.add(buyExtra.get(i));
                }
            }
            // Same filtering as the network path, applied to the "vipdata" extra.
            if (parcelableArrayListExtra3.size() > 1 && ((BuyCardInfoBean.VipinfoBean) parcelableArrayListExtra3.get(1)).getIsBuy().equals("0")) {
                cards.add(((BuyCardInfoBean.VipinfoBean) parcelableArrayListExtra3.get(1)).converToCardBean());
            }
            cards.add(((BuyCardInfoBean.VipinfoBean) parcelableArrayListExtra3.get(0)).converToCardBean());
            this.workId = intent.getStringExtra("workid");
            setupCards(cards, addExtra);
        }
        // Runs on both paths; on the network path it runs before the data arrives.
        logActivityStack();
    }

    /**
     * Feeds the cards and one add-on to BuyCardView and routes its selection events into the price
     * and redpack updates.
     */
    private void setupCards(List<BuyCardInfoBean.BuyinfoBean> list, List<BuyCardInfoBean.AddinfoBean> addList) {
        BuyCardInfoBean.AddinfoBean addinfoBean = null;
        if (addList != null) {
            Iterator<BuyCardInfoBean.AddinfoBean> it = addList.iterator();
            while (it.hasNext()) {
                BuyCardInfoBean.AddinfoBean next = it.next();
                // The loop does not stop, so the last add-on with buyid "shopid2" wins; the add-on
                // is null when none matches or addList is null.
                if (next.getBuyid().equals("shopid2")) {
                    addinfoBean = next;
                }
            }
        }
        this.buyCardView.setData(list, addinfoBean);
        this.buyCardView.setOnEventChangeListener(new BuyCardView.OnEventChangeListener() {
            @Override
            public void onCardSelected(BuyCardInfoBean.BuyinfoBean bean, int index, int flag) {
                // The index and bean are stored first because updateRedpackText and updatePrice
                // both read selectedBuy.
                buyCount = index;
                selectedBuy = bean;
                updateRedpackText();
                updatePrice(flag);
            }

            @Override
            public void onAddChecked(boolean checked, BuyCardInfoBean.AddinfoBean addOn) {
                selectedAdd = checked ? addOn : null;
                updateAddPrice(checked, addOn);
            }
        });
        resetPriceView();
    }

    /**
     * Starts from the price currently shown, so it relies on updatePrice having already written a
     * numeric string. For example, a shown "15" with an add-on cost of "3" becomes 18 when ticked
     * and totalAddCost grows by 3; unticking reverses both.
     */
    private void updateAddPrice(boolean checked, BuyCardInfoBean.AddinfoBean addinfoBean) {
        float currentCost = Float.parseFloat((String) this.costText.getText());
        float addValue = Float.parseFloat(addinfoBean.getCost());
        if (checked) {
            this.totalAddCost += addValue;
            this.costText.setText(PriceUtils.add(currentCost, addValue));
        } else {
            this.totalAddCost -= addValue;
            this.costText.setText(PriceUtils.subtract(currentCost, addValue));
        }
    }
}
