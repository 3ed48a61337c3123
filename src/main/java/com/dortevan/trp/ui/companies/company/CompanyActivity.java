/*
 * Shows one company as a header of details above a tabbed pager of per-company fragments. After
 * the toolbar posts, onCreate subscribes to the companies service's requested-company stream,
 * filtered by the id from the launch intent. Each emission fills the header, rebuilds the fragment
 * list and then restyles the tabs. updateScreenData asks the service to request the company again
 * and refreshes the tab that is in the foreground, while the new data itself arrives through that
 * same stream. The favorite and share menu actions work only once a company has arrived, and
 * toggling the favorite reports the change back to the caller through setResult.
 */
package com.dortevan.trp.ui.companies.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Operation;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.Analytics;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.RequestCodes;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.FormatUtils;
import com.dortevan.trp.util.NotificationUtils;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.util.URLUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CompanyActivity extends BaseActivity {

    /**
     * Key for the company id extra; onCreate reads it, and every tab fragment is created with that
     * id.
     */
    static final String EXTRA_COMPANY_ID = "company_id";

    /**
     * Favorite type passed to FavBuilder and echoed in the result intent under "fav_type".
     */
    private final String type = "Company";

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.sector)
    TextView sector;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.aka)
    TextView aka;
    @BindView(R.id.label_aka)
    TextView labelAka;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.reg_number)
    TextView regNumber;
    @BindView(R.id.label_reg_number)
    TextView labelRegNumber;


    private String companyId;
    /**
     * Static, so the value written by startActivity is visible to the new instance; it is applied
     * only in setupTabLayout, once a company has arrived. 0 selects the first tab, which is always
     * Details.
     */
    private static int selectedTab = 0;

    private Company company;
    /**
     * Pages of the pager adapter; initFragments clears and refills it on each company emission.
     */
    private List<TabFragment> fragments = new ArrayList<>();
    private FragmentStatePagerAdapter fragmentPagerAdapter;

    MenuItem favoriteMenu;
    MenuItem shareMenu;

    /**
     * Returns the first operation whose description matches case-insensitively, or null when the
     * operations list is null or nothing matches; e.g. "commercial registration number" matches
     * "Commercial Registration Number". Each operation's description must be non-null, since
     * equalsIgnoreCase is called on it.
     */
    public static Operation findOperation(Company company, String description) {
        if (company.getOperations() != null) {
            for (Operation operation : company.getOperations()) {
                if (operation.getDescription().equalsIgnoreCase(description)) {
                    return operation;
                }
            }
        }

        return null;
    }

    public static void startActivity(Context context, String companyId) {
        startActivity(context, companyId, 0);
    }

    /**
     * The FAVORITE_UPDATE request code pairs with the result that handleFavorite sets, so the
     * caller can learn of a favorite change.
     */
    public static void startActivity(Context context, String companyId, int selectedTab) {
        Intent intent = new Intent(context, CompanyActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        OpenUtils.startWithActivityTransitionIfLogged(context, intent, OpenUtils.ANIMATION_APPEAR,
                RequestCodes.Request.FAVORITE_UPDATE);

        // Written after the launch call; it is still in time, because the tab is chosen only after
        // the company data arrives.
        CompanyActivity.selectedTab = selectedTab;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu may be built before or after the company arrives; the icon is set here if the
        // company came first, and otherwise by the subscription in onCreate.
        getMenuInflater().inflate(R.menu.item, menu);
        favoriteMenu = menu.findItem(R.id.favorite);
        shareMenu = menu.findItem(R.id.share);
        if (company != null) {
            favoriteMenu.setIcon(company.getFavoriteId() != null ? R.drawable.fav_on_ico : R.drawable.fav_off_ico);
        }
        return true;
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_company;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        showHomeAsUp(true);
        companyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
        vscroll.setFillViewport(true);

        fragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }

            @Override
            public int getItemPosition(Object object) {
                // Forces the pager to rebuild pages whenever the fragment list changes
                return POSITION_NONE;
            }
        };
        pager.setAdapter(fragmentPagerAdapter);
        tabs.setupWithViewPager(pager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getIcon() != null) {
                    tab.getIcon().setAlpha(255);
                }
                vscroll.smoothScrollTo(0, 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getIcon() != null) {
                    tab.getIcon().setAlpha(77);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // favoriteMenu is only set in onCreateOptionsMenu; a company that arrives before it gets its
        // icon there.
        toolbar.post(() -> {
            // Switches from the facade to the service's stream of requested companies. An empty
            // companyId lets every company through; otherwise only the matching id passes. The
            // results are delivered on the main thread until the activity's lifecycle ends.
            AppFacade.with(this)
                    .flatMapPublisher(
                            facade -> facade.getCompaniesService().requestedCompany())
                    .filter(company ->
                            TextUtils.isEmpty(companyId) || companyId.equals(company.getId()))
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(company -> {
                        this.company = company;

                        if (favoriteMenu != null) {
                            favoriteMenu.setIcon(company.getFavoriteId() != null
                                    ? R.drawable.fav_on_ico : R.drawable.fav_off_ico);
                        }

                        sector.setText(company.getSector());

                        name.setText(company.getCompanyName());
                        // The "also known as" row is hidden when the list of other names is null
                        // or empty; otherwise the names are joined, e.g. ["A", "B"] gives "A, B".
                        if (company.getOtherNames() != null && !company.getOtherNames().isEmpty()) {
                            labelAka.setVisibility(View.VISIBLE);
                            aka.setVisibility(View.VISIBLE);
                            aka.setText(TextUtils.join(", ", company.getOtherNames()));
                        } else {
                            labelAka.setVisibility(View.GONE);
                            aka.setVisibility(View.GONE);
                        }

                        date.setText(FormatUtils.toUiDate(company.getUpdatedDate()));

                        // The registration number comes from the operation with this description;
                        // with no such operation, or one with no values, its row is hidden.
                        Operation crn =
                                findOperation(company, "Commercial Registration Number");
                        if (crn != null && Lists.isNotEmpty(crn.getValues())) {
                            regNumber.setText(TextUtils.join(", ", crn.getValues()));
                            regNumber.setVisibility(View.VISIBLE);
                            labelRegNumber.setVisibility(View.VISIBLE);
                        } else {
                            regNumber.setVisibility(View.GONE);
                            labelRegNumber.setVisibility(View.GONE);
                        }

                        // The order matters: notifyDataSetChanged in initFragments makes the
                        // TabLayout, linked by setupWithViewPager, repopulate its tabs from the
                        // adapter, so setupTabLayout can then find them by index.
                        initFragments(company);
                        setupTabLayout();
                        // Logs a view event for the company on the io scheduler each time company
                        // data arrives.
                        AppFacade.with(this)
                                .compose(bindToLifecycle())
                                .observeOn(Schedulers.io())
                                .subscribe(facade -> facade.trackEvent("Company Action",
                                        new Analytics.ParamsBuilder()
                                                .action("View")
                                                .id(company.getId())
                                                .name(company.getCompanyName())
                                                .build()));
                    });
        });
    }

    /**
     * Details and News are always added. Management is added only when the employees list is
     * non-empty, and Projects only when the project total is above 0; e.g. a company with
     * employees and 0 projects gets Details, Management and News. POSITION_NONE then makes the
     * pager rebuild every page.
     */
    private void initFragments(Company company) {
        fragments.clear();

        fragments.add(DetailsFragment.newInstance(companyId));

        if (Lists.isNotEmpty(company.getEmployees())) {
            fragments.add(ManagementFragment.newInstance(companyId));
        }
        if (company.getTotalNumberOfProjects() > 0) {
            fragments.add(ProjectsFragment.newInstance(companyId));
        }

        fragments.add(NewsFragment.newInstance(companyId));

        fragmentPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Every fragment must supply an icon, since its alpha is set directly. Each tab's tag is its
     * index. If selectedTab is beyond the last tab, no tab is selected here; selecting one lets
     * the tab listener fix the icon alphas.
     */
    private void setupTabLayout() {
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.setText(fragments.get(i).getTitle());
            tab.setIcon(fragments.get(i).getIcon());
            tab.getIcon().setAlpha(tab.isSelected() ? 255 : 77);
            tab.setTag(i);

            if (i == selectedTab) {
                tab.select();
            }
        }
    }

    @Override
    protected void watchSwipeRefresh() {
        // Pull-to-refresh runs the same reload as updateScreenData.
        swipe.setOnRefreshListener(this::updateScreenData);
    }

    @Override
    protected void updateScreenData() {
        // The spinner stops on completion or on error, and the error is shown anchored on the
        // pager.
        swipe.setRefreshing(true);

        AppFacade.with(this)
                .flatMapCompletable(
                        facade -> facade.getCompaniesService().requestCompany(companyId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> swipe.setRefreshing(false),
                        err -> {
                            NotificationUtils.error(pager, err);
                            swipe.setRefreshing(false);
                        });

        // Only fragments currently in the foreground reload; the others are rebuilt when the
        // company stream emits again.
        for (TabFragment fragment : fragments) {
            if (fragment.isOnForeground()) {
                fragment.updateScreenData();
            }
        }
    }

    ProgressBar getProgressBar() {
        return progress;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until a company has arrived, every item, the up button included, is reported unhandled
        // without reaching super.
        boolean handled = true;
        if (company != null) {
            switch (item.getItemId()) {
                case R.id.favorite:
                    handleFavorite();
                    break;
                case R.id.share:
                    shareCompany();
                    break;
                default:
                    handled = super.onOptionsItemSelected(item);
                    break;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    private void handleFavorite() {
        // Toggles the favorite. The callback receives the new favorite, or null when it was
        // removed, and updates the stored id and the icon. It then sets RESULT_OK with the type,
        // the company id and the favorite id, which is null after removal.
        FavBuilder.with(this)
                .itemId(company.getId())
                .type(type)
                .favoriteId(company.getFavoriteId())
                .toggle(
                        favorite -> {
                            company.setFavoriteId(favorite != null ? favorite.getId() : null);
                            favoriteMenu.setIcon(favorite != null
                                    ? R.drawable.fav_on_ico : R.drawable.fav_off_ico);

                            Intent intent = new Intent();
                            intent.putExtra("fav_type", type);
                            intent.putExtra("fav_entity_id", company.getId());
                            intent.putExtra("fav_id", company.getFavoriteId());
                            setResult(RESULT_OK, intent);
                        });
    }

    private void shareCompany() {
        // Shares the company id, name and URL; nothing happens when the id is empty.
        if (company != null) {
            String id = company.getId();
            if (!TextUtils.isEmpty(id)) {
                OpenUtils.shareContent(
                        this,
                        id,
                        company.getCompanyName(),
                        URLUtils.getCompanyURL(id));
            }
        }
    }
}
