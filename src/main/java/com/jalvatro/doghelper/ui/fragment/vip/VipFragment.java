/*
 * Shows the VIP purchase screen: a banner, a buy button whose label reflects the offer or the
 * user's card, and a floating button that opens chat. loadContent fetches the public VIP list and
 * keeps its first entry. loadCardInfo refetches with the current user's id and stores the bought
 * card on the cached user. Both paths end in updatePriceText, and the click handler then reads the
 * button label to decide what a tap does. RxBus events trigger a card reload on code 2 and a label
 * refresh on code 0.
 */
package com.jalvatro.doghelper.ui.fragment.vip;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.BuyCardInfoBean;
import com.jalvatro.doghelper.data.bean.User;
import com.jalvatro.doghelper.ui.activity.chat.ChatActivity;
import com.jalvatro.doghelper.ui.base.BaseFragment;
import com.jalvatro.doghelper.ui.fragment.concat.ConcatQrCodeFragment;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;
import com.jalvatro.doghelper.ui.fragment.pay.PayFragment;
import com.jalvatro.doghelper.view.BackTitle;

import app.data.ApiRepository;
import app.data.UserCache;
import app.bus.RxBus;
import core.common.app.util.PriceUtils;

import java.util.List;

public class VipFragment extends BaseFragment {

    public BackTitle backTitle;
    public ImageView bannerImage;
    public TextView buyButton;
    public ImageView serviceFab;
    /**
     * This stays null until the VIP list request succeeds, and updatePriceText shows a plain buy
     * label while it is null.
     */
    public BuyCardInfoBean.VipinfoBean selectedVip;

    private void loadCardInfo(){
         User user = UserCache.getCurrentUser();
         ApiRepository.getPayInfo(user.getUserId()).subscribe(bean -> {
             if(bean != null){
                 List<BuyCardInfoBean.BuyinfoBean> itemList =  bean.getList();
                 List<BuyCardInfoBean.VipinfoBean> vipList = bean.getVipList();

                 // The first VIP entry takes priority: if it is marked bought, its converted card
                 // becomes the user's card and the item list is ignored.
                 if(vipList.get(0).getIsBuy().equals("1")){
                     user.setCardBean(vipList.get(0).converToCardBean());
                     UserCache.setCurrentUser(user);
                 }else {
                     // The list is scanned from the end, so the last bought item wins. If nothing
                     // is bought, the cached user's card is left as it was.
                     for(int i = itemList.size()-1; i >= 0; i --){
                         if(itemList.get(i).getIsBuy().equals("1")){
                             user.setCardBean(itemList.get(i));
                             UserCache.setCurrentUser(user);
                             break;
                         }
                     }
                 }
                 updatePriceText();

             }
         },fail -> {

         });
    }

    private void openChat(){
        User user = UserCache.getCurrentUser();
        if(user == null){
            LoginFragment.newInstance().show(activity);
        }else{
            ChatActivity.start(activity,user.getUserId(),user.getNike(),user.getIconUrl(),"");
        }
    }

    private void updatePriceText(){
        if(UserCache.getCurrentUser()!= null){
            // A card whose buy id is "h5_vip" switches the button to the contact-trainer label.
            // setListeners compares against that exact text, so both strings must stay identical.
            if(UserCache.getCurrentUser().getCardBean()!=null && UserCache.getCurrentUser().getCardBean().getBuyid().equals("h5_vip")){
                buyButton.setText("联系训犬师领取VIP专属服务");
            }else if(selectedVip == null){
                buyButton.setText("购买");
            }else {
                // The price strings are parsed as floats, and PriceUtils.subtract's result is
                // parsed back. For cost "99" and original "199", the saving is 100.0, so the label
                // reads 99元购买，立省100.0元.
                float price = Float.parseFloat(selectedVip.getCost());
                float originalPrice = Float.parseFloat(selectedVip.getOriginalcost());
                float saving = Float.parseFloat(PriceUtils.subtract(originalPrice,price));
                buyButton.setText(selectedVip.getCost()+"元购买，立省"+saving+"元");
            }
        }else {
            if(selectedVip == null){
                buyButton.setText("购买");
            }else {
                float price = Float.parseFloat(selectedVip.getCost());
                float originalPrice = Float.parseFloat(selectedVip.getOriginalcost());
                float saving = Float.parseFloat(PriceUtils.subtract(originalPrice,price));
                buyButton.setText(selectedVip.getCost()+"元购买，立省"+saving+"元");
            }
        }
    }

    public static VipFragment newInstance() {
        return new VipFragment();
    }

    @Override
    public void loadContent() {
        backTitle.setTitle("狗狗训练营");
        loadBanner(bannerImage , R.drawable.land_vip2);
        Glide.with(activity).load(R.drawable.icon_concat).into(serviceFab);
        //加载VIP列表
        ApiRepository.getPayInfo("none").subscribe(bean -> {
            if(bean != null){
                // Only the first VIP entry is used; the "none" id requests the list without tying
                // it to a user.
                selectedVip = bean.getVipList().get(0);
                //重置按钮数据
                updatePriceText();
            }
        } , fail -> {

        });
    }

    @Override
    public void setListeners() {
        buyButton.setOnClickListener(view -> {
            // The label itself acts as the state here. Card holders see the contact QR code,
            // guests are sent to log in, and everyone else opens payment for "h5_vip".
            if(buyButton.getText().toString().equals("联系训犬师领取VIP专属服务")){
                ConcatQrCodeFragment.newInstance().show(activity);
                return;
            }
            if(UserCache.getCurrentUser() == null){
                LoginFragment.newInstance().show(activity);
                return;
            }
            PayFragment.createWithArgs("h5_vip","none","none","0",0).show(activity);
        });
        serviceFab.setOnClickListener(view -> openChat());

        // Only a String payload equal to "card" on event code 2 triggers a reload; other tags are
        // ignored.
        addDisposable(RxBus.getInstance().observeCode(2 , String.class).subscribe(tag -> {
            if("card".equals(tag)){
                //重新请求vip卡信息 并更新状态显示
                loadCardInfo();
            }
        },fail -> {

        }));

        // Any Boolean on event code 0 just refreshes the label, whatever its value.
        addDisposable(RxBus.getInstance().observeCode(0 , Boolean.class).subscribe(loggedIn -> {
            updatePriceText();
        },fail -> {

        }));

    }



    @Override
    public View createView() {
        View view = inflateLayout(R.layout.fragment_vip);
        backTitle = view.findViewById(R.id.fv_backtitle);
        bannerImage = view.findViewById(R.id.fv_p1);
        buyButton = view.findViewById(R.id.fv_btn);
        serviceFab = view.findViewById(R.id.fv_fab);
        return view;
    }

    // Shows the image at full screen width, keeping its aspect ratio
    private void loadBanner(final ImageView imageView, int resId) {
        Glide.with(activity)
                .load(resId)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(final Drawable resource, Transition<? super Drawable> glideAnimation) {
                        int screenWidth = ScreenUtils.getScreenWidth();
                        // The height keeps the drawable's aspect ratio at full screen width, using
                        // integer math. For example, a 750×1500 image on a 1080-wide screen gets
                        // 1500×1080/750 = 2160.
                        int showHeight= resource.getIntrinsicHeight() * screenWidth / resource.getIntrinsicWidth();

                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.width=screenWidth;
                        lp.height=showHeight;
                        imageView.setImageDrawable(resource);
                    }
                });
    }
}
