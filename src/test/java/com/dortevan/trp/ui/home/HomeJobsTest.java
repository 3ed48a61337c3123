/*
 * Robolectric tests of the home screen and of the favourite star on project and company profiles.
 * Each test resets the stub server and starts a fresh facade, and home signs in and waits until
 * all three home sections show their expected entries. opened checks the class and one string
 * extra of the next started intent and returns that intent. star presses a profile's favourite
 * menu item, waits for a new result intent, and hands it to home through receiveResult as if the
 * profile had finished. It then compares the selected state of home's tagged view with the
 * returned favourite id, while the Firebase topic checks confirm that subscription follows the
 * favourite and the notification setting.
 */
package com.dortevan.trp.ui.home;

import static com.dortevan.trp.ui.news.NewsJobsTest.tap;
import static com.dortevan.trp.ui.news.NewsJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.persistence.SharedFavoriteStorage;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.companies.CompaniesActivity;
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.ui.news.ArticleActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.projects.project.ProjectActivity;
import com.dortevan.trp.ui.user.LoginActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** J5 home, and J14 the favourite star of a project and a company shown back on home. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
    }

    private HomeActivity home() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        HomeActivity home = Screens.launch(HomeActivity.class);
        // Waiting for all three sections here lets each test tap any of them without a wait of its
        // own.
        Screens.await(() -> texts(home.findViewById(R.id.featured_news)).contains("Harbour Line reaches halfway mark")
                && texts(home.findViewById(R.id.most_viewed_projects)).contains("Port Alder Harbour Light Rail")
                && texts(home.findViewById(R.id.most_viewed_companies)).contains("Harrowgate Civil Works"));
        return home;
    }

    private static Intent opened(Class<?> type, String extra, String value) {
        Intent intent = Screens.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A null extra skips the extra check, which the section-navigation taps use.
        if (extra != null) assertEquals(value, intent.getStringExtra(extra));
        return intent;
    }

    @Test
    public void homeShowsTheMostViewedAndFeaturedAndOpensThem() {
        HomeActivity home = home();
        assertTrue(texts(home.findViewById(R.id.most_viewed_projects)).contains("Port Alder Harbour Light Rail"));
        assertTrue(texts(home.findViewById(R.id.most_viewed_companies)).contains("Harrowgate Civil Works"));

        tap(home.findViewById(R.id.most_viewed_projects), "Port Alder Harbour Light Rail");
        opened(ProjectActivity.class, "project_id", "P01");
        tap(home.findViewById(R.id.most_viewed_companies), "Harrowgate Civil Works");
        opened(CompanyActivity.class, "company_id", "C01");
        tap(home.findViewById(R.id.featured_news), "Harbour Line reaches halfway mark");
        opened(ArticleActivity.class, "article_id", "N01");

        tap(home.findViewById(R.id.bottom_bar), "News");
        opened(NewsActivity.class, null, null);
        tap(home.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view), "Companies");
        opened(CompaniesActivity.class, null, null);
        // After switching to another top-level section, home finishes rather than staying in the
        // back stack.
        assertTrue(home.isFinishing());
    }

    @Test
    public void aGuestMeetsTheSignInDialogThatLeadsBackHome() {
        // No sign-in, so choosing Home from the news bottom bar meets the sign-in dialog.
        NewsActivity news = Screens.launch(NewsActivity.class);
        tap(news.findViewById(R.id.bottom_bar), "Home");
        Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(news.getString(R.string.you_need_to_login), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = opened(LoginActivity.class, null, null);
        // The login intent carries an intent naming HomeActivity, the screen the guest asked for.
        assertEquals(HomeActivity.class.getName(), ((Intent) login.getParcelableExtra("openable_activity")).getComponent().getClassName());
    }

    /** Stars the item on its profile, hands the result to home and returns the new favourite id. */
    private static String star(HomeActivity home, Intent intent, Activity profile, String tag) {
        ShadowActivity shadow = shadowOf(profile);
        // The previous result is kept so the wait below compares by reference. This also works on
        // a second press, when a result intent already exists.
        Intent before = shadow.getResultIntent();
        shadow.clickMenuItem(R.id.favorite);
        Screens.await(() -> shadow.getResultIntent() != before);
        shadowOf(home).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        // A non-null fav_id means the press added a favourite, and null means it removed one. The
        // tag, such as "Project:P06", picks the matching view on home, whose selection must agree.
        String id = shadow.getResultIntent().getStringExtra("fav_id");
        assertEquals(id != null, home.findViewById(android.R.id.content).findViewWithTag(tag).isSelected());
        return id;
    }

    @SuppressWarnings("unchecked")
    private List<String> favouriteProjects() {
        facade.getFavoriteService().requestProjects(false).blockingAwait();
        List<Project> items = ((Response<Project>) facade.getFavoriteService().projects().blockingFirst()).getItems();
        return items.stream().map(Project::getId).collect(Collectors.toList());
    }

    private static Activity profile(Intent intent, String name) {
        Activity profile = Screens.launch(intent);
        Screens.await(() -> texts(profile.findViewById(R.id.name)).contains(name));
        return profile;
    }

    @Test
    public void theStarOfAProjectAndACompanyAddsAndRemovesTheFavouriteAndItsPushTopic() {
        HomeActivity home = home();
        tap(home.findViewById(R.id.most_viewed_projects), "Estavia Coastal Desalination Works");
        Intent intent = opened(ProjectActivity.class, "project_id", "P06");
        Activity project = profile(intent, "Estavia Coastal Desalination Works");
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("P06"));
        assertTrue(star(home, intent, project, "Project:P06") != null);
        // The topic is awaited because subscription completes after the star's result; removal is
        // then checked at once.
        Screens.await(() -> FirebaseMessaging.getInstance().getTopics().contains("P06"));
        assertTrue(favouriteProjects().contains("P06"));
        assertNull(star(home, intent, project, "Project:P06"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("P06"));
        assertFalse(favouriteProjects().contains("P06"));

        tap(home.findViewById(R.id.most_viewed_companies), "Harrowgate Civil Works");
        intent = opened(CompanyActivity.class, "company_id", "C01");
        Activity company = profile(intent, "Harrowgate Civil Works");
        assertTrue(star(home, intent, company, "Company:C01") != null);
        assertNull(star(home, intent, company, "Company:C01"));
    }

    @Test
    public void withPushesOffAFavouriteProjectGetsNoTopic() {
        // Notifications are turned off in local favourite storage for account u-1001 before
        // signing in.
        new SharedFavoriteStorage(Screens.app()).setNotificationsEnabled("u-1001", false).blockingAwait();
        HomeActivity home = home();
        tap(home.findViewById(R.id.most_viewed_projects), "Estavia Coastal Desalination Works");
        Intent intent = opened(ProjectActivity.class, "project_id", "P06");
        assertTrue(star(home, intent, profile(intent, "Estavia Coastal Desalination Works"), "Project:P06") != null);
        // Absence cannot be awaited, so a fixed settle gives any subscription time to happen
        // before asserting none did.
        Screens.settle(500);
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("P06"));
    }
}
