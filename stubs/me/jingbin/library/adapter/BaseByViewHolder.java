// Stand-in for me.jingbin.library.adapter.BaseByViewHolder (the ByRecyclerView library, not
// served by any registry): a row holder with lookups into the row's view.
package me.jingbin.library.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseByViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseByViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Sets the text of the TextView with this id in the row.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /**
     * The view with this id in the row.
     */
    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
