/*
 * Opens with a keyword and an optional entity type, titles itself with the keyword, and pages
 * through four result fragments created with the activity, one each for projects, companies, news
 * and contacts. onCreate hands every fragment the keyword, labels its tab from the fragment's
 * title and moves the pager to the fragment whose type equals the requested one.
 */
package com.dortevan.trp.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.EntityType;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.util.OpenUtils;

/**
 * Search results for one keyword, one tab per entity type. The tab of the given type is selected
 * first; without a type, the first tab.
 */
public class SearchActivity extends BaseActivity {

    private static final String EXTRA_KEYWORD = "keyword";
    private static final String EXTRA_TYPE = "type";

    /**
     * Built once per activity instance and returned as-is by the pager adapter, so the array order
     * is the tab order.
     */
    private final SearchResultsFragment[] fragments = new SearchResultsFragment[]{
            SearchResultsFragment.newInstance(EntityType.PROJECT, R.string.projects),
            SearchResultsFragment.newInstance(EntityType.COMPANY, R.string.companies),
            SearchResultsFragment.newInstance(EntityType.NEWS, R.string.news),
            SearchResultsFragment.newInstance(EntityType.CONTACT, R.string.contacts)};

    public static void startActivity(Context context, String keyword, EntityType type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        // type goes in as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra(EXTRA_TYPE, type);
        OpenUtils.startWithActivityTransitionAppear(context, intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeAsUp(true);
        String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        // A null type, or one no fragment has, matches nothing in the loop below and leaves the
        // pager on the first tab.
        EntityType type = (EntityType) getIntent().getSerializableExtra(EXTRA_TYPE);
        setTitle(keyword);

        // Looked up right after super.onCreate, so the layout from getContentId must contain tabs
        // and pager by then.
        TabLayout tabs = findViewById(R.id.tabs);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles, so
        // the tab texts have to be set after this call or they would be replaced.
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < fragments.length; i++) {
            fragments[i].setKeyword(keyword);
            tabs.getTabAt(i).setText(fragments[i].getTitle());
            if (fragments[i].getType() == type) {
                pager.setCurrentItem(i);
            }
        }
    }
}
