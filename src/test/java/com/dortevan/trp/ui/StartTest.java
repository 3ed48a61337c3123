/*
 * Follows the launcher's routes from SplashActivity. On a first run the splash screen starts the
 * notice screen. Back does not close the notice; its button sets a result, which the test hands to
 * the splash screen, and the splash screen then starts onboarding. A second launch goes straight
 * to news and starts nothing else, so the acceptance is remembered. setUp prepares StubServer and
 * a fresh facade before any screen starts.
 */
package com.dortevan.trp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.dortevan.trp.R;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.onboarding.OnboardingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** J0: the launcher activity's routes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        Facades.start();
    }

    @Test
    public void aFirstRunShowsTheNoticeOnceThenOnboarding() {
        Activity splash = Screens.launch(SplashActivity.class);
        // Waits up to 10 s for the splash screen to start the notice.
        Intent notice = Screens.nextStarted();
        assertEquals(RefinitivNoticeActivity.class.getName(), notice.getComponent().getClassName());
        Activity shown = Screens.launch(notice);
        // Back must not finish the notice; it can only be left through its button.
        shown.onBackPressed();
        assertEquals(false, shown.isFinishing());
        shown.findViewById(R.id.refinitivNoticeButton).performClick();
        ShadowActivity shadow = shadowOf(shown);
        // The notice runs on its own here, so its result code and intent are read from its shadow
        // and passed to the splash screen by hand.
        shadowOf(splash).receiveResult(notice, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(OnboardingActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        // A second launch must not show the notice again; it goes straight to news.
        Screens.launch(SplashActivity.class);
        assertEquals(NewsActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // Exactly one screen was started by that launch.
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }
}
