/*
 * Keeps per-user counts of deduction cards in a LitePal table, with one UserRedpackBean row per
 * pack id and user id, and limits how many free cards can be earned. A one-time mission grants one
 * card and sets a "mission1finish" flag in Prefs. A daily quota is stored in Prefs as a
 * "date-count" string that resets to DAILY_QUOTA whenever the stored date is not today. Granting
 * and deducting both need a current user from UserCache and return false without one.
 */
package app.helper;

import android.util.Log;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.data.bean.UserRedpackBean;

import app.data.UserCache;
import app.util.Prefs;

import java.util.Calendar;
import java.util.List;

import org.litepal.LitePal;

/**
 * 红包/抵扣券辅助类
 *
 */
public class RedpackHelper {

    public static final String TAG = "RedpackHelper";

    // 任务1：完成任务赠送 1 次
    public static final int MISSION1_COUNT = 1;
    // 任务2：每日赠送 5 次
    public static final int DAILY_QUOTA = 5;
    public static final int MAX_COUNT = 10;

    /**
     * Lists the card kinds; both completeMission1 and consumeDaily add cards of id "0".
     */
    public static RedpackType[] REDPACK_TYPES = {
            new RedpackType("0", "1元券", "1"),
            new RedpackType("1", "3元券", "3")
    };

    /**
     * 添加减免卡
     */
    public static boolean addCard(String packId) {
        if (UserCache.getCurrentUser() != null) {
            List<UserRedpackBean> list = LitePal.where("packid = ? and userid = ?",
                    packId, UserCache.getCurrentUser().getUserId()).find(UserRedpackBean.class);
            // The first card for a pack creates a row with num 1, and later cards increment the
            // first matching row; for example, three adds of "0" leave num 3.
            if (list == null || list.size() == 0) {
                UserRedpackBean bean = new UserRedpackBean();
                bean.setPackid(packId);
                bean.setUserid(UserCache.getCurrentUser().getUserId());
                bean.setNum(1);
                Log.e(TAG, " 添加减额卡:" + bean.save());
            } else {
                UserRedpackBean bean = list.get(0);
                bean.setNum(bean.getNum() + 1);
                Log.e(TAG, " 添加减额卡:" + bean.save());
            }
            return true;
        }
        return false;
    }

    /**
     * 获取每日可领取的卡片数量
     */
    public static int getDateLeft() {
        String date_left = Prefs.getString(MyApplication.appContext, "date_left");
        // An empty or absent value is treated as a fresh day with the full quota, but it is not
        // written back, because the date check below then matches.
        if (date_left == null || date_left.equals("")) {
            date_left = getToday() + "-" + DAILY_QUOTA;
        }
        // Splits the value on '-'; for example, today's date followed by "-3" gives that date and
        // count 3. getToday contains no dashes, so there are exactly two parts.
        String date = date_left.split("-")[0];
        String count = date_left.split("-")[1];
        // Any stored date other than today resets the quota to DAILY_QUOTA and saves it, so the
        // previous day's leftover count is discarded.
        if (date.equals(getToday())) {
            return Integer.parseInt(count);
        } else {
            Prefs.putString(MyApplication.appContext, "date_left", getToday() + "-" + DAILY_QUOTA);
            return DAILY_QUOTA;
        }
    }

    /**
     * 获取今日剩余总余量（任务1 + 每日任务）
     */
    public static int getTotalRemaining() {
        return getMission1Count() + getDateLeft();
    }

    /**
     * 任务1可赠送次数
     */
    public static int getMission1Count() {
        // Any non-empty flag means the one-time card was already granted.
        if (Prefs.getString(MyApplication.appContext, "mission1finish").equals("")) {
            return MISSION1_COUNT;
        } else {
            return 0;
        }
    }

    /**
     * Returns null, not an empty list, when no user is logged in.
     */
    public static List<UserRedpackBean> getUserCards() {
        if (UserCache.getCurrentUser() != null) {
            return LitePal.where("userid = ?", UserCache.getCurrentUser().getUserId())
                    .find(UserRedpackBean.class);
        }
        return null;
    }

    /**
     * 当天日期标识，形如 20240615
     */
    public static String getToday() {
        // Calendar months start at 0, hence the +1. For example, year 2024, MONTH 5 and day 15
        // give 20240000 + 600 + 15 = 20240615.
        return "" + (Calendar.getInstance().get(Calendar.YEAR) * 10000
                + (1 + Calendar.getInstance().get(Calendar.MONTH)) * 100
                + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 完成任务1，获得任务1的奖励
     */
    public static boolean completeMission1() {
        if (getMission1Count() > 0) {
            boolean added = addCard("0");
            // Writes the flag only after addCard succeeds, so without a logged-in user the mission
            // stays available.
            if (added) Prefs.putString(MyApplication.appContext, "mission1finish", "1");
            return added;
        } else {
            Log.e(TAG, " 任务1的次数已经用完:");
            return false;
        }
    }

    /**
     * 完成每日任务，获得每日任务奖励
     */
    public static boolean consumeDaily() {
        if (getDateLeft() > 0) {
            if (addCard("0")) {
                // Re-reads today's count after the card is added and stores it minus one; for
                // example, 5 is saved as the date followed by "-4".
                Prefs.putString(MyApplication.appContext, "date_left", getToday() + "-" + (getDateLeft() - 1));
                return true;
            } else {
                Log.e(TAG, " 添加失败:");
                return false;
            }
        } else {
            Log.e(TAG, " 任务2的次数已经用完:");
            return false;
        }
    }

    /**
     * 消耗指定数量的减额卡
     */
    public static boolean deductCards(String packId, int deductCount) {
        if (UserCache.getCurrentUser() != null) {
            List<UserRedpackBean> list = LitePal.where("packid = ? and userid = ?",
                    packId, UserCache.getCurrentUser().getUserId()).find(UserRedpackBean.class);
            if (list != null && list.size() > 0) {
                UserRedpackBean bean = list.get(0);
                int remaining = bean.getNum();
                // Deduction is all or nothing: with fewer than deductCount cards nothing changes
                // and false is returned. Otherwise the result is whatever save returns.
                if (remaining >= deductCount) {
                    bean.setNum(remaining - deductCount);
                    return bean.save();
                }
            }
        }
        return false;
    }

    public static class RedpackType {
        public String id;
        public String title;
        public String amount;

        public RedpackType(String id, String title, String amount) {
            this.id = id;
            this.title = title;
            this.amount = amount;
        }
    }
}
