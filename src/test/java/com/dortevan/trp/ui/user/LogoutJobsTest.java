/*
 * Robolectric tests of logging out from the news screen's drawer. Each test starts from a reset
 * StubServer and a newly started facade. The first test signs in, waits for the push topics, taps
 * the "Log out" row, and checks four things: the screens started, the signed-out user, the dropped
 * topics, and the cleared push flag and credentials. It then starts the app again through the
 * splash screen. The second test checks that a guest's drawer lists no "Log out" row.
 */
package com.dortevan.trp.ui.user;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.SplashActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J4 log out. The screen is tall enough for the whole drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class LogoutJobsTest {

    /**
     * Push topics the first test expects after login; it waits for all three before logging out
     * and then checks that each one is gone.
     */
    private static final List<String> FAVOURITE_PROJECTS = Arrays.asList("P01", "P03", "P04");
    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        // Resetting the server and starting a new facade before every test keeps login state and
        // recorded data from one test out of the next.
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
        // Uses commit rather than apply, so both splash flags are written before any activity
        // reads them.
        Screens.app().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("first_run", false).putBoolean("refinitiv_notice_shown", true).commit();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text, in child order.
     * It then climbs to that view's ancestor whose parent is the RecyclerView, which is the whole
     * row that takes the click. It returns null when nothing matches. A match must sit inside a
     * RecyclerView, or the climb runs past the view tree.
     */
    private static View row(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        // The instanceof test in the loop condition stops at leaf views without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void logOutDisablesPushSignsOutAndLeavesNewsWithLogInOnTop() {
        // blockingAwait returns only once login has completed, so the topic check below starts
        // from a signed-in user.
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        // Topic subscription is awaited, not asserted, so the test logs out only after all three
        // subscriptions are in place.
        Screens.await(() -> FirebaseMessaging.getInstance().getTopics().containsAll(FAVOURITE_PROJECTS));
        Activity news = Screens.launch(NewsActivity.class);
        Screens.await(() -> row(news.getWindow().getDecorView(), "Log out") != null);
        row(news.getWindow().getDecorView(), "Log out").performClick();

        // Latest first: log in on top, then news, which cleared the task.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        Intent under = Screens.nextStarted();
        assertEquals(NewsActivity.class.getName(), under.getComponent().getClassName());
        assertTrue((under.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(facade.getUserService().user().blockingFirst().isLogged());
        for (String topic : FAVOURITE_PROJECTS) assertFalse(FirebaseMessaging.getInstance().getTopics().contains(topic));
        // The default in this read is true, so a missing key fails the assertion; only an explicit
        // false for this user passes.
        assertFalse(Screens.app().getSharedPreferences("com.dortevan.trp.persistence.SharedFavoriteStorage", Context.MODE_PRIVATE)
                .getBoolean("u-1001:pushes_enable", true));
        // Polled until the key is gone, unlike the checks above, which are read at once.
        Screens.await(() -> !Screens.app().getSharedPreferences("SharedUserStorage", Context.MODE_PRIVATE).contains("credentials"));

        // A newly started facade works from the cleared storage, as on a fresh app start; the
        // splash screen then goes to the news screen.
        Facades.start();
        Screens.launch(SplashActivity.class);
        assertEquals(NewsActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aGuestsDrawerHasNoLogOut() {
        // No login happens in this test, so the drawer belongs to a guest.
        Activity news = Screens.launch(NewsActivity.class);
        // Waiting for "Terms of use" shows that the drawer rows are built. The settle gives any
        // late rows time to appear, so a null for "Log out" cannot come just from an unloaded
        // drawer.
        Screens.await(() -> row(news.getWindow().getDecorView(), "Terms of use") != null);
        Screens.settle(300);
        assertNull(row(news.getWindow().getDecorView(), "Log out"));
    }
}
