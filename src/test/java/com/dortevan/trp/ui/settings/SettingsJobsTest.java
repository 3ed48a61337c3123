/*
 * Robolectric tests of the push-notification switch. Signing in subscribes Firebase messaging
 * topics for the account's projects. The switch, reached through the settings row of the news
 * screen's drawer, removes and restores those subscriptions along with the favorite service's
 * stored flag. The tall-screen qualifier lays out the whole drawer, so the settings row can be
 * found in the view tree.
 */
package com.dortevan.trp.ui.settings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.api.FavoriteService;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.news.NewsActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J18 push setting. A tall screen shows the whole drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsJobsTest {

    private static final String ANN = "ann.morrow@example.com", PASS = "harbour-7";
    /**
     * Topic names expected once this account is signed in with notifications on.
     */
    private static final Set<String> ANN_PROJECTS = new HashSet<>(Arrays.asList("P01", "P03", "P04"));
    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        // The Firebase instance id is dropped before the facade starts, so the topic checks begin
        // from a fresh messaging identity.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        facade = Facades.start();
    }

    private static Set<String> topics() {
        return FirebaseMessaging.getInstance().getTopics();
    }

    /**
     * Depth-first search that returns the first view whose text matches, or null; contentEquals
     * compares the CharSequence without converting it to a String.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static SwitchCompat openSettings() {
        Activity news = Screens.launch(NewsActivity.class);
        String name = news.getString(R.string.settings);
        // Waits for the drawer entry to be laid out. The code then climbs from its text to the
        // direct child of the list, because the row is clicked as a list item.
        Screens.await(() -> find(news.getWindow().getDecorView(), name) != null);
        View row = find(news.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // Launches the screen the row started and returns its notification switch.
        return Screens.launch(Screens.nextStarted()).findViewById(R.id.enable_notifications);
    }

    @Test
    public void theSwitchIsOnByDefaultAndTurnsPushesOffAndOn() {
        facade.getUserService().login(ANN, PASS).blockingAwait();
        // Waiting for the subscriptions before opening settings means the switch starts from a
        // subscribed state.
        Screens.await(() -> topics().equals(ANN_PROJECTS));
        SwitchCompat push = openSettings();
        Screens.await(push::isChecked);
        FavoriteService favorites = facade.getFavoriteService();

        // Turning the switch off must clear every topic and store the flag as off. Turning it on
        // again restores both.
        push.performClick();
        Screens.await(() -> topics().isEmpty());
        assertFalse(favorites.isNotificationsEnabled().blockingGet());

        push.performClick();
        Screens.await(() -> topics().equals(ANN_PROJECTS));
        assertTrue(favorites.isNotificationsEnabled().blockingGet());
    }

    @Test
    public void aStoredOffIsShownAndKeptAcrossSignIns() {
        facade.getUserService().login(ANN, PASS).blockingAwait();
        Screens.await(() -> topics().equals(ANN_PROJECTS));
        // The off flag is stored, then the user signs out and back in to check that the new
        // sign-in does not resubscribe.
        facade.getFavoriteService().disableNotifications().blockingAwait();
        facade.getUserService().logout().blockingAwait();
        facade.getUserService().login(ANN, PASS).blockingAwait();
        SwitchCompat push = openSettings();
        // A fixed wait instead of an await, giving any resubscription time to happen before the
        // empty topic set is asserted.
        Screens.settle(1500);
        assertFalse(push.isChecked());
        assertTrue(topics().isEmpty());
        push.performClick();
        // After the switch is turned back on, the account's topics return.
        Screens.await(() -> topics().equals(ANN_PROJECTS));
    }
}
