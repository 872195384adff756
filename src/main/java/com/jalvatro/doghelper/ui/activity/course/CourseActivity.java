/*
 * Shows a course sign-up screen with two poster images sized to the screen width, a rotating line
 * of text under them and an action button. initView finds the views and stores them in public
 * fields. initData and initListener then read those fields, so they only work after initView has
 * run. The button checks the cached user on every tap: with no user it opens the login sheet,
 * otherwise it opens the contact dialog.
 */
package com.jalvatro.doghelper.ui.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.blankj.utilcode.util.ScreenUtils;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;
import com.jalvatro.doghelper.view.BackTitle;

import app.data.UserCache;
import app.dialog.ConcatDialog;
import ui.marquee.TextRotator;
import app.util.ConfigKeyHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity {
    public BackTitle backTitle;
    public ImageView poster1;
    public ImageView poster2;
    public TextSwitcher textSwitcher;
    public TextView button;


    /**
     * Launches this screen from any Context; no extras are passed, so the screen takes everything
     * from its own code and the user cache.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context,CourseActivity.class));
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());
        // The login check runs on each click rather than once, so a user who signs in through the
        // login sheet gets the contact dialog on the next tap without reopening the screen.
        button.setOnClickListener(v -> {
            if (UserCache.getCurrentUser()==null){
                LoginFragment.newInstance().show(this);

            }else {
                ConcatDialog.showConcatDialog(this, ConfigKeyHelper.getConfigValue("0"));

            }

        });
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_course);
        backTitle = view.findViewById(R.id.aco_backtitle);
        poster1 = view.findViewById(R.id.aco_p1);
        poster2 = view.findViewById(R.id.aco_p2);
        textSwitcher = view.findViewById(R.id.aco_ts);
        button = view.findViewById(R.id.aco_btn);
        return view;
    }

    @Override
    public void initData() {

        backTitle.setTitle("训犬小白班");
        button.setText("免费领取课程");

        // Both posters go through loadJoinImage, so each is stretched to the full screen width
        // with its height scaled to match.
        loadJoinImage(poster1,R.drawable.land_join1);
        loadJoinImage(poster2,R.drawable.land_join2);

        List<String> names = new ArrayList<>();
        names.add("许诺**");
        names.add("不再**");
        names.add("黑帮**");
        names.add("蛋炒**");
        names.add("飞逝**");
        names.add("像泰**");
        names.add("江山**");
        names.add("意中**");
        names.add("墨溪**");
        names.add("陌上**");

        // Appends the same suffix to every entry in place, so the rotator receives complete
        // sentences rather than bare names.
        for (int i = 0; i < names.size(); i++) {
            names.set(i,names.get(i)+"参加了该课程");
        }

        // The factory builds the child TextViews that the switcher alternates between, each with
        // white 11sp text; the factory must be set before the switcher shows any text.
        ViewSwitcher.ViewFactory factory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(CourseActivity.this);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(11);
                return textView;
            }
        };

        textSwitcher.setFactory(factory);
        // Hands the finished list to the rotator, which cycles it through the switcher beginning
        // with the first entry.
        TextRotator rotator = new TextRotator(textSwitcher, names);
        rotator.startFromFirst();
    }

    // Shows the image at full screen width, keeping its aspect ratio
    private void loadJoinImage(ImageView imageView,int drawId) {

        Glide.with(this).load(drawId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition){
                int sw = ScreenUtils.getScreenWidth();
                int dw = drawable.getIntrinsicWidth();
                int dh = drawable.getIntrinsicHeight();
                // Width is multiplied before dividing to keep precision with integer math; for
                // example, a 1080px screen and a 750x1500 drawable give 1080*1500/750 = 2160px. A
                // drawable with an intrinsic width of zero would make this division throw.
                int scaledHeight = (sw*dh)/dw;
                // The existing LayoutParams object is edited in place rather than replaced through
                // setLayoutParams.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = sw;
                params.height = scaledHeight;
                imageView.setImageDrawable(drawable);
            }


        });
    }
}
