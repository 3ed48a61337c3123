package com.dortevan.trp.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder of rows showing a T. Subclasses bind their own views.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
