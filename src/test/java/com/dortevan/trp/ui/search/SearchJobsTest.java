/*
 * Robolectric tests of the search flow, run against a stub server that is reset before each test.
 * A signed-in user opens the suggestion screen from a toolbar and types queries. The tests then
 * check which suggestion sections appear, which screens the clicks start, and which tracking
 * events the facade records. The results screen is read through helpers that find the list of the
 * visible pager tab and wait until it holds an expected row count. The paging, recreation and
 * retry tests skip the suggestions and start the results screen straight from an intent.
 */
package com.dortevan.trp.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.EntityType;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.home.HomeActivity;
import com.dortevan.trp.ui.news.ArticleActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.projects.project.ProjectActivity;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J13: search from the toolbar, suggestions, results by type. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Rebuilt in each setUp; tests sign in and read tracked events through it.
     */
    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        // The app is pointed at the stub server and the server's state is cleared before a new
        // facade is built, so every test starts from the same server data.
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
    }

    /**
     * Blocks until login completes, so the suggestion screen launched next already sees a
     * signed-in user.
     */
    private AutoSuggestActivity signedIn() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        return Screens.launch(AutoSuggestActivity.class);
    }

    /**
     * Checks that the intent targets the results screen and carries the expected "keyword" and
     * "type" extras, then launches it so callers can read its tabs.
     */
    private static Activity launch(Intent intent, String keyword, EntityType type) {
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(keyword, intent.getStringExtra("keyword"));
        assertEquals(type, intent.getSerializableExtra("type"));
        return Screens.launch(intent);
    }

    /** The list of the tab on show, once it holds count rows. */
    private static RecyclerView shownList(Activity search, int count) {
        // The visible fragment is looked up again on each poll because it may have no view yet;
        // the null check covers that window. For example, shownList(search, 10) returns only once
        // the adapter reports 10 items.
        Screens.await(() -> shown(search) != null && shown(search).getAdapter().getItemCount() == count);
        return shown(search);
    }

    private static RecyclerView shown(Activity search) {
        // A pager can hold fragments for tabs that are not on show, so the first fragment with the
        // user-visible hint and an inflated view is taken; null means none is ready yet.
        for (Fragment f : ((SearchActivity) search).getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(R.id.rvResults);
        }
        return null;
    }

    /**
     * Collects the "Keyword" parameter of each tracked event with this name, in recorded order, so
     * a test can compare it against an exact list.
     */
    private List<String> events(String name) {
        return facade.getTraac().getEvents().stream().filter(e -> e.getName().equals(name))
                .map(e -> e.getParams().get("Keyword")).collect(Collectors.toList());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theToolbarSearchSuggestsOpensProfilesAndShowsResultsByType() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        Activity home = Screens.launch(HomeActivity.class);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        // The toolbar item only records the intent under Robolectric, so the test launches that
        // intent itself.
        Intent intent = Screens.nextStarted();
        assertEquals(AutoSuggestActivity.class.getName(), intent.getComponent().getClassName());
        AutoSuggestActivity suggest = (AutoSuggestActivity) Screens.launch(intent);
        // Three quick queries without submitting; only the last one should reach the server once
        // the debounce has passed.
        suggest.searchView.setQuery("har", false);
        suggest.searchView.setQuery("harb", false);
        suggest.searchView.setQuery("harbour", false);
        RecyclerView projects = suggest.findViewById(R.id.rvProjects), news = suggest.findViewById(R.id.rvNews);
        // Waits on the row counts rather than asserting them, because suggestions arrive
        // asynchronously.
        Screens.await(() -> projects.getChildCount() == 3 && news.getChildCount() == 1);
        assertEquals(View.GONE, suggest.findViewById(R.id.label_companies).getVisibility());
        assertEquals(View.GONE, suggest.findViewById(R.id.rvContacts).getVisibility());
        assertEquals("Harbour Light Rail Civil Works Package", ((TextView) projects.getChildAt(1)).getText().toString());
        // Waiting past the debounce lets any pending request fire, so a single "harbour" event
        // shows that the partial queries were dropped and not merely still pending.
        Screens.settle(500);
        assertEquals("one request after the debounce", Collections.singletonList("harbour"), events("Search Action"));

        // The second project suggestion opens P02. Further down, the first row of the results list
        // opens P01, so the two lists order projects differently.
        projects.getChildAt(1).performClick();
        Intent profile = Screens.nextStarted();
        assertEquals(ProjectActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("P02", profile.getStringExtra("project_id"));
        news.getChildAt(0).performClick();
        Intent article = Screens.nextStarted();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("N01", article.getStringExtra("article_id"));

        // Submitting the query opens the results screen on the project type.
        suggest.searchView.setQuery("harbour", true);
        Activity search = launch(Screens.nextStarted(), "harbour", EntityType.PROJECT);
        RecyclerView results = shownList(search, 3);
        assertEquals("Port Alder Harbour Light Rail", text(results.getChildAt(0), R.id.name));
        results.getChildAt(0).performClick();
        Intent row = Screens.nextStarted();
        assertEquals(ProjectActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("P01", row.getStringExtra("project_id"));
    }

    @Test
    public void aGuestMeetsTheSignInDialog() {
        // No login in this test, so the search item meets a guest and must show a dialog instead
        // of starting a screen.
        Activity news = Screens.launch(NewsActivity.class);
        ((Toolbar) news.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(news.getString(R.string.you_need_to_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }

    @Test
    public void underThreeLettersNothingIsSuggestedNorSearched() {
        AutoSuggestActivity suggest = signedIn();
        // Two letters, with a wait longer than the debounce, so any request would already have
        // been sent.
        suggest.searchView.setQuery("ha", false);
        Screens.settle(1000);
        assertEquals(View.GONE, suggest.findViewById(R.id.rvProjects).getVisibility());
        suggest.searchView.setQuery("ha", true);
        Screens.settle(100);
        String message = suggest.getString(R.string.you_should_type_at_least_3_letters);
        // The whole window tree is searched, so the check does not depend on which view shows the
        // message.
        assertTrue(message, has(suggest.getWindow().getDecorView(), message));
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
        // Neither the typed nor the submitted short query may produce a search event.
        assertEquals(Collections.emptyList(), events("Search Action"));
    }

    /**
     * Depth-first match on exact text. For a view that is not a ViewGroup, the loop condition
     * fails at once and the method returns false.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void aSearchWithNoResultsSaysSoAndIsTracked() {
        AutoSuggestActivity suggest = signedIn();
        suggest.searchView.setQuery("zzyzx", false);
        // The no-results event is the signal that the reply has been handled; the short settle
        // lets the empty view's visibility change land.
        Screens.await(() -> events("No Results Search Action").contains("zzyzx"));
        Screens.settle(100);
        assertEquals(View.VISIBLE, suggest.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void showAllOpensTheChosenType() {
        AutoSuggestActivity suggest = signedIn();
        suggest.searchView.setQuery("harbour", false);
        // The news "show all" label becomes visible only after suggestions arrive. Clicking it
        // must open the results screen on the news type.
        Screens.await(() -> suggest.findViewById(R.id.label_news_showAll).getVisibility() == View.VISIBLE);
        suggest.findViewById(R.id.label_news_showAll).performClick();
        Activity search = launch(Screens.nextStarted(), "harbour", EntityType.NEWS);
        assertEquals("Harbour Line reaches halfway mark", text(shownList(search, 1).getChildAt(0), R.id.headline));
    }

    /**
     * Builds the results intent directly, so the one-letter keyword reaches the search without
     * passing the suggestion screen's length check.
     */
    private Intent projectsForA() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        return new Intent(Screens.app(), SearchActivity.class).putExtra("keyword", "a").putExtra("type", EntityType.PROJECT);
    }

    @Test
    public void resultsPageOnScroll() {
        Activity search = Screens.launch(projectsForA());
        // The first page fills 10 rows. Scrolling well past the end should append the next page,
        // and the second wait expects the list to grow to 12.
        RecyclerView results = shownList(search, 10);
        results.scrollBy(0, 10000);
        shownList(search, 12);
    }

    @Test
    public void resultsSurviveRecreation() {
        // The controller allows a recreate. c.get() then returns the new instance, so the second
        // check reads the recreated screen's list.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, projectsForA()).setup();
        shownList(c.get(), 10);
        c.recreate();
        shownList(c.get(), 10);
    }

    @Test
    public void aFailedFirstPageIsAskedAgainWhenTheTabReturns() {
        Intent intent = projectsForA();
        // Every request fails while the results screen opens and while the second tab is shown.
        StubServer.failRequests(true);
        Activity search = Screens.launch(intent);
        ViewPager pager = search.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        Screens.settle(4500); // three tries each, 1 s and 2 s apart
        // With the server healthy again, returning to the first tab must request its first page
        // anew for the list to fill to 10 rows.
        StubServer.failRequests(false);
        pager.setCurrentItem(0);
        shownList(search, 10);
    }

    @Test
    public void aContactSuggestionListsTheContactWithItsActions() {
        AutoSuggestActivity suggest = signedIn();
        suggest.searchView.setQuery("morrow", false);
        RecyclerView contacts = suggest.findViewById(R.id.rvContacts);
        Screens.await(() -> contacts.getChildCount() == 1);
        contacts.getChildAt(0).performClick();
        // Clicking a contact suggestion searches by the contact's full name rather than the typed
        // text.
        Activity search = launch(Screens.nextStarted(), "Felix Morrow", EntityType.CONTACT);
        View row = shownList(search, 1).getChildAt(0);
        assertEquals("Project Director", text(row, R.id.position));

        // Granted before the click, so adding the contact can go on to the insert-or-edit intent.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        row.findViewById(R.id.add_contact).performClick();
        Intent add = Screens.nextStarted();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        // The name passed to the contacts app carries a title prefix that the search keyword
        // lacks.
        assertEquals("Mr Felix Morrow", add.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Oakhollow Developments", add.getStringExtra(ContactsContract.Intents.Insert.COMPANY));

        row.findViewById(R.id.add_favorite).performClick();
        // Awaited, because the selected state may be set only after the click has returned.
        Screens.await(() -> row.findViewById(R.id.add_favorite).isSelected());
    }
}
