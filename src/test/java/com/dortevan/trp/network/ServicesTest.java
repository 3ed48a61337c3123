/*
 * Runs each service of the app facade against StubServer, using blocking RxJava calls. setUp
 * points the app at StubServer, resets its data, starts a fresh facade through Facades.start and
 * waits for the first user value, so every test begins from the same server state. Tests that need
 * an account call signIn first. Most tests issue a request call, block until it completes, then
 * read the matching stream with blockingFirst, so the assertions expect that stream to hold the
 * new result as soon as the request completes.
 */
package com.dortevan.trp.network;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.dortevan.trp.logic.api.CompaniesService;
import com.dortevan.trp.logic.api.FavoriteService;
import com.dortevan.trp.logic.api.NewsService;
import com.dortevan.trp.logic.api.NotificationsService;
import com.dortevan.trp.logic.api.ProjectsService;
import com.dortevan.trp.logic.api.SearchService;
import com.dortevan.trp.logic.api.UserService;
import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.EntityType;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.ResponseAutoSuggest;
import com.dortevan.trp.logic.model.ResponseSearch;
import com.dortevan.trp.logic.model.Status;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Sort;
import com.dortevan.trp.logic.model.user.User;
import com.dortevan.trp.logic.network.exception.IncorrectHostException;
import com.dortevan.trp.logic.network.exception.UnauthorizedException;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.companies.CompaniesSort;
import com.dortevan.trp.ui.news.NewsSort;
import com.dortevan.trp.ui.projects.ProjectsSort;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The facade's services against the stand-in back end (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The first account signs in on the default host; the second belongs to another host, as
     * anAccountOfAnotherHostSignsInThere shows.
     */
    private static final String ANN = "ann.morrow@example.com", BEN = "ben.okafor@example.org";
    /**
     * Replaced in every setUp, so no state carries over between tests.
     */
    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
        // Blocks until the user stream emits, with nothing stored this is an anonymous user, and
        // fails after 5 s instead of hanging the run.
        facade.getUserService().user().timeout(5, SECONDS).blockingFirst();
    }

    /**
     * Login must complete before the user stream is read, so the value returned is the signed-in
     * user, not the anonymous one from setUp.
     */
    private User signIn() {
        facade.getUserService().login(ANN, "harbour-7").blockingAwait();
        return facade.getUserService().user().blockingFirst();
    }

    /**
     * Reduces a list to its ids so that order can be compared. Any item that is not a Project is
     * cast to Article, so a list of another type would throw ClassCastException.
     */
    private static List<String> ids(List<?> items) {
        return items.stream().map(i -> i instanceof Project ? ((Project) i).getId() : ((Article) i).getId()).collect(Collectors.toList());
    }

    @Test
    public void aGoodPasswordSignsIn() {
        User user = signIn();
        assertTrue(user.isLogged());
        assertEquals("Ann Morrow", user.getFullName());
    }

    @Test
    public void aWrongPasswordFailsWithTheServersMessage() {
        UnauthorizedException e = assertThrows(UnauthorizedException.class,
                () -> facade.getUserService().login(ANN, "wrong").blockingAwait());
        assertEquals("Wrong e-mail or password", e.getMessage());
    }

    @Test
    public void anAccountOfAnotherHostSignsInThere() {
        UserService users = facade.getUserService();
        // A login without a host fails, and the exception message carries the other host's name;
        // the retry below passes that name as the third argument and signs in there.
        IncorrectHostException moved = assertThrows(IncorrectHostException.class, () -> users.login(BEN, "ridge-42").blockingAwait());
        assertEquals(StubServer.OTHER_HOST, moved.getMessage());
        users.login(BEN, "ridge-42", moved.getMessage()).blockingAwait();
        assertEquals("Ben Okafor", users.user().blockingFirst().getFullName());
    }

    @Test
    public void anUnknownPragmaSignsInAgainSilently() {
        signIn();
        // Once StubServer drops its sessions, the home request below must still complete and
        // return P01 without the test calling login, so the client has to get a new session on its
        // own.
        StubServer.dropSessions();
        facade.getHomeService().requestMostViewedProjects().blockingAwait();
        assertEquals("P01", facade.getHomeService().mostViewedProjects().blockingFirst().get(0).getId());
    }

    @Test
    public void newsPagesThroughAFilteredSortedList() {
        signIn();
        NewsService news = facade.getNewsService();
        // Picks the publishing-date filter from the list the server offers; get() throws if that
        // filter is missing.
        Filter date = news.allFilters().timeout(5, SECONDS).blockingGet().getData().stream()
                .filter(f -> f.getId().equals("newsPublishingDate")).findFirst().get();
        Content from = date.getContent().get(0);
        // The Content is changed in place and then passed to setFilters, so the request carries
        // this value.
        from.setValue("2019-02-01");
        // An inline Sort on the field TransmissionedAt in ascending order; setting it reloads page
        // one.
        news.setSort(new Sort() {
            public int getLabelId() { return 0; }
            public Field getField() { return () -> "TransmissionedAt"; }
            public Order getOrder() { return Order.ASC; }
        });
        // Each change reloads page one: the sorted list first, then the filtered one.
        news.news().filter(r -> r.getTotal() == 12).timeout(5, SECONDS).blockingFirst();
        news.setFilters(Collections.singletonMap(date, Collections.singletonList(from)));
        // Skips any emission still showing the unfiltered total of 12 and waits for the filtered
        // total of 11.
        Response<Article> first = news.news().filter(r -> r.getTotal() == 11).timeout(5, SECONDS).blockingFirst();
        // Page one holds 10 of the 11 filtered articles.
        assertEquals(10, first.getItems().size());
        // True because 10 loaded is fewer than the total of 11.
        assertTrue(news.hasNews().blockingGet());
        // With true the next page is appended: 10 plus 1 gives all 11 items.
        news.requestNews(true).blockingAwait();
        Response<Article> all = news.news().blockingFirst();
        assertEquals(11, all.getTotal());
        assertEquals(11, all.getItems().size());
        assertEquals("N11", all.getItems().get(0).getId());
        assertEquals("N01", all.getItems().get(10).getId());
        // Once all 11 are loaded there is nothing further to ask for.
        assertFalse(news.hasNews().blockingGet());
    }

    @Test
    public void aSortReloadThatFailsLeavesLaterChangesReloadingNewsProjectsAndCompanies() throws Exception {
        signIn();
        NewsService news = facade.getNewsService();
        ProjectsService projects = facade.getProjectsService();
        CompaniesService companies = facade.getCompaniesService();
        // Filters and descending sorts are set first, so the ascending sorts below are real
        // changes that each start a reload.
        news.setFilters(Collections.emptyMap());
        projects.setFilters(Collections.emptyMap());
        companies.setFilters(Collections.emptyMap());
        news.setSort(NewsSort.PUBLISHED_DATE_DESC);
        projects.setSort(ProjectsSort.START_DATE_DESC);
        companies.setSort(CompaniesSort.UPDATED_DATE_DESC);
        // From here StubServer fails every request, so each reload started by the three sort
        // changes below fails.
        StubServer.failRequests(true);
        news.setSort(NewsSort.PUBLISHED_DATE_ASC);
        projects.setSort(ProjectsSort.START_DATE_ASC);
        companies.setSort(CompaniesSort.UPDATED_DATE_ASC);
        Thread.sleep(4500); // three tries, 1 s and 2 s apart, all failed
        StubServer.failRequests(false);
        // These changes must still reload. If the earlier failure had ended a service's reload
        // chain, the blocking reads below would time out after 5 s.
        news.setSort(NewsSort.PUBLISHED_DATE_DESC);
        projects.setSort(ProjectsSort.START_DATE_DESC);
        companies.setSort(CompaniesSort.UPDATED_DATE_DESC);
        // 12 is the unfiltered news total.
        assertEquals(12, news.news().timeout(5, SECONDS).blockingFirst().getTotal());
        assertFalse(projects.projects().timeout(5, SECONDS).blockingFirst().getItems().isEmpty());
        assertFalse(companies.companies().timeout(5, SECONDS).blockingFirst().getItems().isEmpty());
    }

    @Test
    public void aProjectAndACompanyComeByIdWithTheirNews() {
        signIn();
        ProjectsService projects = facade.getProjectsService();
        projects.requestProject("P03").blockingAwait();
        Project project = projects.requestedProject().blockingFirst();
        // P03 is delayed and sits under master project P01 in its project tree.
        assertEquals(Status.DELAYED, project.getStatus());
        assertEquals("P01", project.getAssociatedProjectTree().getMasterProject().getId());
        projects.requestProjectNews("P03", false).blockingAwait();
        assertEquals(Collections.singletonList("N07"), ids(projects.projectNews("P03").blockingFirst()));

        CompaniesService companies = facade.getCompaniesService();
        companies.requestCompany("C01").blockingAwait();
        // C01 has 6 projects; its news and its completed projects are then checked in server
        // order.
        assertEquals(6, companies.requestedCompany().blockingFirst().getTotalNumberOfProjects());
        companies.requestCompanyNews("C01", false).blockingAwait();
        assertEquals(Arrays.asList("N01", "N03", "N04", "N06"), ids(companies.companyNews("C01").blockingFirst()));
        companies.requestProjectsByStatus("C01", Status.COMPLETED, false).blockingAwait();
        assertEquals(Arrays.asList("P06", "P08"), ids(companies.requestedProjectsByStatus("C01", Status.COMPLETED).blockingFirst()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFavouriteIsAddedAndRemoved() {
        signIn();
        FavoriteService favorites = facade.getFavoriteService();
        ProjectsService projects = facade.getProjectsService();
        // add returns the new favourite, and its id, not the project id, is what the project then
        // reports and what remove takes.
        String id = favorites.add("Project", "P07").blockingGet().getId();
        projects.requestProject("P07").blockingAwait();
        assertEquals(id, projects.requestedProject().blockingFirst().getFavoriteId());
        favorites.requestProjects(false).blockingAwait();
        // P07 joins P01, P03 and P04, which the signed-in account already has as favourites.
        assertEquals(Arrays.asList("P01", "P03", "P04", "P07"), ids(((Response<Project>) favorites.projects().blockingFirst()).getItems()));

        favorites.remove("Project", id).blockingAwait();
        favorites.requestProjects(false).blockingAwait();
        assertEquals(Arrays.asList("P01", "P03", "P04"), ids(((Response<Project>) favorites.projects().blockingFirst()).getItems()));
        projects.requestProject("P07").blockingAwait();
        // Requesting the project again shows that the removal also cleared its favourite id.
        assertNull(projects.requestedProject().blockingFirst().getFavoriteId());
        // The one favourite contact is the whole list: no further page is asked for.
        favorites.requestContacts(false).blockingAwait();
        assertFalse(favorites.hasContacts().blockingGet());
    }

    @Test
    public void notificationsAreMarkedRead() {
        signIn();
        NotificationsService notifications = facade.getNotificationsService();
        notifications.requestNotifications().blockingAwait();
        // All 4 notifications start unread.
        assertEquals(4, notifications.notifications().blockingFirst().getUnread());
        // Marking one read lowers the unread count by one, from 4 to 3.
        notifications.markAsRead(notifications.notifications().blockingFirst().getNotifications().get(0)).blockingAwait();
        assertEquals(3, notifications.notifications().blockingFirst().getUnread());
        notifications.markAllAsRead().blockingAwait();
        assertEquals(0, notifications.notifications().blockingFirst().getUnread());
        // markAllAsRead brings the unread count to 0 but keeps all 4 notifications in the list.
        assertEquals(4, notifications.notifications().blockingFirst().getNotifications().size());
    }

    @Test
    public void searchAndAutoSuggestMatchNamesAndHeadlines() {
        signIn();
        SearchService search = facade.getSearchService();
        // Auto-suggest for HAR returns 3 projects, and the first suggested company is checked by
        // name.
        search.requestAutoSuggestValues("HAR").blockingAwait();
        ResponseAutoSuggest suggested = search.autoSuggestValues().blockingFirst();
        assertEquals(3, suggested.getProjects().size());
        assertEquals("Harrowgate Civil Works", suggested.getCompanies().get(0).getName());

        // Although PROJECT is the entity type asked for, the result still has news and companies
        // sections: 3 projects, one article (N01) and no companies.
        search.requestSearchResults(EntityType.PROJECT, "harbour", false).blockingAwait();
        ResponseSearch found = search.searchResults("harbour").blockingFirst();
        assertEquals(3, found.getProjects().getTotal());
        assertEquals(Collections.singletonList("N01"), ids(found.getNews().getItems()));
        assertEquals(0, found.getCompanies().getTotal());
    }
}
