// Stand-in for me.jingbin.library.ByRecyclerView (the ByRecyclerView library, not served by any
// registry): a RecyclerView with header views and a footer area, item clicks counted without the
// headers, load more when scrolled to the end, and pull-down refresh.
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ByRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_FOOTER = 20000;

    private final List<View> headerViews = new ArrayList<>();
    // Footer views are stacked in one vertical LinearLayout shown as the last row.
    private final LinearLayout footerLayout;
    private WrapAdapter wrapAdapter;

    private OnItemClickListener itemClickListener;

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private boolean loadMoreEnded;

    private OnRefreshListener refreshListener;
    private long refreshDelay;
    private boolean refreshing;
    private float downY;

    public ByRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The user's adapter is shown between the header views and the footer row.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The view is added to the footer LinearLayout, so it gets LinearLayout params.
     */
    public void addFooterView(View footer) {
        footerLayout.addView(footer);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * The requested page arrived; the next scroll to the end asks again.
     */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    /**
     * There are no more pages; load more stays off until the next refresh.
     */
    public void loadMoreEnd() {
        loadingMore = false;
        loadMoreEnded = true;
    }

    /**
     * A pull down from the top of the list calls the listener after delayMillis.
     */
    public void setOnRefreshListener(OnRefreshListener listener, long delayMillis) {
        refreshListener = listener;
        refreshDelay = delayMillis;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && !this.refreshing && refreshListener != null) {
            loadMoreEnded = false;
            // Cleared before the listener runs: a reload that changes no row must not block the
            // next pull-down.
            postDelayed(() -> {
                this.refreshing = false;
                refreshListener.onRefresh();
            }, refreshDelay);
        }
        this.refreshing = refreshing;
    }

    /**
     * Pull-down refresh in this stub moves nothing on screen and shows no indicator: only a press
     * and release at the top of the list, at least 60dp apart vertically, starts it. The library
     * instead shows its refresh header view while the list is pulled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && refreshListener != null
                && !canScrollVertically(-1)
                && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
            setRefreshing(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * This stub adds no loading row at the end of the list: it only calls the listener once when a
     * downward scroll can go no further. The library also shows its load-more view as the last
     * row.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && loadMoreEnabled && loadMoreListener != null && !loadingMore && !loadMoreEnded
                && !canScrollVertically(1)) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    refreshing = false;
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    onChanged();
                }
            });
        }

        private boolean isInner(int position) {
            return position >= headerViews.size() && position < headerViews.size() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + (footerLayout.getChildCount() > 0 ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return TYPE_HEADER + position;
            }
            if (!isInner(position)) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(footerLayout) {
                };
            }
            if (viewType >= TYPE_HEADER && viewType - TYPE_HEADER < headerViews.size()) {
                return new ViewHolder(headerViews.get(viewType - TYPE_HEADER)) {
                };
            }
            ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, holder.getLayoutPosition() - headerViews.size());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (isInner(position)) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        /**
         * In a grid, headers and the footer row take the whole width.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
                GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isInner(position) ? spans.getSpanSize(position - headerViews.size())
                                : grid.getSpanCount();
                    }
                });
            }
        }
    }
}
