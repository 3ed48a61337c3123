/*
 * Holds a contribution's photos, each drawn from its url as a content Uri. Each row is a
 * centre-cropped image the width of the list and 160 dp tall. addImage and setImages change the
 * list. postponedRemove queues a swiped photo, and clearPostponed(Context) deletes the queued
 * files through the ContentResolver on the io scheduler. The ProgressBar given to the constructor
 * is shown during that deletion and hidden afterwards.
 */
package com.dortevan.trp.ui.contribution;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dortevan.trp.logic.model.contribution.Image;
import com.dortevan.trp.util.PixelUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The photos of a contribution. Every change calls notifyDataSetChanged, which the contribution
 * screen watches. A swiped photo leaves the list at once; its file is deleted by clearPostponed,
 * with the progress bar shown meanwhile.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoHolder> {

    /**
     * Supplied by the screen and toggled only by clearPostponed.
     */
    private final ProgressBar progress;
    private final List<Image> images = new ArrayList<>();
    /**
     * Photos already out of the list whose files have not been deleted yet.
     */
    private final List<Image> removed = new ArrayList<>();

    public PhotosAdapter(ProgressBar progress) {
        this.progress = progress;
    }

    public void addImage(Image image) {
        images.add(image);
        notifyDataSetChanged();
    }

    public List<Image> getImages() {
        // A copy, so callers cannot change the adapter's list except through its methods.
        return new ArrayList<>(images);
    }

    public void setImages(List<Image> images) {
        // The contents are copied in rather than the list kept, and null leaves the adapter empty.
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }

    public void postponedRemove(RecyclerView.ViewHolder holder) {
        int index = holder.getAdapterPosition();
        // A negative position, for a holder that is no longer bound, removes nothing, but the list
        // is still refreshed.
        if (index >= 0) {
            removed.add(images.remove(index));
        }
        notifyDataSetChanged();
    }

    public void clearPostponed(Context context) {
        if (removed.isEmpty()) {
            return;
        }
        // The queue is copied and emptied first, so photos swiped during the deletion wait for the
        // next call and no file is deleted twice.
        List<Image> files = new ArrayList<>(removed);
        removed.clear();
        progress.setVisibility(View.VISIBLE);
        // Files are deleted one after another. An exception stops the loop, is logged and then
        // turned into completion, so files after the failing one are not attempted but the
        // progress bar is always hidden.
        Completable.fromAction(() -> {
            for (Image image : files) {
                context.getContentResolver().delete(Uri.parse(image.getUrl()), null, null);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .onErrorComplete()
                .subscribe(() -> progress.setVisibility(View.GONE));
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // The view is built in code, so it needs RecyclerView.LayoutParams; 160 dp is converted to
        // pixels for the current density.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PixelUtils.getPixelsFromDp(parent.getContext(), 160)));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        ((ImageView) holder.itemView).setImageURI(Uri.parse(images.get(position).getUrl()));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        PhotoHolder(View itemView) {
            super(itemView);
        }
    }
}
