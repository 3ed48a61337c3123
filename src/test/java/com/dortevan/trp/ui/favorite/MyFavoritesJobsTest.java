/*
 * Robolectric tests that drive the favourites screen as a user would, and check what it shows
 * against what the favourite service stores. Each test resets the stub server and starts a fresh
 * facade, and signs in through the facade's user service where it needs to. It then reaches the
 * screen from the news drawer or by launching it directly. The helpers find views by their visible
 * text, switch pager tabs and wait until a tab's adapter holds an expected count. After each
 * click, the test reads Screens.nextStarted to inspect the intent that click produced.
 */
package com.dortevan.trp.ui.favorite;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.projects.project.ProjectActivity;
import com.dortevan.trp.ui.user.LoginActivity;
import com.dortevan.trp.ui.user.TrialActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J15 my favourites: guest screen, four tabs, paging, remove, open. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesJobsTest {

    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        // The server is reset before the facade starts, so favourites added or removed by one test
        // do not carry into the next.
        StubServer.reset();
        facade = Facades.start();
    }

    /** Taps the drawer row showing name, as a user would. */
    static void tapDrawer(Activity a, String name) {
        // Waits until the label exists, because find returns null until then and the walk up its
        // parents below would start from a null row.
        Screens.await(() -> find(a.getWindow().getDecorView(), name) != null);
        View row = find(a.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose text matches exactly,
     * with contentEquals comparing characters so that styled text still matches. It returns null
     * when no view matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // The instanceof test sits in the loop condition, so a leaf view never enters the loop and
        // is never cast to ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * The drawer tap only records the intent it started; launching that intent gives whichever
     * activity it names, which for a guest is the not-logged variant.
     */
    private static Activity openFromDrawer(Activity from) {
        tapDrawer(from, from.getString(R.string.my_favorites));
        return Screens.launch(Screens.nextStarted());
    }

    /**
     * Finds the fragment by its title resource rather than by pager position, and returns null
     * until the pager has created that tab.
     */
    private static FavoriteFragment tab(MyFavoritesActivity a, int title) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteFragment && ((FavoriteFragment) f).getTitle() == title) return (FavoriteFragment) f;
        }
        return null;
    }

    private static FavoriteFragment shown(MyFavoritesActivity a, int index, int title, int count) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(index);
        // The condition is re-evaluated until the tab exists, has an adapter and holds exactly
        // count rows. For example, shown(a, 0, R.string.projects, 3) waits for the three favourite
        // projects to load.
        Screens.await(() -> tab(a, title) != null && tab(a, title).adapter != null && tab(a, title).adapter.getItemCount() == count);
        return tab(a, title);
    }

    private List<String> projectsAtStandIn() {
        // Refreshes the favourite projects from the server first, so the first emission read next
        // reflects any removal the screen made.
        facade.getFavoriteService().requestProjects(false).blockingAwait();
        List<String> ids = new ArrayList<>();
        for (Object p : ((Response<?>) facade.getFavoriteService().projects().blockingFirst()).getItems()) ids.add(((Project) p).getId());
        return ids;
    }

    @Test
    public void aGuestIsOfferedLogInAndTrial() {
        Activity a = openFromDrawer(Screens.launch(NewsActivity.class));
        assertTrue(a instanceof MyFavoritesActivityNotLogged);
        a.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        a.findViewById(R.id.request_trial).performClick();
        assertEquals(TrialActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedInFourTabsFilledRemoveAsksFirstAndRowsOpen() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        MyFavoritesActivity a = (MyFavoritesActivity) openFromDrawer(Screens.launch(NewsActivity.class));
        FavoriteFragment projects = shown(a, 0, R.string.projects, 3);
        shown(a, 1, R.string.companies, 1);
        shown(a, 2, R.string.reading_list, 1);
        FavoriteFragment contacts = shown(a, 3, R.string.contacts, 1);
        assertNotNull(find(contacts.list, "Lena Hart"));
        // Returning to the projects tab waits again for its three rows, so row 0's view holder
        // exists before it is clicked.
        shown(a, 0, R.string.projects, 3);

        projects.list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = Screens.nextStarted();
        assertEquals(ProjectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P01", opened.getStringExtra(ProjectActivity.EXTRA_PROJECT_ID));

        // The star inside row 0 asks for confirmation before removing. Confirming drops the list
        // from 3 to 2 rows, and the server keeps P03 and P04, so P01 is the project removed.
        projects.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.ask_remove_from_favorites), org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.await(() -> projects.adapter.getItemCount() == 2);
        assertEquals(java.util.Arrays.asList("P03", "P04"), projectsAtStandIn());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        // Adding nine projects to the three already favourited gives 12. The first page shows 10,
        // and reaching the end must fetch the remaining 2.
        for (String id : new String[]{"P02", "P05", "P06", "P07", "P08", "P09", "P10", "P11", "P12"}) {
            facade.getFavoriteService().add("Project", id).blockingGet();
        }
        MyFavoritesActivity a = Screens.launch(MyFavoritesActivity.class);
        FavoriteFragment projects = shown(a, 0, R.string.projects, 10);
        projects.list.scrollBy(0, 5000);
        Screens.await(() -> projects.adapter.getItemCount() == 12);
    }

    @Test
    public void theTabsSurviveRecreation() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        // setup drives the activity to resumed; recreate rebuilds it, and c.get() then returns the
        // new instance, which must load its three projects again.
        ActivityController<MyFavoritesActivity> c = Robolectric.buildActivity(MyFavoritesActivity.class).setup();
        shown(c.get(), 0, R.string.projects, 3);
        c.recreate();
        shown(c.get(), 0, R.string.projects, 3);
    }
}
