// Stand-in for me.jingbin.library.decoration.SpacesItemDecoration (the ByRecyclerView library,
// not served by any registry): a coloured gap after each row of a linear list.
package me.jingbin.library.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final int orientation;
    private final Paint paint = new Paint();
    private int spacing;
    private float leftMargin;
    private float rightMargin;
    private int headerNoShowSize;
    private int footerNoShowSize;

    /**
     * orientation: LinearLayoutManager.HORIZONTAL or VERTICAL, as the list's layout manager.
     */
    public SpacesItemDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    /**
     * The first headerNoShowSize and last footerNoShowSize rows get no gap.
     */
    public SpacesItemDecoration setNoShowDivider(int headerNoShowSize, int footerNoShowSize) {
        this.headerNoShowSize = headerNoShowSize;
        this.footerNoShowSize = footerNoShowSize;
        return this;
    }

    /**
     * Gap colour, gap size in pixels, and the margins of the drawn gap across the list.
     */
    public SpacesItemDecoration setParam(int colorRes, int spacing, float leftMargin, float rightMargin) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        this.spacing = spacing;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        return this;
    }

    private boolean hasGap(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position >= headerNoShowSize && position < state.getItemCount() - footerNoShowSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!hasGap(view, parent, state)) {
            return;
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.right = spacing;
        } else {
            outRect.bottom = spacing;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasGap(child, parent, state)) {
                continue;
            }
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                c.drawRect(child.getRight(), child.getTop() + leftMargin, child.getRight() + spacing,
                        child.getBottom() - rightMargin, paint);
            } else {
                c.drawRect(child.getLeft() + leftMargin, child.getBottom(), child.getRight() - rightMargin,
                        child.getBottom() + spacing, paint);
            }
        }
    }
}
