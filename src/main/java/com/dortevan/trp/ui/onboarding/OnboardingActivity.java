/*
 * Runs the onboarding screen: a swipeable pager of five pages with a dot indicator, plus skip,
 * free trial and login buttons. Each page is a fragment built from a layout looked up by name, and
 * selecting a page moves the indicator. Each exit path starts the next screen or screens and then
 * finishes this activity.
 */
package com.dortevan.trp.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.home.HomeActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.user.LoginActivity;
import com.dortevan.trp.ui.user.TrialActivity;
import com.dortevan.trp.util.OpenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import orwir.widget.carousel.indicator.DotIndicator;

public class OnboardingActivity extends BaseActivity {

    @BindView(R.id.indicator)
    DotIndicator indicator;
    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * Sets both the pager's page count and the dot count. Positions 0 to 4 resolve to layouts
     * fragment_onboarding_0 through fragment_onboarding_4.
     */
    private static final int PAGE_COUNT = 5;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OnboardingActivity.class);
        OpenUtils.startWithActivityTransitionAppear(context, intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_onboarding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page layouts are resolved by name: fragment_onboarding_<position>
                String name = "fragment_onboarding_" + Integer.toString(position);
                // For position 2 the name is fragment_onboarding_2. getIdentifier yields 0 when no
                // layout has that name.
                return OnboardingFragment.newInstance(getResources().getIdentifier(name, "layout", getPackageName()));
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        };
        pager.setAdapter(adapter);

        // The indicator is set up apart from the pager and starts on the first dot; afterwards
        // only onPageSelected keeps it in step.
        indicator.setCount(PAGE_COUNT);
        indicator.setCurrent(0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick(R.id.skip)
    void skip() {
        // Takes only the first user value the service emits and routes on it; bindToLifecycle ties
        // the subscription to this activity.
        AppFacade
            .with(this)
            .flatMapMaybe(facade -> facade.getUserService().user().firstElement())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(user -> {
                if(user.isLogged()) {
                    HomeActivity.startActivity(this);
                } else {
                    NewsActivity.startActivity(this);
                }
                // finish runs only once the user value arrives, so this screen stays up while the
                // lookup is pending.
                finish();
            });
    }

    @OnClick(R.id.free_trial)
    void requestFreeTrial() {
        // News is started first and the trial screen second, which puts the trial screen above
        // news in the task.
        NewsActivity.startActivity(this);
        TrialActivity.startActivity(this);
        finish();
    }

    @OnClick(R.id.login)
    void login() {
        NewsActivity.startActivity(this);
        LoginActivity.startActivity(this);
        finish();
    }
}
