/*
 * Checks the sort dialog and the filter panels over the projects, companies and news lists for a
 * signed-in user, and how Payload turns picked filter values into a request query. Each UI test
 * opens a screen with open, which waits for the results count, and keeps it in the screen field
 * that every instance helper reads. Tapping a filter in the FiltersFragment panel opens a
 * FilterContentFragment panel. Apply on the content panel updates that filter's summary in the
 * filters list, and apply on the filters panel reloads the screen's list. The h2000dp qualifier
 * gives a tall screen, so more rows are laid out at once for helpers such as shown and row, which
 * read only laid-out children.
 */
package com.dortevan.trp.ui.predicates;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.network.Payload;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.companies.CompaniesActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.projects.ProjectsActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J12: sort and filter screens over the projects, companies and news lists (signed in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SortFilterJobsTest {

    /**
     * Set by open, and set again after recreate in the rotation test, because the old activity
     * instance is destroyed.
     */
    private BaseActivity screen;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        Facades.start().getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
    }

    @Test
    public void sortAndFiltersChangeTheProjectsList() {
        open(ProjectsActivity.class, "12 results");
        // Before any choice, the sort is latest start date.
        assertEquals("Latest start date", text(R.id.sort_value));
        assertEquals("Estavia Offshore Gas Pipeline", shown(R.id.projects, R.id.name).get(0));

        ListView options = sortOptions();
        assertEquals(Arrays.asList("Latest start date", "Oldest start date", "Highest project value", "Lowest project value"), texts(options));
        // The checked option is the current sort, position 0.
        assertEquals(0, options.getCheckedItemPosition());
        // Arguments are view, position and id; position 3 is the last option, lowest project
        // value.
        options.performItemClick(null, 3, 3);
        Screens.await(() -> shown(R.id.projects, R.id.name).get(0).equals("Calvesse Business Park Tower"));
        assertEquals("Lowest project value", text(R.id.sort_value));

        RecyclerView filters = openFilters();
        // texts flattens each row into its name and then its summary, so index 8 is the fifth
        // filter's name and index 9 is its summary.
        assertEquals("Status", texts(filters).get(8));
        tap(filters, "Status");
        RecyclerView values = list("FilterContentFragment");
        tap(values, "Completed");
        tap(values, "Cancelled");
        // The content panel's apply only writes the summary; the list keeps 12 results until the
        // filters panel applies too.
        click(panel("FilterContentFragment"), R.id.apply);
        Screens.await(() -> texts(filters).get(9).equals("Completed, Cancelled"));
        click(panel("FiltersFragment"), R.id.apply);
        // Only the filters panel's apply reloads the list: two status values give 3 results.
        Screens.await(() -> text(R.id.resultsCount).equals("3 results"));
        assertEquals(Arrays.asList("Brenmark Steel Mill Upgrade", "Estavia Coastal Desalination Works", "Kestrel Bay Container Terminal Phase 2"),
                shown(R.id.projects, R.id.name));
        // The label counts filters, not values: two picked statuses still read as one filter.
        assertEquals("Filters (1)", text(R.id.filters_label));
        assertEquals("Filtered by Status", text(R.id.filters_value));

        // Clearing filters restores all 12 results but keeps the sort chosen earlier.
        click(screen.getWindow().getDecorView(), R.id.clearFilters);
        Screens.await(() -> text(R.id.resultsCount).equals("12 results"));
        assertEquals("No filter applied", text(R.id.filters_value));
        assertEquals("Lowest project value", text(R.id.sort_value));
    }

    /** A nested filter: its bold row takes all its values, the summary names the branch or the values. */
    @Test
    public void aSectorBranchFiltersCompaniesAndResetDropsIt() {
        open(CompaniesActivity.class, "11 results");
        RecyclerView filters = openFilters();
        tap(filters, "Sector");
        RecyclerView values = list("FilterContentFragment");
        // A branch is followed by its children: Transport, then Rail, Roads and Ports, then
        // Energy, then Power.
        assertEquals(Arrays.asList("Transport", "Rail", "Roads", "Ports", "Energy", "Power"), texts(values).subList(0, 6));
        // Tapping the bold branch row checks all of its values, so the test waits on one of its
        // children, Ports.
        tap(values, "Transport");
        Screens.await(() -> checked(values, "Ports"));
        tap(values, "Power");
        // Reset becomes visible once anything is picked.
        assertEquals(View.VISIBLE, panel("FilterContentFragment").findViewById(R.id.reset).getVisibility());
        // Back from the content panel keeps the picks in the draft. The summary names the whole
        // branch when all of its values are picked, and adds single values by name.
        click(panel("FilterContentFragment"), R.id.back);
        // Index 3 is the second filter's summary.
        Screens.await(() -> texts(filters).get(3).equals("Transport, Power"));
        tap(filters, "Sector");
        RecyclerView again = list("FilterContentFragment");
        // Reset unchecks every value, which the wait on Rail confirms.
        click(panel("FilterContentFragment"), R.id.reset);
        Screens.await(() -> !checked(again, "Rail"));
        tap(again, "Transport");
        click(panel("FilterContentFragment"), R.id.apply);
        Screens.await(() -> texts(filters).get(3).equals("Transport"));
        click(panel("FiltersFragment"), R.id.apply);
        // With the Transport branch alone the list has 4 companies.
        Screens.await(() -> text(R.id.resultsCount).equals("4 results"));
        assertEquals(Arrays.asList("Harrowgate Civil Works", "Kestrel Bay Port Authority", "Silverline Rail Group", "Lowmoor Roadworks"),
                shown(R.id.companies, R.id.name));

        // Changing the sort keeps the filters, so the count stays at 4.
        sortOptions().performItemClick(null, 1, 1);
        Screens.await(() -> shown(R.id.companies, R.id.name).get(0).equals("Lowmoor Roadworks"));
        assertEquals("Oldest updated date", text(R.id.sort_value));
        assertEquals("4 results", text(R.id.resultsCount));
    }

    /** Back from the filters drops the draft; a date filter takes its value from a picker. */
    @Test
    public void aPickedDateNarrowsTheNewsAndBackDiscardsTheDraft() {
        open(NewsActivity.class, "12 results");
        RecyclerView filters = openFilters();
        // Country is the first filter, so its summary is at index 1.
        tap(filters, "Country");
        tap(list("FilterContentFragment"), "Brenmark");
        // The first back closes the content panel and keeps Brenmark in the draft. The second back
        // closes the filters panel without applying, so the fragment is gone and nothing is
        // filtered.
        screen.onBackPressed();
        Screens.await(() -> texts(filters).get(1).equals("Brenmark"));
        screen.onBackPressed();
        Screens.settle(200);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("FiltersFragment"));
        assertEquals("No filter applied", text(R.id.filters_value));

        RecyclerView reopened = openFilters();
        // Reopening shows "All", which proves the discarded draft was not kept.
        assertEquals("All", texts(reopened).get(1));
        tap(reopened, "Publishing date");
        RecyclerView values = list("FilterContentFragment");
        tap(values, "From");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May, and the row then reads "From
        // 01/05/2019".
        picker.updateDate(2019, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> texts(values).get(0).equals("From 01/05/2019"));
        click(panel("FilterContentFragment"), R.id.apply);
        click(panel("FiltersFragment"), R.id.apply);
        // Only the From bound is picked, which leaves 6 results.
        Screens.await(() -> text(R.id.resultsCount).equals("6 results"));
        assertEquals("Filtered by Publishing date", text(R.id.filters_value));

        // The sort reorders the filtered list and leaves the count at 6.
        sortOptions().performItemClick(null, 1, 1);
        Screens.await(() -> shown(R.id.list_news, R.id.headline).get(0).equals("Harrowgate wins water plant contract"));
        assertEquals("6 results", text(R.id.resultsCount));
    }

    /** A rotation with a filter's values and a date picker open: the values still select, the picker is no cancel. */
    @Test
    public void theFilterValuesWorkAfterARotationThatIsNoCancel() {
        // setup drives the activity through create, start and resume, and the controller lets the
        // test recreate it later.
        ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class).setup();
        screen = c.get();
        Screens.await(() -> text(R.id.resultsCount).equals("12 results"));
        tap(openFilters(), "Country");
        // A one-element array, so the lambda can set the flag.
        boolean[] cancelled = {false};
        // Opens a date picker with a callback that records a cancel.
        DatePickerFragment.show(screen.getSupportFragmentManager(), null, () -> cancelled[0] = true);
        Screens.settle(100);
        // recreate destroys and rebuilds the activity as a configuration change would, and the
        // fragments are restored into the new instance.
        c.recreate();
        screen = c.get();
        // Tearing down the activity for the rebuild must not count as a cancel.
        assertFalse(cancelled[0]);
        // The restored content panel still takes a pick and shows its reset button.
        tap(list("FilterContentFragment"), "Brenmark");
        assertEquals(View.VISIBLE, panel("FilterContentFragment").findViewById(R.id.reset).getVisibility());
    }

    /** Payload's three shapes: a plain path, a dotted path with its extra parameters, a range of picked bounds. */
    @Test
    public void theRequestCarriesTheChoicesAsPayloadWritesThem() {
        // Gson's fromJson reads leniently, so the unquoted names and values parse. Country has a
        // plain path and two values.
        Filter country = filter("{Id:c,PathToField:CountryCodes,Content:[{Name:Aldoria,Value:XA},{Name:Brenmark,Value:XB}]}");
        // A dotted path with an extra parameter, and a Transport branch that holds Rail and Roads.
        Filter sector = filter("{Id:s,PathToField:'Sectors.SubSectors',AdditionalParams:[{PathToField:'Sectors.Level',Value:SubSector}],"
                + "Filters:[{Id:t,Name:Transport,Content:[{Name:Rail,Value:Rail},{Name:Roads,Value:Roads}]}]}");
        // A range filter: PathToField lists the two bounds, From and To.
        Filter date = filter("{Id:d,PathToField:[From,To],Content:[{Name:From,Value:'2019-05-01'},{Name:To,Value:'2019-06-01'}]}");
        Map<Filter, List<Content>> picked = new HashMap<>();
        picked.put(country, country.getContent());
        // Only Roads is picked, at index 1 under Transport.
        picked.put(sector, Collections.singletonList(sector.getFilters().get(0).getContent().get(1)));
        // Only the From bound is picked.
        picked.put(date, Collections.singletonList(date.getContent().get(0)));

        Map<String, Object> query = new Payload().entity("E").where().query(picked).query();
        // A plain path maps the field to the list of picked values.
        assertEquals(Arrays.asList("XA", "XB"), query.get("CountryCodes"));
        Map<String, Object> sectors = new HashMap<>();
        sectors.put("SubSectors", Collections.singletonList("Roads"));
        sectors.put("Level", "SubSector");
        // A dotted path nests the values under its first segment, and the extra parameter joins
        // the same nested map: Sectors holds SubSectors with Roads and Level with SubSector.
        assertEquals(sectors, query.get("Sectors"));
        // A range writes only the picked bound, as a single value, and no key for the bound that
        // was not picked.
        assertEquals("2019-05-01", query.get("From"));
        assertFalse(query.containsKey("To"));
    }

    // ---- helpers ----

    private static Filter filter(String json) {
        return new Gson().fromJson(json, Filter.class);
    }

    /**
     * Waiting for the count makes sure the first page has loaded before the test goes on.
     */
    private void open(Class<? extends BaseActivity> type, String count) {
        screen = Screens.launch(type);
        Screens.await(() -> text(R.id.resultsCount).equals(count));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the sort dialog and returns the list of the latest dialog, which must be an
     * AlertDialog.
     */
    private ListView sortOptions() {
        click(screen.getWindow().getDecorView(), R.id.sort);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private RecyclerView openFilters() {
        click(screen.getWindow().getDecorView(), R.id.filters);
        return list("FiltersFragment");
    }

    /**
     * Fragment transactions run asynchronously, so this polls until the tagged fragment exists and
     * has a view.
     */
    private View panel(String tag) {
        Screens.await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Waits for laid-out rows, so row and tap have children to search.
     */
    private RecyclerView list(String tag) {
        RecyclerView list = panel(tag).findViewById(R.id.list);
        Screens.await(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Reads only laid-out children, in screen order, not every adapter item.
     */
    private List<String> shown(int list, int field) {
        ViewGroup rows = screen.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) out.add(((TextView) rows.getChildAt(i).findViewById(field)).getText().toString());
        return out;
    }

    /** Every text in the rows, in order (a filter row gives its name, then its summary). */
    private static List<String> texts(View v) {
        // Unlike a visibility-checked walk, this adds hidden TextViews too, so a filter row always
        // gives its name and then its summary.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Matches on each row's first text. A row with no TextView makes get(0) throw, and a text that
     * no row holds throws an AssertionError that lists every text.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).get(0).equals(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** A click on a bound view; settles so that the next bound click is not taken for a double tap. */
    private static void click(View root, int id) {
        // Finds the id anywhere under root; settling 200ms keeps the next click apart from this
        // one.
        root.findViewById(id).performClick();
        Screens.settle(200);
    }

    private static void tap(ViewGroup list, String text) {
        row(list, text).performClick();
        Screens.settle(200);
    }

    /**
     * The row itself must implement Checkable, or the cast throws.
     */
    private static boolean checked(ViewGroup list, String text) {
        return ((Checkable) row(list, text)).isChecked();
    }
}
