package app.ui.adapter.video;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.VideoCommentBean;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * The comments under a video: avatar, name, time and text of each.
 */
public class VideoCommentAdapter extends BaseRecyclerAdapter<VideoCommentBean.ListBean> {

    public Context context;

    public VideoCommentAdapter(Context context, int layoutId, List<VideoCommentBean.ListBean> list) {
        super(layoutId, list);
        this.context = context;
    }

    @Override
    public void a(BaseByViewHolder<VideoCommentBean.ListBean> holder, VideoCommentBean.ListBean bean, int position) {
        holder.a(R.id.ivc_name, bean.getName());
        holder.a(R.id.ivc_time, bean.getTime());
        holder.a(R.id.ivc_content, bean.getContent());
        Glide.with(context).load(bean.getIconUrl()).into((ImageView) holder.c(R.id.ivc_icon));
    }
}
