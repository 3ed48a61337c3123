/*
 * Checks the notifications drawer item and the notifications screen for a signed-in user, and
 * opening a project from a push. setUp resets StubServer, starts a facade and logs in, so every
 * test begins with the same four unread notifications. The first test runs as one chain: the
 * drawer badge on the news screen, the list, a swipe, the mark-all menu item and then a row click.
 * Each step's assertions depend on the state left by the step before it. The second test seeds
 * SplashActivity's preferences, launches it with push extras and follows the intent it starts.
 */
package com.dortevan.trp.ui.notifications;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.SplashActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.projects.project.ProjectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** J16 notifications (list, badge, swipe, mark all, open) and J22 open from a push. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobsTest {

    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
    }

    /**
     * Compares with contentEquals on the CharSequence, so styled text matches by its characters
     * without calling toString first.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The drawer row showing name. */
    private static View drawerRow(Activity a, String name) {
        // Polls until the text appears anywhere in the window. It then climbs from the TextView to
        // the ancestor whose parent is a RecyclerView, which is the whole drawer row that holds
        // the badge.
        Screens.await(() -> find(a.getWindow().getDecorView(), name) != null);
        View row = find(a.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /**
     * The view with the given id must be a TextView inside the row, or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags the row left by hand, then draws the list, as the touch helper's frames would. */
    private static void swipeLeft(RecyclerView list, View row) {
        // The touch starts 5px inside the row's right edge at its vertical centre. Ten moves of
        // 30px each, 10ms apart, carry it 300px to the left, and no ACTION_UP is sent.
        float x = row.getWidth() - 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        // The bitmap takes the list's own size, so the list must already be laid out with a
        // non-zero width and height, or createBitmap throws. Drawing into it runs one draw pass of
        // the list.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void listNewestFirstSwipeMarksReadMarkAllAndRowOpensProject() {
        Activity news = Screens.launch(NewsActivity.class);
        View item = drawerRow(news, news.getString(R.string.notifications));
        // The drawer badge reads 4, the number of unread notifications after login.
        Screens.await(() -> "4".equals(text(item, R.id.material_drawer_badge)));
        item.performClick();
        // The drawer click only records the started intent, so the test launches that intent
        // itself.
        NotificationsActivity a = (NotificationsActivity) Screens.launch(Screens.nextStarted());
        RecyclerView list = a.findViewById(R.id.list);
        // Waits for both the adapter count and laid-out children, because getChildAt below needs
        // rows that are bound.
        Screens.await(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        assertEquals(a.getString(R.string.notifications_with_counter, 4), a.getSupportActionBar().getTitle());
        View first = list.getChildAt(0);
        // Rows are checked by position to show the newest notification first.
        assertTrue(text(first, R.id.description).startsWith("Port Alder Harbour Light Rail news"));
        assertTrue(text(list.getChildAt(1), R.id.description).startsWith("Bluefen Combined Cycle Plant news"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.unread).getVisibility());

        // A swipe on the first row marks only that row as read: the title counter falls from 4 to
        // 3, row 0 loses its unread dot and row 1 keeps its dot.
        swipeLeft(list, first);
        Screens.await(() -> a.getString(R.string.notifications_with_counter, 3).equals(a.getSupportActionBar().getTitle()));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unread).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.unread).getVisibility());

        // Mark all brings the title counter to 0, and the drawer badge on this screen is read
        // again and shows "0" too.
        Shadows.shadowOf(a).clickMenuItem(R.id.mark_all_read);
        Screens.await(() -> a.getString(R.string.notifications_with_counter, 0).equals(a.getSupportActionBar().getTitle()));
        assertEquals("0", text(drawerRow(a, a.getString(R.string.notifications)), R.id.material_drawer_badge));

        // After the list is marked read, a row still opens its project: position 1 starts
        // ProjectActivity with project id P04.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = Screens.nextStarted();
        assertEquals(ProjectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P04", opened.getStringExtra(ProjectActivity.EXTRA_PROJECT_ID));
    }

    @Test
    public void aPushWithClickActionOpensTheProjectItNames() {
        // commit writes the values before it returns, unlike apply, so they are in place when
        // SplashActivity starts on the next line.
        Screens.app().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("first_run", false).putBoolean("refinitiv_notice_shown", true).commit();
        // The extras have the shape of a push payload: click_action names the activity class and
        // project_id names the project to open.
        Screens.launch(new Intent(Screens.app(), SplashActivity.class)
                .putExtra("click_action", ProjectActivity.class.getName()).putExtra("project_id", "P03"));
        Intent push = Screens.nextStarted();
        // The started intent is resolved through the package manager to find the activity it
        // targets; the test then sets that component explicitly so it can launch the intent.
        ResolveInfo target = Screens.app().getPackageManager().resolveActivity(push, 0);
        assertEquals(ProjectActivity.class.getName(), target.activityInfo.name);
        Activity project = Screens.launch(push.setComponent(new ComponentName(Screens.app(), target.activityInfo.name)));
        // The profile has loaded once its name view shows the P03 project's name.
        Screens.await(() -> "Harbour Light Rail Station Fit-out Contract".equals(((TextView) project.findViewById(R.id.name)).getText().toString()));
    }
}
