/*
 * Drives NewsActivity under Robolectric against StubServer to check the news list for a signed-in
 * user and for a guest, and what the screen shows when loading fails. Before each test, setUp
 * points the app at StubServer, resets it and starts a new AppFacade, so logins and list state do
 * not carry over between tests. Each test launches the screen through Screens and then polls with
 * Screens.await until the adapter reaches an expected item count. The static texts and tap helpers
 * walk the view tree by text; they are public, so other test classes can call them.
 */
package com.dortevan.trp.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.network.RetrofitNetwork;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the news list, paid for a signed-in user, free for a guest. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        // The facade is started only after the app is pointed at StubServer and the server is
        // reset; the failed-load test also rebuilds the facade after it changes a base URL.
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
    }

    /** The texts shown under the view. */
    public static List<String> texts(View v) {
        // Walks the tree depth-first, parent before children. isShown is false when any ancestor
        // is hidden, so the children of a GONE group are still visited but none of them is added.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Taps the row or item that holds the text. */
    public static void tap(View root, String text) {
        // Takes the first TextView whose text matches, in depth-first order, then climbs from it
        // to the nearest ancestor that has a click listener (normally the row) and clicks that
        // ancestor.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Matches on exact string equality and returns the first hit in depth-first order, or null
     * when nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Reads SwipeRefreshLayout's private mListener field by reflection and calls onRefresh
     * directly, which starts the screen's refresh without any touch gesture. The call depends on
     * that field name: if the field is absent, getDeclaredField throws NoSuchFieldException.
     */
    private static void pull(NewsActivity news) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(news.findViewById(R.id.swipe))).onRefresh();
    }

    /**
     * Counts adapter items, not laid-out children, so rows that are off screen still count.
     */
    private static int rows(NewsActivity news) {
        return ((RecyclerView) news.findViewById(R.id.list_news)).getAdapter().getItemCount();
    }

    @Test
    public void signedInTheListPagesOnScrollAndRefreshesFromPageOne() throws Exception {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        NewsActivity news = Screens.launch(NewsActivity.class);
        // The first page holds 10 of the 12 results that the summary reports below.
        Screens.await(() -> rows(news) == 10);
        assertEquals(View.VISIBLE, news.findViewById(R.id.predicates).getVisibility());
        assertTrue(texts(news.findViewById(R.id.filterSummary)).contains("12 results"));
        assertTrue(texts(news.findViewById(R.id.list_news)).contains("Harbour Line reaches halfway mark"));

        ((RecyclerView) news.findViewById(R.id.list_news)).scrollBy(0, 2000);
        // Scrolling 2000px past the end loads the next page: 10 + 2 = 12, which is every result.
        Screens.await(() -> rows(news) == 12);
        pull(news);
        // The refresh starts again from page one, so the count falls back to 10 instead of staying
        // at 12.
        Screens.await(() -> rows(news) == 10);
    }

    @Test
    public void aGuestGetsTheFreeListWithoutTheBarAndSigningInResetsIt() throws Exception {
        NewsActivity news = Screens.launch(NewsActivity.class);
        // A guest gets the free list of 5 items, with neither the predicates bar nor the results
        // summary.
        Screens.await(() -> rows(news) == 5);
        assertEquals(View.GONE, news.findViewById(R.id.predicates).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.filterSummary).getVisibility());
        ((RecyclerView) news.findViewById(R.id.list_news)).scrollBy(0, 2000);
        // Settles for a fixed time and then checks that the count has not changed, because a
        // guest's list must not page on scroll and so there is no new count to wait for.
        Screens.settle(300);
        assertEquals(5, rows(news));

        // Signs in while the screen is open. The test waits for the bar to appear, then refreshes
        // to load the signed-in list of 10.
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        Screens.await(() -> news.findViewById(R.id.predicates).getVisibility() == View.VISIBLE);
        pull(news);
        Screens.await(() -> rows(news) == 10);
        assertEquals(View.VISIBLE, news.findViewById(R.id.filterSummary).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheUnexpectedError() throws Exception {
        // Binding to port 0 takes a free ephemeral port, and the socket closes when the try block
        // ends, so the URL points at a port where nothing is listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            RetrofitNetwork.freeNewsBaseUrl = "http://" + StubServer.MAIN_HOST + ":" + closed.getLocalPort() + "/trc/api/";
        }
        // A new facade is started after freeNewsBaseUrl changes, so the guest list is loaded from
        // the closed port.
        facade = Facades.start();
        NewsActivity news = Screens.launch(NewsActivity.class);
        Screens.await(() -> texts(news.getWindow().getDecorView()).contains(news.getString(R.string.unexpected_error)));
        // After the failure the error text is shown and the list stays empty.
        assertEquals(0, rows(news));
    }
}
