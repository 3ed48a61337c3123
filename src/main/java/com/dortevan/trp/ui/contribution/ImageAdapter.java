/*
 * Supplies grid cells for a list of images, each cell an ImageView loaded from the image's URL.
 * getCount, getItem and getView read snapShots, which only the two-argument constructor sets.
 */
package com.dortevan.trp.ui.contribution;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortevan.trp.logic.model.contribution.Image;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

  private Context mContext;
  private List<Image> snapShots;


  public ImageAdapter(Context c) {
    mContext = c;
  }

  public ImageAdapter(Context c, List<Image> snapShots) {
    mContext = c;
    this.snapShots = snapShots;

  }


  public int getCount() {
    return snapShots.size();
  }

  public Object getItem(int position) {
    return snapShots.get(position);
  }

  public long getItemId(int position) {
    // Every item reports the id 0, so ids cannot tell items apart.
    return 0;
  }

  // create a new ImageView for each item referenced by the Adapter
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is never reused; each call builds a new view.
    ImageView imageView = new ImageView(mContext);

    imageView.setImageURI(Uri.parse(snapShots.get(position).getUrl()));
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // AbsListView.LayoutParams takes pixels, so each cell is 200 by 200 pixels whatever the screen
    // density.
    imageView.setLayoutParams(new AbsListView.LayoutParams(200, 200));
    // The 1-pixel padding over the white background shows as a thin white border around each
    // center-cropped image.
    imageView.setPadding(1, 1, 1, 1);
    imageView.setBackgroundColor(Color.WHITE);

    return imageView;
  }

}
