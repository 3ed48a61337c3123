/*
 * Shows one news article whose id arrives as an intent extra: onCreate subscribes to the news
 * service's stream of requested articles and redraws the headline, sectors, source line, image and
 * HTML body on each matching emission. updateScreenData, which is also triggered by
 * pull-to-refresh, asks the service to fetch that article and loads related companies and projects
 * into two carousels. The favorite and share menu actions work only once an article has arrived.
 * Favorite changes are passed back to the caller as the activity result.
 */
package com.dortevan.trp.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.Analytics;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.RequestCodes;
import com.dortevan.trp.ui.home.MostViewedCompaniesAdapter;
import com.dortevan.trp.ui.home.MostViewedProjectsAdapter;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.FormatUtils;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.util.URLUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import orwir.widget.carousel.CarouselView;

import timber.log.Timber;

public class ArticleActivity extends BaseActivity {

    /**
     * Intent extra key: startActivity writes the id under it and onCreate reads it back.
     */
    private static final String EXTRA_ARTICLE_ID = "article_id";

    /**
     * Where article images are loaded from.
     */
    public static String imageBaseUrl = "https://images.newsportal.example/images/cia/large/";

    /**
     * Item type sent to FavBuilder. The result intent in handleFavorite uses the separate value
     * "Article".
     */
    final private String type = "NewsArticle";
    @BindView(R.id.headline)
    TextView headline;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.body)
    WebView body;
    @BindView(R.id.countriesPublished)
    TextView countriesPublished;
    @BindView(R.id.sectors)
    TextView sectors;

    @BindView(R.id.news_related_companies)
    CarouselView newsRelatedCompanies;

    @BindView(R.id.news_related_projects)
    CarouselView newsRelatedProjects;

    @BindView(R.id.label_news_related_projects)
    TextView relatedProjectsLabel;

    @BindView(R.id.label_news_related_companies)
    TextView relatedCompaniesLabel;

    MostViewedCompaniesAdapter rcAdapter;
    MostViewedProjectsAdapter rpAdapter;
    /**
     * Set in onCreateOptionsMenu and read by the article subscriber and the favorite toggle
     * callback to swap the icon.
     */
    MenuItem favoriteMenu;
    /**
     * Stays null until the first article is emitted, and the menu actions check for that.
     */
    Article article;

    /**
     * May be null or empty; the article filter in onCreate then accepts any emitted article.
     */
    String articleId;

    public ArticleActivity() {
    }

    /**
     * Started with the FAVORITE_UPDATE request code, so the caller receives the result that
     * handleFavorite sets.
     */
    public static void startActivity(Context context, String articleId) {
        final Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        OpenUtils.startWithActivityTransitionAppear(context, intent, RequestCodes.Request.FAVORITE_UPDATE);
    }

    @Override
    protected int getContentId() {
        return R.layout.container;
    }

    @Override
    protected int getInnerContentId() {
        return R.layout.activity_article;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item, menu);
        favoriteMenu = menu.findItem(R.id.favorite);
        return true;
    }

    /**
     * While no article has loaded, this returns false for every item, including ones the
     * superclass would handle; afterwards favorite and share are handled here and the rest is
     * delegated.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (article == null) {
            result = false;
        } else {
            switch (item.getItemId()) {
                case R.id.favorite:
                    handleFavorite();
                    break;

                case R.id.share:
                    shareArticle();
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return result;
    }

    /**
     * The current favorite id is passed in so FavBuilder can toggle it. The callback gets the new
     * favorite, or null when it was removed, and stores its id before building the result intent,
     * so "fav_id" carries the new value.
     */
    private void handleFavorite() {
        FavBuilder.with(this)
            .itemId(article.getId())
            .type(type)
            .favoriteId(article.getFavoriteId())
            .toggle(favorite -> {
                article.setFavoriteId(favorite != null ? favorite.getId() : null);
                favoriteMenu.setIcon(favorite != null ? R.drawable.fav_on_ico : R.drawable.fav_off_ico);
                final Intent intent = new Intent();
                intent.putExtra("fav_type", "Article");
                intent.putExtra("fav_entity_id", article.getId());
                intent.putExtra("fav_id", article.getFavoriteId());
                setResult(RESULT_OK, intent);
            });
    }

    private void shareArticle() {
        if (article != null) {
            final String id = article.getId();
            if (!TextUtils.isEmpty(id)) {
                // The share link is built from the article id plus its provider name.
                OpenUtils.shareContent(this, id, article.getHeadline(), URLUtils.getArticleURL(id, article.getTrcProviderName()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeAsUp(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        // The subscription is posted through the toolbar, so it runs in a later main-thread
        // message instead of inside onCreate.
        toolbar.post(() -> {
            // Keeps only articles whose id matches articleId, stays bound to the activity
            // lifecycle, and redraws the whole screen on every emission, not just the first.
            AppFacade.with(this)
                .flatMapPublisher(facade -> facade.getNewsService().requestedArticle())
                .filter(article -> TextUtils.isEmpty(articleId) || articleId.equals(article.getId()))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(article -> {
                    this.article = article;
                    favoriteMenu.setIcon(article.getFavoriteId() != null ? R.drawable.fav_on_ico : R.drawable.fav_off_ico);
                    if (article.getSectors() != null && article.getSectors().size() > 0) {
                        // Only sectors whose portal is null are joined with ", ". For example, A
                        // (no portal) and B (with a portal) give "A".
                        sectors.setText(TextUtils.join(", ", Lists.filter(article.getSectors(), sect -> sect.getPortal() == null)));
                        sectors.setEllipsize(TextUtils.TruncateAt.END);
                        sectors.setMaxLines(1);
                        // tapping the sectors line expands or collapses it
                        sectors.setOnClickListener(v -> sectors.setMaxLines(sectors.getMaxLines() == 1 ? Integer.MAX_VALUE : 1));
                    } else {
                        // Clears the text and the click listener so a previous article's sectors
                        // do not linger on reuse.
                        sectors.setText("");
                        sectors.setOnClickListener(null);
                    }

                    headline.setText(article.getHeadline());

                    // Source line built from the date and provider name; setTextWithFlagsAtStart
                    // then places the article's country flags at its start.
                    final String published = getApplicationContext().getString(R.string.source,
                        FormatUtils.prettyDate(article.getTransmissionedAt()),
                        article.getTrcProviderName());
                    FormatUtils.setTextWithFlagsAtStart(countriesPublished, published, article.getCountries(), false);

                    if (!TextUtils.isEmpty(article.getImage())) {
                        imageView.setVisibility(View.VISIBLE);
                        // The stored image name is appended to imageBaseUrl; "x.jpg", for example,
                        // becomes the base path followed by x.jpg.
                        Glide.with(this).load(imageBaseUrl + article.getImage()).into(imageView);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    // Together with the touch listener below, this stops the web view from taking
                    // focus or scrolling by itself, so the body moves with the surrounding layout.
                    body.setFocusable(false);
                    body.setScrollContainer(false);
                    body.setBackgroundColor(getResources().getColor(R.color.mediumJungleGreenD));
                    body.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

                    // Only the first body is rendered. No bodies, or an empty first body, leave
                    // whatever the web view already showed.
                    if (Lists.isNotEmpty(article.getBodies()) && !TextUtils.isEmpty(article.getBodies().get(0))) {
                        String strBody = article.getBodies().get(0);
                        if (strBody != null) {
                            String htmlPage = getHtmlPage(strBody);
                            // The body is loaded as inline data with an explicit UTF-8 charset, so
                            // no page URL is involved.
                            body.loadData(htmlPage, "text/html; charset=UTF-8", "UTF-8");
                        }
                    }

                    // the web view swallows move events so it does not scroll on its own
                    body.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
                    // A "View" analytics event is sent on the io scheduler for each article
                    // emission, so a refresh that re-emits logs it again.
                    AppFacade.with(this)
                        .compose(bindToLifecycle())
                        .observeOn(Schedulers.io())
                        .subscribe(facade -> facade.trackEvent("Story Action",
                            new Analytics.ParamsBuilder()
                                .action("View")
                                .id(article.getId())
                                .name(article.getHeadline())
                                .provider(article.getTrcProviderName())
                                .build()));
                });
        });

        // Adapters are attached empty; the carousels are filled and shown only when
        // updateScreenData receives data.
        rcAdapter = new MostViewedCompaniesAdapter();
        newsRelatedCompanies.setAdapter(rcAdapter);

        rpAdapter = new MostViewedProjectsAdapter();
        newsRelatedProjects.setAdapter(rpAdapter);

    }

    /**
     * Wraps the text in a page with half-opaque white 13.33px text and images scaled to the page
     * width. Every "</p>" is removed and every "<p>" becomes two breaks: "<p>a</p><p>b</p>"
     * becomes "<br><br>a<br><br>b". Only the exact "<p>" with no attributes is matched.
     */
    protected String getHtmlPage(String text) {
        final String MATCH_PARAGRAPH_CLOSE = "</p>";
        final String MATCH_PARAGRAPH_OPEN = "<p>";
        return "<!DOCTYPE HTML>\n"
            + "<html>\n"
            + "<head><meta charset=\"utf-8\"></head>"
            + "<style>img{display: inline; height: auto; max-width: 100%;}</style>"
            + "<body style=\"padding: 0; color:white; opacity:0.5; font-size:13.33px; \">"
            + text.replaceAll(MATCH_PARAGRAPH_CLOSE, "").replaceAll(MATCH_PARAGRAPH_OPEN, "<br><br>")
            + "</body>\n"
            + "</html>";
    }

    @Override
    protected void watchSwipeRefresh() {
        // Pull-to-refresh reruns the same loading as updateScreenData.
        swipe.setOnRefreshListener(this::updateScreenData);
    }

    @Override
    protected void updateScreenData() {
        // This call only asks for the article; the article itself reaches the screen through the
        // requestedArticle stream set up in onCreate. The spinner is cleared on completion or on
        // error.
        swipe.setRefreshing(true);
        AppFacade.with(this)
            .flatMapCompletable(facade -> facade.getNewsService().requestArticle(articleId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> swipe.setRefreshing(false),
                e -> {
                    Timber.e(e.getMessage());
                    swipe.setRefreshing(false);
                });

        // Related companies are shown only when total is above zero and items exist. Nothing is
        // hidden otherwise, so earlier results stay visible, and errors are only logged.
        AppFacade.with(this)
            .flatMap(facade -> facade.getCompaniesService().requestRelatedCompanies(articleId))
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(companies -> {
                if (companies != null && companies.getItems() != null && companies.getTotal() > 0) {
                    rcAdapter.setData(companies.getItems());
                    relatedCompaniesLabel.setVisibility(View.VISIBLE);
                    newsRelatedCompanies.setVisibility(View.VISIBLE);
                }
            }, e -> Timber.e(e.getMessage()));

        // Mirrors the companies request for related projects, with the same
        // show-only-when-non-empty rule and log-only error handling.
        AppFacade.with(this)
            .flatMap(facade -> facade.getProjectsService().requestRelatedProjects(articleId))
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(projects -> {
                if (projects != null && projects.getItems() != null && projects.getTotal() > 0) {
                    rpAdapter.setData(projects.getItems());
                    relatedProjectsLabel.setVisibility(View.VISIBLE);
                    newsRelatedProjects.setVisibility(View.VISIBLE);
                }
            }, e -> Timber.e(e.getMessage()));
    }
}
