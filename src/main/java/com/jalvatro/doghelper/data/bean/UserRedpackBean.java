/*
 * Stores a count of cards of one pack kind for one user as a row in the LitePal store, and the
 * same object can also be passed between screens through a Parcel. The same three fields are both
 * persisted and parcelled.
 */
package com.jalvatro.doghelper.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

/**
 * A user's reduction cards of one kind (packid), kept in the LitePal store.
 */
public class UserRedpackBean extends LitePalSupport implements Parcelable {

    private String packid;
    private String userid;
    private int num;

    /**
     * Used when building a row field by field through the setters.
     */
    public UserRedpackBean() {
    }

    /**
     * Reads packid, userid, then num, matching writeToParcel's order; a mismatch would shift
     * values between fields or misread the int.
     */
    protected UserRedpackBean(Parcel in) {
        packid = in.readString();
        userid = in.readString();
        num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packid);
        dest.writeString(userid);
        dest.writeInt(num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserRedpackBean> CREATOR = new Creator<UserRedpackBean>() {
        @Override
        public UserRedpackBean createFromParcel(Parcel in) {
            return new UserRedpackBean(in);
        }

        @Override
        public UserRedpackBean[] newArray(int size) {
            return new UserRedpackBean[size];
        }
    };

    public String getPackid() {
        return packid;
    }

    public void setPackid(String packid) {
        this.packid = packid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
