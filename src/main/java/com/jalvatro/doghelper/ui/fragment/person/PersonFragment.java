/*
 * Shows the profile tab: a user header, a membership card panel, a horizontal list of watch
 * history, and entries that open other screens. loadContent creates the PersonViewModel, fills the
 * card panel and builds the history adapter. setListeners wires the clicks and three RxBus codes:
 * 0 refreshes the header and card, 1 refreshes the header when the value is true, and 2 refreshes
 * the card when the tag is "card". History is read again from UserCache on resume and whenever the
 * tab is shown. refreshCardState chooses between the buy button and the card panel from the
 * server's purchase data and stores the chosen card in the cached user.
 */
package com.jalvatro.doghelper.ui.fragment.person;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.BuyCardInfoBean;
import com.jalvatro.doghelper.data.bean.HomeBean;
import com.jalvatro.doghelper.data.bean.User;
import com.jalvatro.doghelper.ui.activity.buy.BuyActivity;
import com.jalvatro.doghelper.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.doghelper.ui.activity.edit.EditInfoActivity;
import com.jalvatro.doghelper.ui.activity.other.ShowQrActivity;
import com.jalvatro.doghelper.ui.activity.other.StaffActivity;
import com.jalvatro.doghelper.ui.activity.other.SuggestActivity;
import com.jalvatro.doghelper.ui.activity.redpack.RedpackActivity;
import com.jalvatro.doghelper.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.doghelper.ui.base.BaseFragment;
import com.jalvatro.doghelper.ui.fragment.concat.ConcatQrCodeFragment;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;
import com.jalvatro.doghelper.view.UserTitleView;
import com.fm.gq.permissioncheck.PCM;

import com.bumptech.glide.Glide;
import app.helper.EventTracker;
import app.helper.WxMiniProgramHelper;
import app.shared.core.ui.fragment.person.PermissionCallback;
import app.util.ScreenUtils2;
import app.util.TrackState;
import app.bus.RxBus;
import app.data.UserCache;

import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class PersonFragment extends BaseFragment {

    /** user info part */
    public UserTitleView userTitleView;

    /** card info part */
    public TextView buyCardButton;
    /**
     * refreshCardState shows either this panel or buyCardButton. When the fetched purchase data is
     * null, it leaves both as they were.
     */
    public RelativeLayout cardLayout;
    public TextView cardNameText;
    public TextView cardTimeText;

    /** history info part */
    public ByRecyclerView historyList;
    /**
     * Visible only when UserCache.getHistory() returns null. A non-null empty list hides it and
     * shows no items.
     */
    public TextView emptyHistoryText;

    /** user ops */
    public RelativeLayout redpackLayout;       // 优惠券

    public RelativeLayout getToolLayout;       // 获取模板

    public RelativeLayout alreadyBuyLayout;    // 已购内容

    public RelativeLayout shopLayout;          // 拼团店铺

    public RelativeLayout suggestLayout;       // 用户反馈

    public RelativeLayout concatLayout;        // 联系作者

    public RelativeLayout protocolLayout;      // 协议窗口

    public RelativeLayout staffLayout;         // 招聘信息

    /**
     * Shown only in refreshCardState, when a member's add-on list has an entry with buyid
     * "shopid2".
     */
    public RelativeLayout giftLayout;   // 赠送

    /**
     * Assigned in loadContent. refreshCardState and the buy button's click handler both use it.
     */
    public PersonViewModel viewModel;

    public static PersonFragment newInstance() {
        return new PersonFragment();
    }

    @Override
    public View createView() {

        View view = inflateLayout(R.layout.fragment_person);

        userTitleView = view.findViewById(R.id.fp_user_title_view);

        buyCardButton = view.findViewById(R.id.fp_buy_card);
        cardNameText = view.findViewById(R.id.fp_card_name);
        cardTimeText = view.findViewById(R.id.fp_card_time);
        cardLayout = view.findViewById(R.id.fp_card_rl);

        historyList = view.findViewById(R.id.fp_rv);
        emptyHistoryText = view.findViewById(R.id.fp_his_null);

        redpackLayout = view.findViewById(R.id.fp_redpack);
        getToolLayout = view.findViewById(R.id.fp_gettool);
        alreadyBuyLayout = view.findViewById(R.id.fp_already_buy);
        shopLayout = view.findViewById(R.id.fp_shop);
        suggestLayout = view.findViewById(R.id.fp_suggess);
        concatLayout = view.findViewById(R.id.fp_concatus);
        protocolLayout = view.findViewById(R.id.fp_protocol);
        staffLayout = view.findViewById(R.id.fp_staff);
        giftLayout = view.findViewById(R.id.fp_gift);

        return view;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reacts only when the tab becomes visible again; hiding does nothing. When history is
        // null, the adapter keeps the items it had and only the empty text appears.
        if(!hidden){
            List<HomeBean> list = UserCache.getHistory();
            if(list == null){
                emptyHistoryText.setVisibility(View.VISIBLE);
            }else{
                emptyHistoryText.setVisibility(View.GONE);
                historyAdapter.setNewData(list);
            }
        }
    }

    /**
     * Same refresh as onHiddenChanged. historyAdapter is only assigned in setupHistoryList, so
     * this relies on loadContent having run first.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<HomeBean> list = UserCache.getHistory();
        if(list == null){
            emptyHistoryText.setVisibility(View.VISIBLE);
        }else{
            emptyHistoryText.setVisibility(View.GONE);
            historyAdapter.setNewData(list);
        }

    }

    /**
     * Created in setupHistoryList. onResume, onHiddenChanged and the item click handler all read
     * it.
     */
    public BaseRecyclerAdapter<HomeBean> historyAdapter;
    private void setupHistoryList(){
        // Horizontal list, not reversed.
        historyList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false));
        historyList.addHeaderView(new View(activity));
        // Puts 12 dp of transparent spacing between items, converted to pixels for this device.
        historyList.addItemDecoration(new SpacesItemDecoration(activity, LinearLayoutManager.HORIZONTAL).setNoShowDivider(0, 0)
                .setParam(R.color.transparent, ScreenUtils2.dpToPx(activity,12), 0.0F, 0.0F));
        List<HomeBean> homeBeans = UserCache.getHistory();
        // The adapter starts with the list read just above, which may be null.
        historyAdapter =  new BaseRecyclerAdapter<HomeBean>(R.layout.item_history,homeBeans){
            @Override
            public void bindView(BaseByViewHolder<HomeBean> holder, HomeBean homeBean, int position) {
                // Loads each entry's image URL into the row's image view and shows its title next
                // to it.
                Glide.with(activity).load(homeBean.getImgUrl()).into((ImageView) holder.getView(R.id.ih_img));
                holder.setText(R.id.ih_tv,homeBean.getTitle());
            }
        };

        historyList.setAdapter(historyAdapter);

        // Uses the same null rule as onResume, so the empty text matches the list's starting data.
        if(homeBeans == null){
            emptyHistoryText.setVisibility(View.VISIBLE);
        }else{
            emptyHistoryText.setVisibility(View.GONE);
        }

    }

    @Override
    public void setListeners() {

        userTitleView.setOptionClickListener(() -> EditInfoActivity.start(activity));

        userTitleView.setUnloginLlClickListener(() -> LoginFragment.newInstance().show(activity));

        // The Boolean value on code 0 is ignored: any event refreshes both the header and the card
        // state. Errors are swallowed, so this subscription ends silently on a failure.
        addDisposable(RxBus.getInstance().observeCode(0, Boolean.class).subscribe(
                o -> {
                    userTitleView.refresh();
                    refreshCardState();
                }
                ,(throwable)->{

                }));

        // Code 1 refreshes only the header, and only when the value is true.
        addDisposable(RxBus.getInstance().observeCode(1 , Boolean.class).subscribe(
                changed -> {
                    if(changed){
                        userTitleView.refresh();
                    }
                }
                ,throwable -> {}
        ));

        // Code 2 carries a string tag, and only "card" triggers a card refresh. Other tags are
        // ignored.
        addDisposable(RxBus.getInstance().observeCode(2 , String.class).subscribe(
                tag -> {
                    if("card".equals(tag)){
                        refreshCardState();
                    }
                },
                throwable -> {}
        ));

        // Logged-out users get the login sheet instead. buySource and the reported action use the
        // same string. reportAction also does nothing without a user.
        buyCardButton.setOnClickListener((view)->{

            if(UserCache.getCurrentUser() == null){
                LoginFragment.newInstance().show(activity);
            }else{
                BuyCardActivity.startWithType(activity,0);
                EventTracker.trackWannaBuyPersonBtn();
                TrackState.buySource = "wanna_buy_person_btn";
                viewModel.reportAction("wanna_buy_person_btn");
            }

        });

        historyList.setOnItemClickListener((view,position)->{
            HomeBean homeBean = historyAdapter.getItemData(position);
            // Opens the detail screen for the tapped history entry's workId.
            VideoDetailActivity.start(activity,homeBean.getWorkId());
        });

        suggestLayout.setOnClickListener(v -> SuggestActivity.start(activity));

        concatLayout.setOnClickListener(v -> ShowQrActivity.start(activity));

        // MyApplication.appContext must hold the Application instance, or this cast throws
        // ClassCastException.
        protocolLayout.setOnClickListener(v -> PCM.lunchPC((Application) MyApplication.appContext, 1,new PermissionCallback(this)));

        staffLayout.setOnClickListener(v -> StaffActivity.start(activity));

        // The gift and get-tool entries open the same QR sheet and differ only in the event they
        // track.
        giftLayout.setOnClickListener(v -> {
            ConcatQrCodeFragment.newInstance().show(activity);
            EventTracker.trackConcatGift();
        });

        getToolLayout.setOnClickListener(v -> {
            ConcatQrCodeFragment.newInstance().show(activity);
            EventTracker.trackConcatGetTool();
        });

        alreadyBuyLayout.setOnClickListener(v -> BuyActivity.start(activity));

        redpackLayout.setOnClickListener(v -> RedpackActivity.start(activity));

        // Opens a fixed page of a WeChat mini program by its id and page path.
        shopLayout.setOnClickListener(v -> WxMiniProgramHelper.launchMiniProgram("MINI_PROGRAM_ID", "pages/usercenter/dashboard/index"));

    }

    @Override
    public void loadContent() {

        // Scoped to this fragment. It must be created before refreshCardState, which calls
        // viewModel right away for a logged-in user.
        viewModel = new ViewModelProvider(this).get(PersonViewModel.class);

        // setupHistoryList runs here, so historyAdapter exists only after loadContent. onResume
        // and onHiddenChanged depend on that.
        refreshCardState();
        setupHistoryList();

    }

    private void refreshCardState() {

        User user = UserCache.getCurrentUser();

        // Logged out: show the buy button, hide the card panel, and make no request.
        if(user == null){
            buyCardButton.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            return;
        }else {
            // Each call makes a new LiveData and observes it with the activity as owner, so
            // results arrive only while the activity is at least started. A null result, from a
            // null response or an error, changes neither the UI nor the cached user.
            viewModel.loadBuyCardInfo(user.getUserId()).observe(activity, buyCardInfo -> {
                if(buyCardInfo != null){

                    List<BuyCardInfoBean.BuyinfoBean> cardList = buyCardInfo.getList();
                    List<BuyCardInfoBean.VipinfoBean> vipList = buyCardInfo.getVipList();
                    List<BuyCardInfoBean.AddinfoBean> addList = buyCardInfo.getAddList();

                    boolean isClassMember = false;

                    // if user is vip
                    if (vipList.get(0).getIsBuy().equals("1")) {
                        // The VIP entry wins over the card list. vipList must be non-null with at
                        // least one entry, because get(0) is read without a check.
                        user.setCardBean(vipList.get(0).converToCardBean());
                        isClassMember = true;
                    }

                    if(!isClassMember){
                        // Scans from the end, so the last bought card wins. With isBuy flags
                        // "1","0","1", index 2 is chosen. Entries with buyid "card4" or "h5_vip"
                        // get their description overwritten on the bean itself; others keep
                        // theirs.
                        for (int i = cardList.size() - 1; i >= 0; i--){
                            if(cardList.get(i).getIsBuy().equals("1")){
                                if(cardList.get(i).getBuyid().equals("card4")){
                                    cardList.get(i).setDes("课程会员");
                                }
                                if(cardList.get(i).getBuyid().equals("h5_vip")){
                                    cardList.get(i).setDes("超级会员");
                                }
                                user.setCardBean(cardList.get(i));
                                isClassMember = true;
                                break;
                            }
                        }
                    }

                    if(isClassMember){

                        // Runs only for members and accepts a null addList. Each "shopid2" entry
                        // replaces the add bean, so the last match stays.
                        if(addList != null){
                            for(BuyCardInfoBean.AddinfoBean addinfoBean: addList){
                                if(addinfoBean.getBuyid().equals("shopid2")){
                                    user.setAddBean(addinfoBean);
                                    giftLayout.setVisibility(View.VISIBLE);     // 开启赠送功能
                                }
                            }
                        }

                        buyCardButton.setVisibility(View.GONE);
                        cardLayout.setVisibility(View.VISIBLE);
                        cardNameText.setText(user.getCardBean().getDes());
                        // Keeps only the text before the first space of end_time. A date and time
                        // separated by a space show as the date alone.
                        cardTimeText.setText("到期时间: " + user.getCardBean().getEnd_time().split(" ")[0]);
                    }
                    else{
                        // A non-member loses any card bean left from an earlier refresh.
                        user.setCardBean(null);
                        buyCardButton.setVisibility(View.VISIBLE);
                        cardLayout.setVisibility(View.GONE);
                    }

                    // Writes the changed user back to the cache for members and non-members alike.
                    // A null response never reaches this line.
                    UserCache.setCurrentUser(user);

                }

            });
        }

    }



}
