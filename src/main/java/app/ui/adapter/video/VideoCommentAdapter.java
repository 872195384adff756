/*
 * Binds each comment row of a RecyclerView list by filling the row layout's views from one bean.
 */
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

    /**
     * layoutId must contain the views ivc_name, ivc_time, ivc_content and ivc_icon, which bindView
     * looks up by id.
     */
    public VideoCommentAdapter(Context context, int layoutId, List<VideoCommentBean.ListBean> list) {
        super(layoutId, list);
        this.context = context;
    }

    @Override
    public void bindView(BaseByViewHolder<VideoCommentBean.ListBean> holder, VideoCommentBean.ListBean bean, int position) {
        holder.setText(R.id.ivc_name, bean.getName());
        holder.setText(R.id.ivc_time, bean.getTime());
        holder.setText(R.id.ivc_content, bean.getContent());
        // Glide loads the avatar through the given context, so the request follows that context's
        // lifecycle.
        Glide.with(context).load(bean.getIconUrl()).into((ImageView) holder.getView(R.id.ivc_icon));
    }
}
