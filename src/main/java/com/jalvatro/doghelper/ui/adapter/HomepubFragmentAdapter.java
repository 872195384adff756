/*
 * Adapts a list of typed rows to a RecyclerView, using the header layout for type 2 and the video
 * card layout for every other type. Every row's object is cast to HomeBean when bound, headers
 * included, so each row must hold a HomeBean. addData appends in place, while setNewData replaces
 * the list reference; both redraw the whole list.
 */
package com.jalvatro.doghelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.HomeBean;
import com.jalvatro.doghelper.data.bean.HomepubListBean;

import java.util.List;

/**
 * The home feed: type 2 rows are section headers (title only), type 0 rows are videos. The
 * "self_ad" video row shows the teacher's invitation instead of a video.
 */
public class HomepubFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Shared with the caller by reference: addData mutates this list, so the list passed in must
     * be modifiable.
     */
    public List<HomepubListBean.HomepubBean> datas;

    public HomepubFragmentAdapter(Context context, List<HomepubListBean.HomepubBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public HomepubListBean.HomepubBean getItemData(int position) {
        return datas.get(position);
    }

    /**
     * Appends to whichever list is current; after setNewData that is the caller's new list, which
     * must also accept addAll.
     */
    public void addData(List<HomepubListBean.HomepubBean> more) {
        datas.addAll(more);
        notifyDataSetChanged();
    }

    public void setNewData(List<HomepubListBean.HomepubBean> newDatas) {
        datas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 2, including 0, gets the video card layout.
        int layoutId = viewType == 2 ? R.layout.item_homepub_header : R.layout.item_homepub;
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // An empty anonymous holder is enough, because binding looks up views through itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeBean bean = (HomeBean) datas.get(position).getObj();
        if (getItemViewType(position) == 2) {
            ((TextView) holder.itemView.findViewById(R.id.ihh_title)).setText(bean.getTitle());
            return;
        }
        TextView title = holder.itemView.findViewById(R.id.ihp_title);
        ImageView pic = holder.itemView.findViewById(R.id.ihp_pic);
        // Called on the literal "self_ad", so a null work id just shows as a normal video.
        if ("self_ad".equals(bean.getWorkId())) {
            title.setText("添加训犬老师微信，免费咨询训犬问题");
            Glide.with(context).load(R.drawable.home_self_ad).into(pic);
        } else {
            title.setText(bean.getTitle());
            Glide.with(context).load(bean.getImgUrl()).into(pic);
        }
    }
}
