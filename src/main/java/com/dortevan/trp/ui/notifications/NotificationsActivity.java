/*
 * Shows the user's notifications in a list, puts the unread count in the title, and lets the user
 * mark one notification read by swiping it left or mark all read from the menu. onCreate connects
 * the RecyclerView to an adapter fed by the notifications stream from the notifications service.
 * updateScreenData only asks the service to request notifications, and the list reaches the
 * adapter solely through that stream. One progress bar is shared by every service call here and by
 * the adapter. Each call shows it first and hides it on success or error.
 */
package com.dortevan.trp.ui.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialize.util.UIUtils;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.notification.Notification;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.DrawerActivity;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.widget.ActivityDrawerItem;
import com.dortevan.trp.widget.TrpBadgeStyle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class NotificationsActivity extends DrawerActivity {
    @BindView(R.id.list)
    RecyclerView notifications;

    @BindView(R.id.progress)
    ProgressBar progress;

    /**
     * Drawer entry for this screen, returned by getDrawerItem; selecting it calls startActivity
     * below.
     */
    public static final PrimaryDrawerItem DRAWER_ITEM = new ActivityDrawerItem()
            .withStartActivity(NotificationsActivity::startActivity)
            .withIcon(R.drawable.notifications_ico_on)
            .withBadgeStyle(new TrpBadgeStyle())
            .withName(R.string.notifications);

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NotificationsActivity.class);
        // OpenUtils decides how the activity is started and uses the appear transition.
        OpenUtils.startWithActivityTransitionIfLogged(context, intent, OpenUtils.ANIMATION_APPEAR);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_notifications;
    }

    @Override
    protected PrimaryDrawerItem getDrawerItem() {
        return DRAWER_ITEM;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notifications, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.mark_all_read:
                // Shown before the asynchronous call; both the success and error callbacks hide it
                // again.
                progress.setVisibility(View.VISIBLE);
                // Disposed when the activity is destroyed, and observed on the main thread because
                // both callbacks touch views.
                AppFacade.with(this)
                        .flatMapCompletable(appFacade -> appFacade.getNotificationsService().markAllAsRead())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> progress.setVisibility(View.GONE),
                                throwable -> {
                                    progress.setVisibility(View.GONE);
                                    Timber.e(throwable);
                                });

                // Returning true consumes the menu event, so the superclass does not handle it as
                // well.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getSupportActionBar().setDisplayShowTitleEnabled(true);
        showHomeAsUp(true);

        final NotificationsAdapter adapter = new NotificationsAdapter(progress);
        notifications.setLayoutManager(new LinearLayoutManager(this));
        notifications.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        notifications.setAdapter(adapter);


        // Maximum left swipe distance in pixels, converted from 80dp. A swipe is clamped to it,
        // and reaching it marks the notification as read.
        final float markAsReadPixels = UIUtils.convertDpToPixel(80, this);

        // No drag directions and only left swipes are enabled, so onMove is never used for
        // reordering.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // A row tagged "progress" has already sent its mark-as-read request, so it is not
                // drawn offset again and cannot send a second request.
                if (!"progress".equalsIgnoreCase((String) viewHolder.itemView.getTag())) {
                    // Any exception in this block is caught and ignored, so drawing continues with
                    // the other rows.
                    try {
                        final Notification notification = adapter.getItem(viewHolder.getAdapterPosition());
                        // Read notifications skip the drawing call entirely, so they do not slide
                        // when swiped.
                        if (!notification.isRead()) {
                            // Swiping stops at the mark-as-read distance; reaching it marks the notification as read
                            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                                // Left swipes give a negative dX. With a limit of 160, dX -200
                                // becomes -160, while dX -50 stays -50.
                                dX = Math.max(dX, -markAsReadPixels);
                            }

                            // This equals the limit only when the clamp above produced it: -200
                            // clamps to -160, and abs(-160) == 160. A partial swipe such as -50
                            // does not trigger.
                            if (Math.abs(dX) == markAsReadPixels) {
                                ((NotificationsAdapter.NotificationHolder) viewHolder).markAsRead.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.VISIBLE);
                                // Uses the row's context, and this call is not bound to the
                                // activity lifecycle.
                                AppFacade.with(viewHolder.itemView.getContext())
                                        .flatMapCompletable(appFacade -> appFacade.getNotificationsService().markAsRead(notification))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> progress.setVisibility(View.GONE), throwable -> {
                                            Timber.e(throwable);
                                            progress.setVisibility(View.GONE);
                                        });
                                // Resets the row to its resting position, and the tag blocks this
                                // holder from sending the request again.
                                dX = 0;
                                viewHolder.itemView.setTag("progress");
                            }
                            // Always passes isCurrentlyActive as true to the default drawing,
                            // together with the possibly clamped dX.
                            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, true);
                        }
                    } catch (Exception e) {}
                }
            }

        }).attachToRecyclerView(notifications);

        // Bound to the activity lifecycle. Each emitted response replaces the adapter's items and
        // rewrites the title; for example, an unread count of 3 is formatted into
        // notifications_with_counter.
        AppFacade.with(this)
                .flatMapPublisher(appFacade -> appFacade.getNotificationsService().notifications())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationResponse -> {
                    adapter.setItems(notificationResponse.getNotifications());

                    getSupportActionBar().setTitle(getString(R.string.notifications_with_counter, notificationResponse.getUnread()));
                },
                throwable -> Timber.e(throwable));
    }

    @Override
    protected void updateScreenData() {
        // The progress bar is shown until the request completes or fails. The refreshed list
        // arrives through the stream subscribed in onCreate, not through this call.
        progress.setVisibility(View.VISIBLE);
        AppFacade.with(this)
                .flatMapCompletable(appFacade -> appFacade.getNotificationsService().requestNotifications())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> progress.setVisibility(View.GONE),
                        throwable -> {
                            Timber.e(throwable);
                            progress.setVisibility(View.GONE);
                        });
    }
}
