/*
 * Robolectric tests of the article screen: its story, related projects and companies, share text,
 * favourite star, and a guest's route through sign-in. news signs in, waits for the news list and
 * taps the first headline, leaving the article intent for the caller to read from
 * Screens.nextStarted. article launches an intent and waits until the headline shows. shared
 * presses the share menu item and unwraps the text from the chooser intent it starts. star reads
 * the favourite view of the news list's first row, which is checked after the article's result has
 * been handed back to the news screen.
 */
package com.dortevan.trp.ui.news;

import static com.dortevan.trp.ui.news.NewsJobsTest.tap;
import static com.dortevan.trp.ui.news.NewsJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.api.NewsService;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.ui.projects.project.ProjectActivity;
import com.dortevan.trp.ui.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** J7 the article, and J14 its favourite star, shown back in the news list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
    }

    private static Activity article(Intent intent, String headline) {
        Activity article = Screens.launch(intent);
        Screens.await(() -> texts(article.findViewById(R.id.headline)).contains(headline));
        return article;
    }

    private static String shared(Activity article) {
        shadowOf(article).clickMenuItem(R.id.share);
        Intent chooser = Screens.nextStarted();
        // The share item starts a chooser, so the real share intent sits in its EXTRA_INTENT and
        // the text in that intent's EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static View star(NewsActivity news) {
        // Row 0 is taken as the article opened by news, so its star must follow that article's
        // favourite state.
        return ((RecyclerView) news.findViewById(R.id.list_news)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite);
    }

    private NewsActivity news() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        NewsActivity news = Screens.launch(NewsActivity.class);
        Screens.await(() -> texts(news.findViewById(R.id.list_news)).contains("Harbour Line reaches halfway mark"));
        tap(news.findViewById(R.id.list_news), "Harbour Line reaches halfway mark");
        return news;
    }

    @Test
    public void anArticleShowsItsStoryAndRelatedItemsAndSharesItsLink() {
        news();
        Intent intent = Screens.nextStarted();
        assertEquals("N01", intent.getStringExtra("article_id"));
        Activity article = article(intent, "Harbour Line reaches halfway mark");
        assertTrue(texts(article.findViewById(R.id.countriesPublished)).get(0).endsWith("| TRP News"));
        assertEquals("Transport", texts(article.findViewById(R.id.sectors)).get(0));
        // The story is read from the data last passed to the WebView's loadData, not from rendered
        // text.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.body)).getLastLoadData().data.contains("Track laying on the Harbour Line"));
        // The image and related sections are awaited, because they may still be empty when the
        // headline first appears.
        Screens.await(() -> ((ImageView) article.findViewById(R.id.image)).getDrawable() != null);
        Screens.await(() -> texts(article.findViewById(R.id.news_related_projects)).contains("Port Alder Harbour Light Rail"));
        Screens.await(() -> texts(article.findViewById(R.id.news_related_companies)).contains("Harrowgate Civil Works"));

        // The shared text is the headline, a blank line, then the article link. The guest test
        // below expects a different link form for N03.
        assertEquals("Harbour Line reaches halfway mark\n\nhttps://portal.example/#/article/N01", shared(article));
        tap(article.findViewById(R.id.news_related_companies), "Harrowgate Civil Works");
        Intent opened = Screens.nextStarted();
        assertEquals(CompanyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("C01", opened.getStringExtra("company_id"));
        tap(article.findViewById(R.id.news_related_projects), "Port Alder Harbour Light Rail");
        opened = Screens.nextStarted();
        assertEquals(ProjectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P01", opened.getStringExtra("project_id"));
    }

    @Test
    public void aGuestReadsAFreeArticleWithoutRelatedItems() {
        Activity article = article(new Intent(Screens.app(), ArticleActivity.class).putExtra("article_id", "N03"),
                "Ring road extension put on hold");
        // Settling first gives any related-item loading time to finish, so the GONE checks show
        // the sections stay hidden for a guest.
        Screens.settle(500);
        assertEquals(View.GONE, article.findViewById(R.id.news_related_companies).getVisibility());
        assertEquals(View.GONE, article.findViewById(R.id.news_related_projects).getVisibility());
        assertEquals("Ring road extension put on hold\n\nhttps://portal.example/news/article/N03", shared(article));
    }

    @Test
    public void theStarAddsAndRemovesTheFavouriteAndTheListShowsIt() {
        NewsActivity news = news();
        Intent intent = Screens.nextStarted();
        Activity article = article(intent, "Harbour Line reaches halfway mark");
        ShadowActivity shadow = shadowOf(article);
        NewsService service = facade.getNewsService();

        // The first press adds the favourite and returns its id in fav_id. Re-requesting N01 from
        // the service confirms the server now holds that same id.
        shadow.clickMenuItem(R.id.favorite);
        Screens.await(() -> shadow.getResultIntent() != null);
        String favourite = shadow.getResultIntent().getStringExtra("fav_id");
        assertNotNull(favourite);
        service.requestArticle("N01").blockingAwait();
        assertEquals(favourite, service.requestedArticle().blockingFirst().getFavoriteId());
        // The result is handed to the news screen as if the article had finished. A short settle
        // lets the list redraw before the star is read.
        shadowOf(news).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        Screens.settle(100);
        assertTrue(star(news).isSelected());

        // The added result is kept so the wait detects the second press's new intent by reference,
        // not by null.
        Intent added = shadow.getResultIntent();
        shadow.clickMenuItem(R.id.favorite);
        Screens.await(() -> shadow.getResultIntent() != added);
        // The second press removes the favourite, so fav_id is null, the service's article has no
        // favourite id, and the list's star is cleared.
        assertNull(shadow.getResultIntent().getStringExtra("fav_id"));
        service.requestArticle("N01").blockingAwait();
        assertNull(service.requestedArticle().blockingFirst().getFavoriteId());
        shadowOf(news).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        Screens.settle(100);
        assertEquals(false, star(news).isSelected());
    }

    @Test
    public void aGuestsStarAsksToSignInAndReturnsToTheArticle() {
        Activity article = article(new Intent(Screens.app(), ArticleActivity.class).putExtra("article_id", "N03"),
                "Ring road extension put on hold");
        // A guest pressing the star meets a dialog, and its positive button leads to login.
        shadowOf(article).clickMenuItem(R.id.favorite);
        Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Screens.launch(intent);
        ((TextInputLayout) login.findViewById(R.id.username)).getEditText().setText("ann.morrow@example.com");
        ((TextInputLayout) login.findViewById(R.id.password)).getEditText().setText("harbour-7");
        login.findViewById(R.id.login).performClick();
        // After signing in with the filled fields, login starts ArticleActivity again with the
        // same article id, N03.
        Intent back = Screens.nextStarted();
        assertEquals(ArticleActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("N03", back.getStringExtra("article_id"));
    }
}
