/*
 * Checks the projects list, the project profile and its tabs, and the contact actions, through
 * ProjectsActivity, ProjectActivity and ContactsAdapter against StubServer. setUp resets
 * StubServer and starts a facade, and every test except aGuestMeetsTheSignInDialog signs in. The
 * helpers cover the steps that recur. project launches a profile by id and waits for its name. tab
 * selects a tab and returns the pager that holds every page. row scrolls a list so a position is
 * bound. answer plays the system permission screen. started turns the next started intent into one
 * string that the tests compare.
 */
package com.dortevan.trp.ui.projects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.projects.project.ProjectActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import orwir.widget.expandable.layout.ExpandableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J8 projects list, J9 project profile, J17 contact actions, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsJobsTest {
    /**
     * The extra that carries the permission names in a permission result; answer builds the key
     * for the results by replacing NAMES with RESULTS.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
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

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls and settles so the holder is bound; findViewHolderForAdapterPosition gives null for
     * a position that is not laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.settle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A non-empty name view marks that the profile has loaded.
     */
    private static Activity project(String id) {
        Activity a = Screens.launch(new Intent(Screens.app(), ProjectActivity.class).putExtra(ProjectActivity.EXTRA_PROJECT_ID, id));
        Screens.await(() -> ((TextView) a.findViewById(R.id.name)).length() > 0);
        return a;
    }

    /**
     * Returns the whole view_pager, not the selected page, so id lookups search every page that is
     * attached.
     */
    private static View tab(Activity a, int index) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(index).select();
        Screens.settle(300);
        return a.findViewById(R.id.view_pager);
    }

    private static String header(View expandable) {
        return ((TextView) ((ExpandableLayout) expandable).getHeader().getView()).getText().toString();
    }

    /** Checks the permission the screen asks for, then answers as the system's request screen does. */
    private static void answer(Activity a, String asked, int result) {
        // The permission request is recorded as a started intent with ACTION_REQUEST_PERMISSIONS.
        // The request code and the first permission are joined as "code permission", for example
        // "1 android.permission.CALL_PHONE", and compared with asked.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(asked, shadowOf(a).getLastRequestedPermission().requestCode + " " + names[0]);
        // The app is granted the permission only when the answer is granted, so a later check by
        // the screen sees the same result.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(Screens.app()).grantPermissions(names);
        // Sends the names and a one-element results array back as the result of that request.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, names)
                .putExtra(PERMISSION_NAMES.replace("NAMES", "RESULTS"), new int[]{result}));
    }

    /** The next screen started: its class and the id it opens, or its action and data. */
    private static String started() {
        Intent next = Screens.nextStarted();
        // An intent without a component is rendered as action, scheme and scheme-specific part,
        // for example a call becomes the CALL action followed by "tel:" and the number. An
        // explicit intent gives its class name and the project id, or else company_id, which is
        // null when neither extra is set.
        return next.getComponent() == null ? next.getAction() + " " + next.getScheme() + ":" + next.getData().getSchemeSpecificPart() : next.getComponent().getClassName() + " "
                + (next.hasExtra(ProjectActivity.EXTRA_PROJECT_ID) ? next.getStringExtra(ProjectActivity.EXTRA_PROJECT_ID) : next.getStringExtra("company_id"));
    }

    @Test
    public void aGuestMeetsTheSignInDialog() {
        Activity news = Screens.launch(NewsActivity.class);
        ProjectsActivity.startActivity(news);
        Screens.settle(300);
        // A guest gets the sign-in dialog instead of the projects list.
        assertEquals(news.getString(R.string.you_need_to_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing is started.
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }

    @Test
    public void theListPagesSortsFiltersRefreshesAndOpensAProject() throws Exception {
        signIn();
        ProjectsActivity a = Screens.launch(ProjectsActivity.class);
        RecyclerView list = a.findViewById(R.id.projects);
        // The first page holds 10 of the 12 results.
        Screens.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("12 results", text(a.getWindow().getDecorView(), R.id.resultsCount));
        assertEquals(a.getString(R.string.latest_start_date), text(list.getRootView(), R.id.sort_value));
        View first = row(list, 0);
        assertEquals("Estavia Offshore Gas Pipeline|Ongoing|Energy|$1.1B|01/02/2019", text(first, R.id.name) + "|" + text(first, R.id.status)
                + "|" + text(first, R.id.topic) + "|" + text(first, R.id.value) + "|" + text(first, R.id.date));
        assertEquals("Estavia", text(first, R.id.country).trim());

        list.scrollBy(0, 5000);
        // Scrolling to the end loads the last page: 10 + 2 = 12.
        Screens.await(() -> list.getAdapter().getItemCount() == 12);

        a.findViewById(R.id.sort).performClick();
        Screens.settle(300);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 is highest project value. The list reloads from page one, so the wait needs
        // both the count back at 10 and a new top row.
        sort.getListView().performItemClick(null, 2, 2);
        Screens.await(() -> list.getAdapter().getItemCount() == 10 && "Port Alder Harbour Light Rail".equals(text(row(list, 0), R.id.name)));
        assertEquals(a.getString(R.string.highest_project_value), text(a.getWindow().getDecorView(), R.id.sort_value));

        // Takes the projectCountry filter from the service and picks its second value, index 1.
        Filter country = facade.getProjectsService().allFilters().blockingGet().getData().stream().filter(f -> f.getId().equals("projectCountry")).findFirst().get();
        Map<Filter, java.util.List<Content>> chosen = new HashMap<>();
        chosen.put(country, Collections.singletonList(country.getContent().get(1)));
        // setFilters applies the choice directly, without going through the panels.
        a.setFilters(chosen);
        Screens.await(() -> "2 results".equals(text(list.getRootView(), R.id.resultsCount)));
        assertEquals("Filters (1)|Filtered by Country", text(list.getRootView(), R.id.filters_label) + "|" + text(list.getRootView(), R.id.filters_value));
        assertEquals("Bluefen Combined Cycle Plant", text(row(list, 0), R.id.name));
        // Clearing the filters brings back all 12 results.
        a.findViewById(R.id.clearFilters).performClick();
        Screens.await(() -> "12 results".equals(text(list.getRootView(), R.id.resultsCount)));

        // The project is added as a favourite through the service before the refresh, so only the
        // refresh can show the mark on the list.
        facade.getFavoriteService().add("Project", "P12").blockingGet();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The wait ends only when refreshing has stopped and the favourite mark shows on row 1.
        Screens.await(() -> !swipe.isRefreshing() && row(list, 1).findViewById(R.id.favorite).isSelected());

        row(list, 0).performClick();
        // The top row in this sort opens the profile of P01.
        assertEquals(ProjectActivity.class.getName() + " P01", started());
    }

    @Test
    public void theProfileShowsTheHeaderAndTheTabsItsDataCallsFor() {
        signIn();
        Activity a = project("P01");
        View root = a.getWindow().getDecorView();
        assertEquals("Transport|Port Alder Harbour Light Rail|Ongoing|Aldoria|Construction|01 May 2016 – 31 Dec 2021", text(root, R.id.topic) + "|"
                + text(root, R.id.name) + "|" + text(root, R.id.status) + "|" + text(root, R.id.country).trim() + "|" + text(root, R.id.phase)
                + "|" + text(root, R.id.start_completion_date));
        // The status colour is read from the background GradientDrawable and must match the colour
        // for an ongoing status.
        assertEquals(ContextCompat.getColor(a, R.color.status_ongoing),
                ((GradientDrawable) a.findViewById(R.id.status_view).getBackground()).getColor().getDefaultColor());
        TabLayout tabs = a.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append(' ');
        // Each tab title is followed by a space, hence the trailing space.
        assertEquals("Details Contacts Schedule Associated News ", titles.toString());

        View page = tab(a, 0);
        assertEquals("$2.4B|24 km Track length | 18 stations Stations", text(page, R.id.value) + "|" + text(page, R.id.capacity));

        page = tab(a, 1);
        ExpandableLayout owners = page.findViewById(R.id.elOwner);
        // The owner section is expanded through its header before its cards are read.
        owners.getHeader().getView().performClick();
        Screens.settle(300);
        RecyclerView rvOwner = page.findViewById(R.id.rvOwner);
        View card = row(rvOwner, 0);
        assertEquals("Owner|Kestrel Bay Port Authority|1 officers", text(card, R.id.category) + "|" + text(card, R.id.name) + "|" + text(card, R.id.officersCount));
        // Officers sit in a nested list inside the owner card.
        assertEquals("Tomas Reyne|Port Director", text(row(card.findViewById(R.id.rvOfficers), 0), R.id.name) + "|" + text(row(card.findViewById(R.id.rvOfficers), 0), R.id.position));
        // the whole tab is reachable: the pager is as tall as the expanded page
        assertTrue(a.findViewById(R.id.view_pager).getHeight() >= page.findViewById(R.id.elOwner).getHeight());
        card.performClick();
        // Tapping the owner card opens that company's profile, C04.
        assertEquals(CompanyActivity.class.getName() + " C04", started());
    }

    @Test
    public void theScheduleAssociatedAndNewsTabs() {
        signIn();
        Activity a = project("P01");
        View page = tab(a, 2);
        android.widget.TableLayout schedule = page.findViewById(R.id.schedule);
        // The schedule table has four rows, and rows 2 and 3 are the awarded and the bid stages.
        assertEquals(4, schedule.getChildCount());
        View awarded = schedule.getChildAt(2), bid = schedule.getChildAt(3);
        assertEquals("15/03|2016|Main contract awarded|Harrowgate Civil Works|Prequalified bidders (2)", text(awarded, R.id.day_month) + "|" + text(awarded, R.id.year)
                + "|" + text(awarded, R.id.description) + "|" + text(awarded, R.id.company_name)
                + "|" + header(awarded.findViewById(R.id.expandable_prequalified)));
        // The awarded row shows its prequalified section, and its bidders section is GONE.
        assertEquals(View.GONE, awarded.findViewById(R.id.expandable).getVisibility());
        assertEquals("Bidders (3)", header(bid.findViewById(R.id.expandable)));
        ((ExpandableLayout) bid.findViewById(R.id.expandable)).getHeader().getView().performClick();
        Screens.settle(300);
        // The third bidder, at position 2, opens company C11.
        View bidder = row(bid.findViewById(R.id.bidders), 2);
        assertEquals("Lowmoor Roadworks", text(bidder, R.id.company_name));
        bidder.performClick();
        assertEquals(CompanyActivity.class.getName() + " C11", started());

        page = tab(a, 3);
        RecyclerView tree = page.findViewById(R.id.associated);
        // The tree shows one package and one contract in 3 items, and the contract at position 2
        // opens P03.
        assertEquals("1|1|3", text(page, R.id.package_count) + "|" + text(page, R.id.contract_count) + "|" + tree.getAdapter().getItemCount());
        View contract = row(tree, 2);
        assertEquals("Harbour Light Rail Station Fit-out Contract", ((TextView) contract.findViewById(android.R.id.text1)).getText().toString());
        contract.performClick();
        assertEquals(ProjectActivity.class.getName() + " P03", started());

        page = tab(a, 4);
        RecyclerView news = page.findViewById(R.id.project_list_news);
        // The news tab loads the project's 3 news items asynchronously, hence the wait.
        Screens.await(() -> news.getAdapter().getItemCount() == 3);
    }

    @Test
    public void datesFollowTheirTypesAndSetbacksShowOnTheStatus() {
        signIn();
        Activity a = project("P05");
        // Each date is formatted by its type: the start as a quarter and the completion as a day
        // with a two-digit year.
        assertEquals("Q2 2018 – 31 Mar 22", text(a.getWindow().getDecorView(), R.id.start_completion_date));
        TabLayout tabs = a.findViewById(R.id.tabs);
        // P05's data calls for only 3 tabs.
        assertEquals(3, tabs.getTabCount());
        assertEquals(ContextCompat.getColor(a, R.color.status_on_hold),
                ((GradientDrawable) a.findViewById(R.id.status_view).getBackground()).getColor().getDefaultColor());
        // The setback details show, and tapping the status opens a dialog that gives the reason.
        assertEquals(View.VISIBLE, a.findViewById(R.id.status_details).getVisibility());
        a.findViewById(R.id.status_view).performClick();
        assertEquals("Funding review", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
        a.findViewById(R.id.map_view).performClick();
        // The map opens an implicit VIEW intent with a geo: URI whose latitude starts at 40.2.
        assertTrue(started().startsWith(Intent.ACTION_VIEW + " geo:40.2"));
    }

    @Test
    public void favouriteAndShareTheProject() {
        signIn();
        Activity a = project("P01");
        shadowOf(a).clickMenuItem(R.id.favorite);
        Screens.await(() -> shadowOf(a).getResultIntent() != null);
        Intent result = shadowOf(a).getResultIntent();
        // The result intent carries the type and entity id, and fav_id is null.
        assertEquals("Project P01 null", result.getStringExtra("fav_type") + " " + result.getStringExtra("fav_entity_id") + " " + result.getStringExtra("fav_id"));
        // After favourites are reloaded from the server, P01 is not among them.
        facade.getFavoriteService().requestProjects(false).blockingAwait();
        Response<?> favourites = (Response<?>) facade.getFavoriteService().projects().blockingFirst();
        assertFalse(favourites.getItems().stream().anyMatch(p -> ((Project) p).getId().equals("P01")));
        shadowOf(a).clickMenuItem(R.id.share);
        // Share starts a chooser that wraps the real intent in EXTRA_INTENT.
        Intent share = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the project name, a blank line and the profile link.
        assertEquals("Port Alder Harbour Light Rail\n\nhttps://portal.example/projects/profile/P01", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEmptyIdFallsBackToTheList() {
        signIn();
        // Launched with no project id, the profile opens the list and finishes itself.
        Activity a = Screens.launch(ProjectActivity.class);
        assertEquals(ProjectsActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void contactActionsAskForPermissionThenCallMailAndAddThePerson() {
        signIn();
        Activity a = project("P01");
        View page = tab(a, 1);
        ((ExpandableLayout) page.findViewById(R.id.elOwner)).getHeader().getView().performClick();
        Screens.settle(300);
        View card = row(page.findViewById(R.id.rvOwner), 0);

        // The first call is denied, so nothing starts. The second call asks again and, once
        // granted, dials the company number. Calls use request code 1 and contacts use code 2.
        card.findViewById(R.id.call).performClick();
        answer(a, "1 " + Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(a).getNextStartedActivity());
        card.findViewById(R.id.call).performClick();
        answer(a, "1 " + Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_CALL + " tel:+100 555 0400", started());

        // Sending an email needs no permission and starts a SENDTO intent straight away.
        card.findViewById(R.id.send_email).performClick();
        assertEquals(Intent.ACTION_SENDTO + " mailto:port@kestrelbay.example", started());

        // Adding a contact asks for WRITE_CONTACTS and then fills the insert intent from the
        // officer and the officer's company. The email is read as a CharSequence extra.
        row(card.findViewById(R.id.rvOfficers), 0).findViewById(R.id.add_contact).performClick();
        answer(a, "2 " + Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
        Intent insert = Screens.nextStarted();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, insert.getAction());
        assertEquals("Tomas Reyne|Port Director|Kestrel Bay Port Authority|+100 555 0401|tomas.reyne@kestrelbay.example",
                insert.getStringExtra(ContactsContract.Intents.Insert.NAME) + "|" + insert.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE)
                        + "|" + insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY) + "|" + insert.getStringExtra(ContactsContract.Intents.Insert.PHONE)
                        + "|" + insert.getCharSequenceExtra(ContactsContract.Intents.Insert.EMAIL));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void aCardRecycledForAnInactiveContactOpensNothing() {
        signIn();
        Activity a = Screens.launch(ProjectsActivity.class);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        RecyclerView.Adapter cards = new com.dortevan.trp.ui.projects.project.ContactsAdapter(java.util.Arrays.asList(
                gson.fromJson("{Id: 'C01', IsActive: true, OfficersCount: 2}", com.dortevan.trp.logic.model.Contact.class),
                gson.fromJson("{Id: 'C02', IsActive: false, OfficersCount: 2}", com.dortevan.trp.logic.model.Contact.class)));
        // One holder, view type 0, is bound first to the active contact and then rebound to the
        // inactive one, as recycling does.
        RecyclerView.ViewHolder card = cards.createViewHolder(new android.widget.FrameLayout(a), 0);
        cards.bindViewHolder(card, 0);
        cards.bindViewHolder(card, 1);
        // After the rebind, neither the card nor the officer count starts a screen, and the count
        // no longer has the R.color.deepSaffron colour set for the active binding.
        card.itemView.performClick();
        TextView count = card.itemView.findViewById(R.id.officersCount);
        count.performClick();
        Screens.settle(200);
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
        assertNotEquals(ContextCompat.getColor(a, R.color.deepSaffron), count.getCurrentTextColor());
    }
}
