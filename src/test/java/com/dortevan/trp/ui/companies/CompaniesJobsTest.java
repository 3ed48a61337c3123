/*
 * Exercises the companies list screen, CompaniesActivity, under Robolectric against StubServer.
 * Each test points the app at StubServer, resets it and starts the facade, then usually signs in
 * before the screen opens. Because loads finish asynchronously, tests wait with Screens.await for
 * the adapter to reach a known row count before asserting: 10 for the first page and 11 once the
 * next page has loaded. The static helpers find the list, scroll a row into view before reading
 * it, read text from rows or the whole window, and fire the swipe layout's refresh listener;
 * CompanyJobsTest reuses list, row, text and pull. The tests cover paging, refresh, sorting,
 * filters, favourite stars and the sign-in dialog shown to guests.
 */
package com.dortevan.trp.ui.companies;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.ui.home.HomeActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.user.LoginActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J10: the companies list against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesJobsTest {

    /**
     * Rebuilt for each test in setUp. Tests use it to sign in and also to query the back end
     * directly, so they can check what a tap on the screen changed there.
     */
    private AppFacade facade;

    /**
     * The facade is started only after StubServer has been pointed at and reset, so every test
     * begins from the same server data and the fixed counts below hold.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
    }

    /**
     * blockingAwait makes the login finish before the screen launches, so the screen starts signed
     * in. The method returns only once the first page of 10 rows is in the adapter.
     */
    private CompaniesActivity open() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        CompaniesActivity a = Screens.launch(CompaniesActivity.class);
        Screens.await(() -> list(a).getAdapter().getItemCount() == 10);
        return a;
    }

    /**
     * Package-private and static so that CompanyJobsTest can find the same list in its own setUp.
     */
    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.companies);
    }

    /**
     * The cast expects the id to name a TextView; a missing id or another view type fails the test
     * with an exception rather than an assertion.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so a view anywhere in the window can be read, not
     * only one in the content area.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A RecyclerView binds holders only for positions that are laid out. Scrolling first and then
     * settling for 200 ms lets the layout pass run, so findViewHolderForAdapterPosition does not
     * return null for an off-screen row.
     */
    static View row(Activity a, int position) {
        RecyclerView list = list(a);
        list.scrollToPosition(position);
        Screens.settle(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pull to refresh: what the swipe layout calls when the user pulls. */
    static void pull(Activity a) throws ReflectiveOperationException {
        // The listener field is private, so it is read by reflection. Calling onRefresh on it runs
        // the screen's refresh without having to simulate a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swipe))).onRefresh();
    }

    /**
     * Reads the names through row, which scrolls to each position in turn, so rows that start off
     * screen are read as well.
     */
    private static List<String> names(Activity a) {
        RecyclerView list = list(a);
        return java.util.stream.IntStream.range(0, list.getAdapter().getItemCount())
                .mapToObj(i -> text(row(a, i), R.id.name)).collect(Collectors.toList());
    }

    @Test
    public void j10TheBottomBarOpensTheListWhichPagesRefreshesAndOpensAProfile() throws Exception {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        HomeActivity home = Screens.launch(HomeActivity.class);
        ((BottomNavigationBar) home.findViewById(R.id.bottom_bar)).selectTab(2);
        // Selecting tab 2 makes the home screen start an activity. Screens.nextStarted returns
        // that Intent, and launching it builds the screen the tab asked for.
        Activity a = Screens.launch(Screens.nextStarted());
        assertTrue(a instanceof CompaniesActivity);
        Screens.await(() -> list(a).getAdapter().getItemCount() == 10);
        // The header reads 11 while only 10 rows are loaded, so the count it shows is the server's
        // total rather than the number of rows held.
        assertEquals("11 results", text(a, R.id.resultsCount));
        assertEquals("Latest updated date", text(a, R.id.sort_value));
        View first = row(a, 0);
        assertEquals("Tarrow and Pike Engineering", text(first, R.id.name));
        assertEquals("Buildings", text(first, R.id.topic));
        // The text is trimmed before comparing, so spaces around the country name don't count.
        assertEquals("Calvesse", text(first, R.id.country).trim());
        assertEquals("Private", text(first, R.id.ownership));
        assertEquals("02/06/2019", text(first, R.id.updated));
        // The row is scrolled into view first so that its holder exists. Row 3 is starred and row
        // 0 is not, which checks both states of the star.
        assertTrue(row(a, 3).findViewById(R.id.favorite).isSelected()); // Bluefen Power, a favourite
        assertFalse(first.findViewById(R.id.favorite).isSelected());

        // A 5000 px scroll takes the list to its end, which makes the screen fetch the next page;
        // the single extra row brings the total to 11.
        list(a).scrollBy(0, 5000);
        Screens.await(() -> list(a).getAdapter().getItemCount() == 11);
        assertEquals("Lowmoor Roadworks", text(row(a, 10), R.id.name));

        // A refresh reloads from page one, so the count drops from 11 back to 10. The spinner must
        // be off once the load is done.
        pull(a);
        Screens.await(() -> list(a).getAdapter().getItemCount() == 10);
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipe)).isRefreshing());

        row(a, 1).performClick();
        Intent profile = Screens.nextStarted();
        assertEquals(CompanyActivity.class.getName(), profile.getComponent().getClassName());
        // Row 1 holds company C01, and the list passes its id to the profile in the "company_id"
        // extra.
        assertEquals("C01", profile.getStringExtra("company_id"));
    }

    @Test
    public void aGuestMeetsTheSignInDialog() {
        // No login happens in this test, so selecting the companies tab shows the sign-in dialog
        // instead of opening the list.
        NewsActivity news = Screens.launch(NewsActivity.class);
        ((BottomNavigationBar) news.findViewById(R.id.bottom_bar)).selectTab(2);
        Screens.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to log in first", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen carries the screen to open after sign-in as a Parcelable Intent; here
        // that is the companies list.
        Intent after = login.getParcelableExtra("openable_activity");
        assertEquals(CompaniesActivity.class.getName(), after.getComponent().getClassName());
    }

    @Test
    public void sortingReloadsFromPageOneAndShowsInTheBar() {
        CompaniesActivity a = open();
        // Page two is loaded first, so that the later drop to 10 rows shows the sort reloaded from
        // page one rather than keeping both pages.
        list(a).scrollBy(0, 5000);
        Screens.await(() -> list(a).getAdapter().getItemCount() == 11);
        a.findViewById(R.id.sort).performClick();
        Screens.settle(300);
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the second entry in the sort dialog, with position 1 and id 1.
        options.performItemClick(options.getChildAt(1), 1, 1);
        // The count alone could reach 10 while the rows still hold the old order, so the wait also
        // requires the new first name. Under the new sort, the row that was eleventh comes first.
        Screens.await(() -> list(a).getAdapter().getItemCount() == 10 && "Lowmoor Roadworks".equals(text(row(a, 0), R.id.name)));
        assertEquals("Oldest updated date", text(a, R.id.sort_value));
        assertEquals("Fennick Surveying", text(row(a, 1), R.id.name));
    }

    @Test
    public void filtersReloadFromPageOneShowInTheBarAndClear() {
        CompaniesActivity a = open();
        // The filter and its value are taken from the facade's own filter list, so the Filter and
        // Content objects are the ones the screen works with. If no filter has that id, get()
        // throws and the test fails at this line.
        Filter ownership = facade.getCompaniesService().allFilters().blockingGet().getData().stream()
                .filter(f -> "ownershipType".equals(f.getId())).findFirst().get();
        Content government = ownership.getContent().stream().filter(c -> "Government".equals(c.getValue())).findFirst().get();
        // One filter with one chosen value, which is why the label reads "Filters (1)".
        Map<Filter, List<Content>> chosen = Collections.singletonMap(ownership, Collections.singletonList(government));
        a.setFilters(chosen);
        Screens.await(() -> list(a).getAdapter().getItemCount() == 2);
        assertEquals("2 results", text(a, R.id.resultsCount));
        assertEquals("Filters (1)", text(a, R.id.filters_label));
        assertTrue(text(a, R.id.filters_value).contains("Ownership"));
        assertEquals(java.util.Arrays.asList("Kestrel Bay Port Authority", "Marlowe Water Services"), names(a));

        // Clearing the filters reloads the unfiltered first page of 10 rows and puts the labels
        // back to their defaults.
        a.findViewById(R.id.clearFilters).performClick();
        Screens.await(() -> list(a).getAdapter().getItemCount() == 10);
        assertEquals("Filter", text(a, R.id.filters_label));
        assertEquals("No filter applied", text(a, R.id.filters_value));
    }

    @Test
    public void starsToggleAtTheBackEndAndFollowTheProfilesResult() {
        CompaniesActivity a = open();
        // Row 1 starts unstarred and row 3 starts starred, so the two clicks toggle in opposite
        // directions. The views are kept because the wait below reads their state directly.
        View harrowgate = row(a, 1).findViewById(R.id.favorite), bluefen = row(a, 3).findViewById(R.id.favorite);
        harrowgate.performClick();
        bluefen.performClick();
        Screens.await(() -> harrowgate.isSelected() && !bluefen.isSelected());
        // Refreshes the favourites from the back end before reading them. Afterwards only C01
        // remains, which shows that both toggles reached the server.
        facade.getFavoriteService().requestCompanies(false).blockingAwait();
        List<?> kept = ((Response<?>) facade.getFavoriteService().companies().blockingFirst()).getItems();
        assertEquals(Collections.singletonList("C01"), kept.stream().map(c -> ((Company) c).getId()).collect(Collectors.toList()));

        row(a, 2).performClick(); // Oakhollow Developments
        // These are the extras the profile screen puts in its result when it stars a company;
        // CompanyJobsTest checks that CompanyActivity returns them.
        Intent result = new Intent().putExtra("fav_type", "Company").putExtra("fav_entity_id", "C05").putExtra("fav_id", "F77");
        // The result is sent with the Intent the row click started, so the list can match it to
        // its own request and star row 2.
        shadowOf(a).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, result);
        Screens.settle(200);
        assertTrue(row(a, 2).findViewById(R.id.favorite).isSelected());
    }
}
