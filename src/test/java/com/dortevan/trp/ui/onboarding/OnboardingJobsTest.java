/*
 * Checks the onboarding pager and where its skip, log-in and free-trial buttons lead, both for a
 * guest and for a signed-in user. setUp resets StubServer and starts a fresh facade, and only
 * skipGoesHomeWhenSignedIn signs in. The started helper takes the next intent that Screens
 * recorded and returns its class name, so each call moves on to the next started screen in turn.
 */
package com.dortevan.trp.ui.onboarding;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.home.HomeActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.user.LoginActivity;
import com.dortevan.trp.ui.user.TrialActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1 onboarding. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
    }

    private static String started() {
        // getComponent is read directly, so this expects an explicit intent.
        return Screens.nextStarted().getComponent().getClassName();
    }

    @Test
    public void fivePagesThenSkipGoesToNewsForAGuest() {
        OnboardingActivity onboarding = Screens.launch(OnboardingActivity.class);
        ViewPager pager = onboarding.findViewById(R.id.pager);
        // The pager has exactly five pages.
        assertEquals(5, pager.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Switches page without animation and then settles, so the page's fragment is created
            // and has a view before the lookup below.
            pager.setCurrentItem(i, false);
            Screens.settle(20);
            // Uses the tag form that FragmentPagerAdapter gives its pages, "android:switcher:"
            // followed by the pager id, ":" and the position, to find the fragment at position i.
            Fragment page = onboarding.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            // Each page's title is the first child of its root view.
            titles.add(((TextView) ((ViewGroup) page.getView()).getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList("Welcome", "Projects", "Companies", "News", "Favorites"), titles);
        // As a guest, skip starts NewsActivity and finishes onboarding, so back does not return to
        // the pager.
        onboarding.findViewById(R.id.skip).performClick();
        assertEquals(NewsActivity.class.getName(), started());
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void skipGoesHomeWhenSignedIn() {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        Screens.launch(OnboardingActivity.class).findViewById(R.id.skip).performClick();
        assertEquals(HomeActivity.class.getName(), started());
    }

    @Test
    public void logInAndTrialOpenOverNews() {
        Activity onboarding = Screens.launch(OnboardingActivity.class);
        // Log-in starts two screens, and the onboarding screen finishes.
        onboarding.findViewById(R.id.login).performClick();
        // Latest first: the screen on top, then the one beneath it.
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals(NewsActivity.class.getName(), started());
        assertTrue(onboarding.isFinishing());
        // A fresh onboarding screen is launched, because the first one is finishing; free trial
        // likewise opens TrialActivity over NewsActivity.
        Screens.launch(OnboardingActivity.class).findViewById(R.id.free_trial).performClick();
        assertEquals(TrialActivity.class.getName(), started());
        assertEquals(NewsActivity.class.getName(), started());
    }
}
