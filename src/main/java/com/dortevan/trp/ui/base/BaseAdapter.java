/*
 * Base for RecyclerView adapters that take their data through setItems; it also stores a flag,
 * read via isRemoveIfUnfavorite, for removing unfavorited items.
 */
package com.dortevan.trp.ui.base;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<E, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

  private boolean removeIfUnfavorite;

  public abstract void setItems(List<E> items);

  public void removeIfUnfavorite(boolean remove) {
    removeIfUnfavorite = remove;
  }

  public boolean isRemoveIfUnfavorite() {
    return removeIfUnfavorite;
  }
}
