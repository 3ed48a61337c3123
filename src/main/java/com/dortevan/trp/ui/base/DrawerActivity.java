/*
 * Abstract base for screens that share a navigation drawer. onCreate builds a header whose visible
 * half depends on login state, fills the drawer with screen entries and action entries, shows an
 * unread badge on the notifications entry and appends logout for logged-in users. Clicking a
 * screen entry opens its activity, while an action entry runs its callback and syncDrawer then
 * restores this screen's highlight. Subclasses name their own entry through getDrawerItem. The
 * drawer field is set in onCreate, so syncDrawer, onBackPressed, showHomeAsUp and
 * onSaveInstanceState depend on onCreate having run first.
 */
package com.dortevan.trp.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.about.TermsOfUseActivity;
import com.dortevan.trp.ui.companies.CompaniesActivity;
import com.dortevan.trp.ui.contribution.MyContributionsActivity;
import com.dortevan.trp.ui.favorite.MyFavoritesActivity;
import com.dortevan.trp.ui.home.HomeActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.notifications.NotificationsActivity;
import com.dortevan.trp.ui.projects.ProjectsActivity;
import com.dortevan.trp.ui.search.AutoSuggestActivity;
import com.dortevan.trp.ui.settings.SettingsActivity;
import com.dortevan.trp.ui.user.LoginActivity;
import com.dortevan.trp.ui.user.TrialActivity;
import com.dortevan.trp.widget.ActionDrawerItem;
import com.dortevan.trp.widget.ActivityDrawerItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public abstract class DrawerActivity extends BaseActivity {
    /**
     * ACTION_SENDTO with a bare mailto URI limits the chooser to mail apps; the recipient and
     * subject travel as extras. Because the item is static, every DrawerActivity shares this one
     * instance.
     */
    private static final PrimaryDrawerItem FEEDBACK_DRAWER_ITEM =
            new ActionDrawerItem()
                    .withAction((context) -> {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(new Uri.Builder().scheme("mailto").build());
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@company.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                context.getResources().getString(R.string.feedback_subject));
                        context.startActivity(emailIntent);
                    })
                    .withName(R.string.send_feedback)
                    .withIcon(R.drawable.feedback_ico_on);

    /**
     * Logout is a chain: favorite notifications are disabled first, and logout runs only once that
     * completes. After that the login screen is opened with NewsActivity as the screen to continue
     * to. Errors from either stage are logged, not shown to the user.
     */
    private static final PrimaryDrawerItem LOGOUT_DRAWER_ITEM =
            new ActionDrawerItem()
                    .withAction((context) -> AppFacade.with(context)
                            .subscribe((facade) -> facade.getFavoriteService().disableNotifications()
                                    .andThen(facade.getUserService().logout())
                                    .subscribe(() -> {
                                        LoginActivity.clearStartActivity(
                                                context, new Intent(context, NewsActivity.class));
                                    }, Timber::e), Timber::e))
                    .withName(R.string.logout);

    /**
     * Opens the privacy statement in whatever app handles ACTION_VIEW for web links.
     */
    private static final PrimaryDrawerItem PRIVACY_DRAWER_ITEM =
            new ActionDrawerItem()
                    .withAction((context) -> {
                        Intent privacyBrowserIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.company.example/en/privacy-statement.html"));
                        context.startActivity(privacyBrowserIntent);
                    })
                    .withName(R.string.privacy_policy);

    /**
     * Opens the account details request page in a browser; it has no screen of its own.
     */
    private static final PrimaryDrawerItem REQUEST_ACCOUNT_DETAILS_DRAWER_ITEM =
            new ActionDrawerItem()
                    .withAction((context) -> {
                        Intent accDetailsBrowserIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://customers.company.example/crmcontactus/support.asp"));
                        context.startActivity(accDetailsBrowserIntent);
                    })
                    .withName(R.string.request_acc_details)
                    .withIcon(R.drawable.account_ico_on);

    /**
     * Null until onCreate builds it.
     */
    protected Drawer drawer;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true makes the inflated base menu visible.
        getMenuInflater().inflate(R.menu.base, menu);
        return true;
    }

    public void syncDrawer() {
        // Selects this screen's entry by identifier; passing false keeps the click listener from
        // firing, so the screen is not relaunched.
        drawer.setSelection(getDrawerItem().getIdentifier(), false);
    }

    @Override
    protected int getContentId() {
        return R.layout.container;
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated against the content root for layout parameters but not attached, because
        // withHeader hands the view to the drawer.
        View viewHeader = getLayoutInflater().inflate(R.layout.user_header,
                findViewById(android.R.id.content), false);
        View authoredLayout = viewHeader.findViewById(R.id.authored);
        View unauthoredLayout = viewHeader.findViewById(R.id.unauthored);
        // Only the first user value is taken, so the header does not follow later login changes
        // while the screen lives. Results are delivered on the main thread because they change
        // views.
        AppFacade.with(this)
                .flatMapPublisher((facade) -> facade.getUserService().user())
                .firstElement()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((user) -> {
                    // Both layouts are set together so exactly one of them is visible.
                    authoredLayout.setVisibility(user.isLogged() ? View.VISIBLE : View.GONE);
                    unauthoredLayout.setVisibility(!user.isLogged() ? View.VISIBLE : View.GONE);
                    if (user.isLogged()) {
                        TextView username = authoredLayout.findViewById(R.id.username);
                        username.setText(user.getEmail());
                    } else {
                        unauthoredLayout.findViewById(R.id.login)
                                .setOnClickListener((view) -> LoginActivity.startActivity(DrawerActivity.this));
                        unauthoredLayout.findViewById(R.id.request_trial)
                                .setOnClickListener((view) -> TrialActivity.startActivity(DrawerActivity.this));
                    }
                }, Timber::e);
        // The drawer order follows the argument order. The divider and the disabled secondary item
        // form an unclickable heading above the about entries.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withMultiSelect(false)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .withHeader(viewHeader)
                .withSavedInstance(savedInstanceState)
                .addDrawerItems(HomeActivity.DRAWER_ITEM, ProjectsActivity.DRAWER_ITEM,
                        CompaniesActivity.DRAWER_ITEM, NewsActivity.DRAWER_ITEM,
                        MyFavoritesActivity.DRAWER_ITEM,
                        MyContributionsActivity.DRAWER_ITEM,
                        NotificationsActivity.DRAWER_ITEM,
                        FEEDBACK_DRAWER_ITEM,
                        SettingsActivity.DRAWER_ITEM,
                        REQUEST_ACCOUNT_DETAILS_DRAWER_ITEM,
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem()
                                .withName(R.string.about_trp)
                                .withEnabled(false),
                        PRIVACY_DRAWER_ITEM,
                        TermsOfUseActivity.DRAWER_ITEM)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    // Screen entries open their activity. Action entries only run a callback, so
                    // the selection is reset to this screen's entry.
                    if (drawerItem instanceof ActivityDrawerItem) {
                        ((ActivityDrawerItem) drawerItem).startActivity(this);
                    } else if (drawerItem instanceof ActionDrawerItem) {
                        ((ActionDrawerItem) drawerItem).accept(this);
                        // Actions don't change the screen, so restore this screen's selection
                        syncDrawer();
                    }
                    // Returning false lets the drawer close itself after the click.
                    return false;
                })
                .withOnDrawerNavigationListener((v) -> {
                    // When showHomeAsUp has swapped in the up arrow, tapping it acts like Back;
                    // true marks the event as handled.
                    onBackPressed();
                    return true;
                })
                .build();
        // Unlike the user streams, this one is not cut to its first element, so the badge follows
        // every emission while the screen lives. For example, 3 unread notifications show the
        // badge "3".
        AppFacade.with(this)
                .flatMapPublisher((facade) -> facade.getNotificationsService().notifications())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    drawer.updateItem(NotificationsActivity.DRAWER_ITEM
                            .withBadge(Integer.toString(response.getUnread())));
                }, Timber::e);
        // The logout entry is appended after the last entry, and only if the first user value is
        // logged in.
        AppFacade.with(this)
                .flatMapPublisher((facade) -> facade.getUserService().user())
                .firstElement()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((user) -> {
                    if (user.isLogged()) {
                        drawer.addItem(LOGOUT_DRAWER_ITEM);
                    }
                }, Timber::e);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-selects this screen's entry each time the screen becomes visible again, for example
        // after coming back from another screen.
        syncDrawer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Drawer state is written into the bundle before the base class saves it.
        // withSavedInstance restores it in onCreate.
        super.onSaveInstanceState(drawer.saveInstanceState(outState));
    }

    /**
     * The returned item's identifier is what syncDrawer selects.
     */
    protected abstract PrimaryDrawerItem getDrawerItem();

    @Override
    protected void showHomeAsUp(boolean showHomeAsUp) {
        // The drawer indicator and the up arrow are exclusive: enabling one disables the other.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(!showHomeAsUp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void startSearch(MenuItem menuItem) {
        // Opens the search suggestion screen; the menu item itself is not used.
        AutoSuggestActivity.startActivity(this);
    }
}
