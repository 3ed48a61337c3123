/*
 * Exercises the company profile screen, CompanyActivity, as it is reached from the companies list.
 * setUp signs in and waits for the list's first 10 rows, so every test starts from a loaded list.
 * openHarrowgate clicks row 1 and launches the Intent that click started, keeping it in opened so
 * a result can later be fed back to the list; other tests call CompanyActivity.startActivity with
 * a company id and a tab index instead. The tests cover the header and the Details tab, the
 * projects pie chart whose slices filter the project list, news, the Management tab across a
 * refresh, the favourite and share menu items, and an operation with no values. Two tests install
 * an RxJava error handler to collect errors that would otherwise be thrown, and they always put
 * the default back in a finally block.
 */
package com.dortevan.trp.ui.companies;

import static com.dortevan.trp.ui.companies.CompaniesJobsTest.row;
import static com.dortevan.trp.ui.companies.CompaniesJobsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.ui.projects.project.ProjectActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import orwir.widget.expandable.layout.ExpandableLayout;

/** J11: a company's profile against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    private AppFacade facade;
    /**
     * The companies list launched in setUp. Tests that check a favourite's effect on the list feed
     * the profile's result back to this activity.
     */
    private CompaniesActivity list;
    /**
     * The Intent that openHarrowgate's row click started. It stays null in tests that never call
     * openHarrowgate, and receiveResult needs it so the list can match the result to its request.
     */
    private Intent opened;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        list = Screens.launch(CompaniesActivity.class);
        Screens.await(() -> CompaniesJobsTest.list(list).getAdapter().getItemCount() == 10);
    }

    /** Harrowgate Civil Works (C01) from its row, as the user opens it. */
    private Activity openHarrowgate() {
        // Row 1 is company C01. The Intent is stored in opened in the same step as it is launched.
        row(list, 1).performClick();
        Activity a = Screens.launch(opened = Screens.nextStarted());
        // The wait needs both the header name and all four tabs, so callers can index tabs 0 to 3
        // straight away.
        Screens.await(() -> "Harrowgate Civil Works".equals(text(a, R.id.name)) && tabs(a).getTabCount() == 4);
        return a;
    }

    private static TabLayout tabs(Activity a) {
        return a.findViewById(R.id.tabs);
    }

    /**
     * Only rows that are laid out are children of a RecyclerView, so this reads the rows currently
     * shown, in order.
     */
    private static List<String> texts(ViewGroup rows, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) out.add(text(rows.getChildAt(i), id));
        return out;
    }

    /** Taps the middle of slice i as a finger would. */
    private static void touchSlice(PieChart chart, int i) {
        PieDataSet set = chart.getData().getDataSet();
        float before = 0;
        for (int j = 0; j < i; j++) before += set.getEntryForIndex(j).getY();
        double angle = Math.toRadians(270 + (before + set.getEntryForIndex(i).getY() / 2) / set.getYValueSum() * 360);
        RectF box = chart.getCircleBox();
        float x = box.centerX() + (float) (box.width() * 0.4 * Math.cos(angle)), y = box.centerY() + (float) (box.width() * 0.4 * Math.sin(angle));
        // A DOWN followed by an UP at the same point is read as a tap. Tapping the same slice
        // again clears its highlight, as the test below relies on.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void j11ProfileShowsHeaderDetailsProjectsChartWhoseSlicesListTheirProjectsAndNews() {
        Activity a = openHarrowgate();
        assertEquals("HCW", text(a, R.id.aka));
        assertEquals("Transport", text(a, R.id.sector));
        assertEquals(View.GONE, a.findViewById(R.id.reg_number).getVisibility());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(a).getTabCount(); i++) titles.add(tabs(a).getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("Details", "Management", "Projects", "News"), titles);

        assertEquals("Harrowgate House, Dockside, 3, Port Alder", text(a, R.id.address));
        assertTrue(text(a, R.id.ovw_country).endsWith("Aldoria"));
        assertEquals("Contractor", text(a, R.id.ovw_company_type));
        assertEquals("Roads", text(a, R.id.ovw_primary_subsector));
        // The first operation row shows its values joined with ", " in the row's second text line.
        assertEquals("Road building, Bridges, Earthworks", text(((RecyclerView) a.findViewById(R.id.companyOperations)).getChildAt(0), android.R.id.text2));
        ExpandableLayout holders = a.findViewById(R.id.shareholders_layout), subsidiaries = a.findViewById(R.id.subsidiaries_layout);
        assertEquals("Shareholders (1)", ((TextView) holders.getHeader().getView()).getText().toString());
        assertEquals("Main subsidiaries (1)", ((TextView) subsidiaries.getHeader().getView()).getText().toString());
        // The section starts collapsed, and expanding it lets the subsidiaries list lay out its
        // row. The view found below is kept and clicked at the end of the test, after the other
        // tabs have been visited.
        subsidiaries.getHeader().getView().performClick();
        Screens.settle(200);
        TextView lowmoor = (TextView) ((RecyclerView) a.findViewById(R.id.subsidiaries)).getChildAt(0);
        assertEquals("Lowmoor Roadworks", lowmoor.getText().toString());

        tabs(a).getTabAt(2).select();
        PieChart chart = a.findViewById(R.id.chart);
        RecyclerView projects = a.findViewById(R.id.projects);
        // The Projects tab loads after it is selected. The wait covers both the chart's data and
        // all six project rows.
        Screens.await(() -> chart.getData() != null && projects.getChildCount() == 6);
        assertEquals("6", text(a, R.id.total_number));
        assertEquals("$5B", text(a, R.id.total_value));
        assertEquals("2", text(a, R.id.completed));
        List<String> slices = new ArrayList<>();
        for (int i = 0; i < chart.getData().getDataSet().getEntryCount(); i++) slices.add(chart.getData().getDataSet().getEntryForIndex(i).getLabel());
        // Each label is the slice's rounded share of the six projects, a newline, then the
        // upper-case status: 3/6 gives 50%, 1/6 ≈ 16.7 gives 17%, and 2/6 ≈ 33.3 gives 33%.
        assertEquals(Arrays.asList("50%\nONGOING", "17%\nON HOLD", "33%\nCOMPLETED"), slices);

        // Tapping the completed slice narrows the list to its two projects and relabels the
        // button. Tapping it a second time restores all six.
        touchSlice(chart, 2);
        Screens.await(() -> projects.getChildCount() == 2);
        assertEquals(Arrays.asList("Completed", "Completed"), texts(projects, R.id.status));
        assertEquals("VIEW COMPLETED PROJECTS", text(a, R.id.view_projects_by_status));
        touchSlice(chart, 2);
        Screens.await(() -> projects.getChildCount() == 6);
        assertEquals("VIEW ALL PROJECTS", text(a, R.id.view_projects_by_status));
        // The on-hold slice has one project; clicking that row opens ProjectActivity.
        touchSlice(chart, 1);
        Screens.await(() -> projects.getChildCount() == 1);
        projects.getChildAt(0).performClick();
        Intent project = Screens.nextStarted();
        assertEquals(ProjectActivity.class.getName(), project.getComponent().getClassName());

        tabs(a).getTabAt(3).select();
        RecyclerView news = a.findViewById(R.id.news);
        Screens.await(() -> news.getChildCount() == 4);
        assertEquals("Harbour Line reaches halfway mark", text(news.getChildAt(0), R.id.headline));

        lowmoor.performClick();
        Intent subsidiary = Screens.nextStarted();
        assertEquals("C11", subsidiary.getStringExtra("company_id"));
    }

    @Test
    public void theManagementTabOpensWhenAskedSurvivesARefreshAndSavesAnOfficerAsAContact() throws Exception {
        // Tab index 1 makes the profile open on the Management tab rather than the Details tab.
        CompanyActivity.startActivity(list, "C01", 1);
        Activity a = Screens.launch(Screens.nextStarted());
        Screens.await(() -> tabs(a).getTabCount() == 4 && tabs(a).getSelectedTabPosition() == 1);
        // Both sections are expanded by hand so their lists lay out rows that can be counted.
        ViewGroup board = a.findViewById(R.id.rvBoards), managers = a.findViewById(R.id.rvManagement);
        ((ExpandableLayout) a.findViewById(R.id.elManagement)).setExpanded(true);
        ((ExpandableLayout) a.findViewById(R.id.elBoards)).setExpanded(true);
        Screens.await(() -> board.getChildCount() == 1 && managers.getChildCount() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.elOther).getVisibility());
        assertEquals("Omar Vance", text(board.getChildAt(0), R.id.name));
        assertEquals("Chief Executive", text(managers.getChildAt(0), R.id.position));

        List<Throwable> errors = new ArrayList<>();
        // RxJava's error handler is global and static, so it is reset to null in the finally
        // block; otherwise later tests would keep reporting into this list.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            CompaniesJobsTest.pull(a); // rebuilds the tabs; the old ones must take no late company
            Screens.await(() -> !((SwipeRefreshLayout) a.findViewById(R.id.swipe)).isRefreshing());
            Screens.settle(300);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // An empty list means that no error reached the global handler while the tabs were
        // rebuilt.
        assertEquals(Collections.emptyList(), errors);
        // The refresh keeps the tab the user was on.
        assertEquals(1, tabs(a).getSelectedTabPosition());
        // The list is looked up again after the refresh, because the tab was rebuilt and the view
        // found earlier belongs to the old one.
        ViewGroup management = a.findViewById(R.id.rvManagement);
        ((ExpandableLayout) a.findViewById(R.id.elManagement)).setExpanded(true);
        Screens.await(() -> management.getChildCount() == 1);

        // The contacts permission is granted first, so the click goes straight to the contact
        // insert Intent instead of stopping to ask for permission.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        management.getChildAt(0).findViewById(R.id.add_contact).performClick();
        Intent contact = Screens.nextStarted();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        // The Intent is prefilled with the officer's name, the company and the phone number, using
        // the standard ContactsContract insert extras.
        assertEquals("Lena Hart", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Harrowgate Civil Works", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        assertEquals("+100 555 0101", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void theHeadersFavouriteReachesTheBackEndAndTheListAndShareSendsTheLink() {
        Activity a = openHarrowgate();
        // Clicking the menu favourite makes the profile set a result carrying the favourite's
        // entity id and its new favourite id.
        shadowOf(a).clickMenuItem(R.id.favorite);
        Screens.await(() -> shadowOf(a).getResultIntent() != null);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("C01", result.getStringExtra("fav_entity_id"));
        assertNotNull(result.getStringExtra("fav_id"));
        // The favourites are refreshed from the back end to show that the star was saved there and
        // not only on screen.
        facade.getFavoriteService().requestCompanies(false).blockingAwait();
        List<?> favourites = ((Response<?>) facade.getFavoriteService().companies().blockingFirst()).getItems();
        assertTrue(favourites.stream().anyMatch(c -> "C01".equals(((Company) c).getId())));

        // The result goes back to the list with the Intent that opened the profile, and the list
        // stars row 1 in response.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, result);
        Screens.settle(200);
        assertTrue(row(list, 1).findViewById(R.id.favorite).isSelected());

        shadowOf(a).clickMenuItem(R.id.share);
        // The share action starts a chooser, and the send Intent sits inside it as EXTRA_INTENT.
        // The check is endsWith because the link follows some leading text.
        Intent share = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://portal.example/companies/profile/C01"));
    }

    @Test
    public void anOperationWithNoValuesIsLeftOut() {
        CompanyActivity.startActivity(list, "C09", 0); // Quillon: one operation, its values empty
        List<Throwable> errors = new ArrayList<>();
        // The handler is installed before the launch, so errors raised while the screen loads are
        // caught too.
        RxJavaPlugins.setErrorHandler(errors::add);
        Activity a = Screens.launch(Screens.nextStarted());
        try {
            Screens.await(() -> "Quillon Capital Partners".equals(text(a, R.id.name)) && tabs(a).getTabCount() > 0);
            Screens.settle(300);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(Collections.emptyList(), errors);
        // The single operation has no values, so the adapter holds zero rows rather than an empty
        // one.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.companyOperations)).getAdapter().getItemCount());
    }
}
