/*
 * Covers app-wide behaviour: the navigation drawer for a guest and for a signed-in user, the
 * offline banner and the reload when the network returns, analytics events, and image annotation
 * through the cloud vision service. setUp prepares StubServer and a fresh facade; signIn logs in
 * without opening a screen. item finds a drawer entry by its name string resource, and click
 * selects that entry as a tap would and returns the screen it starts.
 */
package com.dortevan.trp.ui.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.dortevan.traac.model.catalog.Events;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.CloudDetectionType;
import com.dortevan.trp.logic.model.Tag;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.about.TermsOfUseActivity;
import com.dortevan.trp.ui.favorite.MyFavoritesActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.user.LoginActivity;
import com.dortevan.trp.ui.user.TrialActivity;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J21 drawer, J23 connectivity, J24 analytics, J25 image annotation. */
@RunWith(RobolectricTestRunner.class)
public class AppWideJobsTest {

    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
    }

    private void signIn() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
    }

    /**
     * Returns null when no entry has that name, which lets a test assert that logout is absent.
     */
    private static IDrawerItem item(DrawerActivity activity, int name) {
        for (IDrawerItem item : activity.drawer.getDrawerItems()) {
            if (item instanceof Nameable && ((Nameable) item).getName() != null
                    && ((Nameable) item).getName().getTextRes() == name) return item;
        }
        return null;
    }

    private static Intent click(DrawerActivity activity, int name) {
        // Passing true fires the entry's click listener as a user tap would, so the entry starts
        // its screen or intent.
        activity.drawer.setSelection(item(activity, name), true);
        return Screens.nextStarted();
    }

    @Test
    public void aGuestsDrawerOffersLogInAndTrialAndItsLinksOpenTheirPages() {
        NewsActivity news = Screens.launch(NewsActivity.class);
        // Lets the drawer header bind to the current user before its views are checked.
        Screens.settle(300);
        View header = news.drawer.getHeader();
        assertEquals(View.VISIBLE, header.findViewById(R.id.unauthored).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.authored).getVisibility());
        assertEquals(null, item(news, R.string.logout));
        header.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        header.findViewById(R.id.request_trial).performClick();
        assertEquals(TrialActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        // Feedback is a mailto SENDTO intent carrying a recipient address and the subject string
        // resource.
        Intent feedback = click(news, R.string.send_feedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
        assertArrayEquals(new String[]{"feedback@company.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(news.getString(R.string.feedback_subject), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Intent.ACTION_VIEW, click(news, R.string.privacy_policy).getAction());
        assertEquals(Intent.ACTION_VIEW, click(news, R.string.request_acc_details).getAction());

        Intent terms = click(news, R.string.terms_of_use);
        TermsOfUseActivity shown = (TermsOfUseActivity) Screens.launch(terms);
        WebView web = shown.findViewById(R.id.web);
        // The terms page loads its HTML later, so the test waits until the WebView has data loaded
        // with a base URL.
        Screens.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Terms"));
    }

    @Test
    public void aSignedInDrawerShowsTheUserAndLogOutAndFollowsTheScreen() {
        // Signs in before the screen opens, so the header starts in the signed-in state.
        signIn();
        MyFavoritesActivity favorites = Screens.launch(MyFavoritesActivity.class);
        Screens.settle(300);
        View header = favorites.drawer.getHeader();
        assertEquals(View.VISIBLE, header.findViewById(R.id.authored).getVisibility());
        assertEquals("ann.morrow@example.com", ((android.widget.TextView) header.findViewById(R.id.username)).getText().toString());
        assertNotEquals(null, item(favorites, R.string.logout));
        // The drawer's current selection is this screen's own entry.
        assertEquals(MyFavoritesActivity.DRAWER_ITEM.getIdentifier(), favorites.drawer.getCurrentSelection());
    }

    @Test
    public void goingOfflineShowsTheBannerAndComingBackReloads() {
        NewsActivity news = Screens.launch(NewsActivity.class);
        // Gives the first news load time to finish, so the swipe is not still refreshing when the
        // offline check runs.
        Screens.settle(1000);
        View banner = news.findViewById(R.id.no_internet);
        assertEquals(View.GONE, banner.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) news.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

        // A null active network means offline; the broadcast stands in for the system's
        // connectivity notice.
        shadowOf(cm).setActiveNetworkInfo(null);
        news.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Going offline shows the banner but starts no reload.
        assertFalse(news.swipe.isRefreshing());

        // A connected Wi-Fi network brings the app back online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        news.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Task by task, so the reload is seen starting before it can finish.
        for (int i = 0; i < 50 && banner.getVisibility() != View.GONE; i++) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.GONE, banner.getVisibility());
        // Coming back online hides the banner and starts a reload, which is still in progress when
        // the banner goes.
        assertTrue(news.swipe.isRefreshing());
    }

    @Test
    public void screenEventsReachTheTrackerWithConnectivityAndUser() {
        signIn();
        Screens.launch(NewsActivity.class);
        // Events reach the tracker later, so the test waits until the first one is recorded.
        Screens.await(() -> !facade.getTraac().getEvents().isEmpty());
        Events list = facade.getTraac().getEvents().get(0);
        assertEquals("List Action", list.getName());
        Map<String, String> params = list.getParams();
        assertEquals("News", params.get(Analytics.Property.NAME));
        // The event carries connectivity, the logged-in flag, and the signed-in account's e-mail
        // and id u-1001.
        assertEquals("Online", params.get(Analytics.Property.CONNECTIVITY));
        assertEquals("TRUE", params.get(Analytics.Property.USER_LOGGED_IN));
        assertEquals("ann.morrow@example.com", params.get(Analytics.Property.USER_EMAIL));
        assertEquals("u-1001", params.get(Analytics.Property.USER_ID));
    }

    @Test
    public void aPictureIsAnnotatedWithTextAndLabels() {
        // A 40x20 solid red PNG is sent once for text detection and once for label detection.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Tag text = facade.getCloudVisionService().requestTags(CloudDetectionType.TEXT_DETECTION, png.toByteArray()).blockingGet();
        Tag label = facade.getCloudVisionService().requestTags(CloudDetectionType.LABEL_DETECTION, png.toByteArray()).blockingGet();
        // Each request fills only its own annotation type: the text result starts with the image
        // size and has no labels, while the label result is red and has no text.
        assertTrue(text.getTextAnnotations(), text.getTextAnnotations().startsWith("40x20 image"));
        assertEquals(null, text.getLabelAnnotations());
        assertEquals("red", label.getLabelAnnotations());
        assertEquals(null, label.getTextAnnotations());
    }
}
