/*
 * Wraps a list of course entries, each a work id, title and image URL, which can travel through a
 * Parcel, for example as an ArrayList in an Intent extra. The outer list has no setter, and
 * nothing here assigns it, so it may be null.
 */
package com.jalvatro.doghelper.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A list of courses: the interest courses (getInterest) and the task videos (getTaskVideos).
 */
public class FilterListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Parcelable {
        private String workId;
        private String title;
        private String imgUrl;

        /**
         * Reads the three strings in the exact order writeToParcel writes them; changing one order
         * without the other would swap values between fields.
         */
        protected ListBean(Parcel in) {
            workId = in.readString();
            title = in.readString();
            imgUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(workId);
            dest.writeString(title);
            dest.writeString(imgUrl);
        }

        @Override
        public int describeContents() {
            // Zero because nothing special, such as a file descriptor, is written to the Parcel.
            return 0;
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        public String getWorkId() {
            return workId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
