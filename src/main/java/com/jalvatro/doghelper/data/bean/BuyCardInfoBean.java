/*
 * Gson fills the three lists from the server answer, and each item is Parcelable so it can travel
 * in a Bundle or Intent. BuyinfoBean writes and reads its six strings in one fixed order. The VIP
 * and add-on subclasses add no fields and reuse that order through super, each with its own
 * CREATOR. converToCardBean copies a VIP offer into a plain BuyinfoBean through the copy
 * constructor.
 */
package com.jalvatro.doghelper.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The offers and what the user bought of them: cards (card1..card4), VIP offers (h5_vip) and
 * add-ons (shopid2). isBuy is "1" when bought, and end_time then holds "yyyy-MM-dd HH:mm:ss".
 */
public class BuyCardInfoBean {

    /**
     * A list absent from the JSON stays null, since Gson leaves unset fields alone.
     */
    private List<BuyinfoBean> list;
    private List<VipinfoBean> vipList;
    private List<AddinfoBean> addList;

    public List<BuyinfoBean> getList() {
        return list;
    }

    public List<VipinfoBean> getVipList() {
        return vipList;
    }

    public List<AddinfoBean> getAddList() {
        return addList;
    }

    public static class BuyinfoBean implements Parcelable {
        private String buyid;
        private String des;
        private String cost;
        private String originalcost;
        private String isBuy;
        private String end_time;

        public BuyinfoBean() {
        }

        /**
         * Field-by-field copy; calling setDes on the copy leaves the source unchanged.
         */
        public BuyinfoBean(BuyinfoBean other) {
            buyid = other.buyid;
            des = other.des;
            cost = other.cost;
            originalcost = other.originalcost;
            isBuy = other.isBuy;
            end_time = other.end_time;
        }

        /**
         * Reads in exactly the order writeToParcel writes: buyid, des, cost, originalcost, isBuy,
         * end_time. A field added to one must go in the same place in the other, or every later
         * value shifts.
         */
        protected BuyinfoBean(Parcel in) {
            buyid = in.readString();
            des = in.readString();
            cost = in.readString();
            originalcost = in.readString();
            isBuy = in.readString();
            end_time = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(buyid);
            dest.writeString(des);
            dest.writeString(cost);
            dest.writeString(originalcost);
            dest.writeString(isBuy);
            dest.writeString(end_time);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so there are no content flags.
            return 0;
        }

        /**
         * Rebuilds a BuyinfoBean from a parcel through the protected constructor.
         */
        public static final Creator<BuyinfoBean> CREATOR = new Creator<BuyinfoBean>() {
            @Override
            public BuyinfoBean createFromParcel(Parcel in) {
                return new BuyinfoBean(in);
            }

            @Override
            public BuyinfoBean[] newArray(int size) {
                return new BuyinfoBean[size];
            }
        };

        public String getBuyid() {
            return buyid;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getCost() {
            return cost;
        }

        public String getOriginalcost() {
            return originalcost;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public String getEnd_time() {
            return end_time;
        }
    }

    /**
     * A VIP offer; shown and bought as a card through converToCardBean.
     */
    public static class VipinfoBean extends BuyinfoBean {

        /**
         * Reads the parent's six strings; writeToParcel is inherited, so writing and reading stay
         * in step.
         */
        protected VipinfoBean(Parcel in) {
            super(in);
        }

        /**
         * Its own CREATOR makes an unparcelled VIP offer come back as VipinfoBean rather than the
         * parent type.
         */
        public static final Creator<VipinfoBean> CREATOR = new Creator<VipinfoBean>() {
            @Override
            public VipinfoBean createFromParcel(Parcel in) {
                return new VipinfoBean(in);
            }

            @Override
            public VipinfoBean[] newArray(int size) {
                return new VipinfoBean[size];
            }
        };

        /**
         * Returns a plain BuyinfoBean with the same six values, so code built for cards can take
         * it; editing the copy's des leaves the VIP offer untouched.
         */
        public BuyinfoBean converToCardBean() {
            return new BuyinfoBean(this);
        }
    }

    /**
     * An add-on bought together with a card.
     */
    public static class AddinfoBean extends BuyinfoBean {

        protected AddinfoBean(Parcel in) {
            super(in);
        }

        /**
         * Same pattern as VipinfoBean: the subtype survives a parcel round trip.
         */
        public static final Creator<AddinfoBean> CREATOR = new Creator<AddinfoBean>() {
            @Override
            public AddinfoBean createFromParcel(Parcel in) {
                return new AddinfoBean(in);
            }

            @Override
            public AddinfoBean[] newArray(int size) {
                return new AddinfoBean[size];
            }
        };
    }
}
