/*
 * Lets the user pick a point, keep up to two snapshot files of the drawn view, one per mode, and
 * return them. MapView holds the point and redraws on a tap. snapshot renders MapView to a bitmap
 * and writes it as JPEG to a new content Uri off the main thread, replacing and deleting that
 * mode's previous file. done hands point and files to the caller in a MapLocation. When the
 * activity ends without that hand-over, onDestroy deletes every file written.
 */
package com.dortevan.trp.ui.contribution;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.contribution.Contribution;
import com.dortevan.trp.logic.model.contribution.Image;
import com.dortevan.trp.logic.model.contribution.MapLocation;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.util.FileUtils;
import com.dortevan.trp.util.NotificationUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the place of a contribution on a map stand-in: a tap sets the point, Street and Satellite
 * switch the view and take a snapshot of it. Done returns RESULT_OK with the MapLocation as the
 * "result" extra; without a point, it just closes.
 */
public class LocationActivity extends BaseActivity {

    @BindView(R.id.mapStreet)
    Button mapStreetBtn;
    @BindView(R.id.mapSat)
    Button mapSatBtn;
    @BindView(R.id.snapshot_holder1)
    ImageView snapshotHolder1;
    @BindView(R.id.snapshot_holder2)
    ImageView snapshotHolder2;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.switch_map_group)
    ViewGroup switchMapGroup;
    @BindView(R.id.mapContainer)
    ViewGroup mapContainer;

    /**
     * Created in code in onCreate and inserted into mapContainer, not inflated from the layout.
     */
    private MapView map;
    /**
     * The latest street and satellite snapshots, in that order.
     */
    private final Image[] snapshots = new Image[2];
    /**
     * Set by done once the snapshots are part of the returned result, so onDestroy leaves their
     * files to the caller.
     */
    private boolean returned;

    @Override
    protected int getContentId() {
        return R.layout.activity_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeAsUp(true);
        map = new MapView(this);
        // Under the progress bar.
        mapContainer.addView(map, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An incoming contribution only seeds the point; its earlier snapshots are not loaded, so
        // snapshots starts empty on every open.
        Contribution contribution = (Contribution) getIntent().getSerializableExtra("contribution");
        if (contribution != null && contribution.getMapLocation() != null) {
            map.lat = contribution.getMapLocation().getLatitude();
            map.lon = contribution.getMapLocation().getLongitude();
        }
        mapStreetBtn.setOnClickListener(v -> snapshot(false));
        mapSatBtn.setOnClickListener(v -> snapshot(true));
        findViewById(R.id.done).setOnClickListener(v -> done());
    }

    private void snapshot(boolean satellite) {
        // The mode and the button selection change even without a point; only writing a snapshot
        // needs one.
        map.satellite = satellite;
        map.invalidate();
        mapStreetBtn.setSelected(!satellite);
        mapSatBtn.setSelected(satellite);
        if (map.lat == null) {
            return;
        }
        // Math.max(1, ...) keeps createBitmap, which rejects a zero size, working when the view
        // has not been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, map.getWidth()), Math.max(1, map.getHeight()), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        // Point and mode are captured now, so a tap during the write does not change this
        // snapshot; the url is filled in only after the file is written.
        Image image = new Image(null, false, null, map.lat, map.lon, satellite);
        progress.setVisibility(View.VISIBLE);
        // File creation and JPEG compression at quality 90 run on the io scheduler and the result
        // is handled on the main thread. try-with-resources closes the stream even when compress
        // throws.
        Single.fromCallable(() -> {
            Uri uri = FileUtils.createImageUri(this);
            try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            return uri;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(uri -> {
                    // Slot 0 is street and 1 is satellite. The earlier file in the slot is deleted
                    // before the new image replaces it, so each mode keeps at most one file.
                    int i = satellite ? 1 : 0;
                    delete(snapshots[i]);
                    image.setUrl(uri.toString());
                    snapshots[i] = image;
                    (satellite ? snapshotHolder2 : snapshotHolder1).setImageBitmap(bitmap);
                    progress.setVisibility(View.GONE);
                }, e -> {
                    // On failure the slot keeps its previous snapshot and only the progress bar is
                    // hidden.
                    NotificationUtils.error(mapContainer, e);
                    progress.setVisibility(View.GONE);
                });
    }

    private void done() {
        // Without a point no result is set, so the caller receives the default RESULT_CANCELED.
        if (map.lat != null) {
            List<Image> taken = new ArrayList<>();
            for (Image image : snapshots) {
                if (image != null) {
                    taken.add(image);
                }
            }
            // Five decimals with Locale.ENGLISH, so the decimal point does not depend on the
            // device locale: lat 12.3456789 and lon -4.5 give "12.34568, -4.50000".
            String address = String.format(Locale.ENGLISH, "%.5f, %.5f", map.lat, map.lon);
            setResult(RESULT_OK, new Intent().putExtra("result", new MapLocation(map.lat, map.lon, address, taken)));
            returned = true;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Snapshots that were not handed back would be left behind.
        if (!returned) {
            for (Image image : snapshots) {
                delete(image);
            }
        }
    }

    private void delete(Image image) {
        if (image != null) {
            // Every stored url is a content Uri from FileUtils.createImageUri, which is what lets
            // the ContentResolver delete it.
            getContentResolver().delete(Uri.parse(image.getUrl()), null, null);
        }
    }

    /**
     * Stand-in for a map: a latitude/longitude grid in street or satellite colours with a marker at
     * the point, which a tap moves.
     */
    static class MapView extends View {
        boolean satellite;
        Double lat, lon;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only lifting the finger sets the point. Returning true for every event claims
            // ACTION_DOWN, which is needed for ACTION_UP to arrive.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // x maps linearly onto -180..180 and y onto 90..-90. On a 720-pixel-wide view, x =
                // 540 gives 540/720*360 - 180 = 90; the top edge is latitude 90 and the bottom
                // -90.
                lon = (double) event.getX() / getWidth() * 360 - 180;
                lat = 90 - (double) event.getY() / getHeight() * 180;
                invalidate();
                // performClick is called next to the touch handling, as accessibility services
                // expect of views that handle taps.
                performClick();
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(satellite ? 0xFF2E4A2E : 0xFFE8E4D8);
            paint.setColor(satellite ? 0xFF8FA88F : 0xFFB0A890);
            // i runs from 1 to 11, drawing 11 vertical and 11 horizontal lines that split the view
            // into 12 by 12 cells.
            for (int i = 1; i < 12; i++) {
                canvas.drawLine(getWidth() * i / 12f, 0, getWidth() * i / 12f, getHeight(), paint);
                canvas.drawLine(0, getHeight() * i / 12f, getWidth(), getHeight() * i / 12f, paint);
            }
            if (lat != null) {
                paint.setColor(0xFFD32F2F);
                // This is the inverse of the mapping in onTouchEvent, so the 12-pixel marker lands
                // where the tap was: lon 90 on a 720-wide view gives x = 270/360*720 = 540.
                canvas.drawCircle((float) ((lon + 180) / 360 * getWidth()), (float) ((90 - lat) / 180 * getHeight()), 12, paint);
            }
        }
    }
}
