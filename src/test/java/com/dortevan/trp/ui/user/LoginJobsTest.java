/*
 * Robolectric tests of the login screen and of starts from the splash screen once a user is signed
 * in. Helpers fill the two input layouts, click login and settle briefly; the tests then read the
 * field errors or the next started intent. Calling Facades.start() again inside a test stands for
 * a new app start, which has to sign in from the stored credentials.
 */
package com.dortevan.trp.ui.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.SplashActivity;
import com.dortevan.trp.ui.home.HomeActivity;
import com.dortevan.trp.ui.notifications.NotificationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2 log in, and J0's signed-in starts. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static final String ANN = "ann.morrow@example.com";
    private AppFacade facade;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        // Splash preferences mark the first run and the notice as done, so the splash goes
        // straight to its signed-in routing.
        facade = Facades.start();
        // Not a first run, the notice already seen.
        Screens.app().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("first_run", false).putBoolean("refinitiv_notice_shown", true).commit();
    }

    private static TextInputLayout field(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * The short settle lets the click's immediate work run. Tests that wait on a server reply
     * still await afterwards. The same activity is returned so that calls can be chained.
     */
    private static Activity signIn(Activity login, String user, String pass) {
        field(login, R.id.username).getEditText().setText(user);
        field(login, R.id.password).getEditText().setText(pass);
        login.findViewById(R.id.login).performClick();
        Screens.settle(100);
        return login;
    }

    /**
     * Null when the layout shows no error, so assertNull checks that a field is clear.
     */
    private static String error(Activity a, int id) {
        CharSequence e = field(a, id).getError();
        return e == null ? null : e.toString();
    }

    private static String started() {
        return Screens.nextStarted().getComponent().getClassName();
    }

    @Test
    public void aGoodSignInOpensHomeAndTheNextStartSignsInByItself() {
        Activity login = signIn(Screens.launch(LoginActivity.class), ANN, "harbour-7");
        assertEquals(HomeActivity.class.getName(), started());
        assertTrue(login.isFinishing());
        // Credentials must be stored, and the plain password must not appear in them.
        String kept = Screens.app().getSharedPreferences("SharedUserStorage", Context.MODE_PRIVATE).getString("credentials", "");
        assertFalse(kept.isEmpty() || kept.contains("harbour-7"));

        // A new facade with no login call, so reaching home shows that the splash signed in from
        // the stored credentials.
        Facades.start();
        Screens.launch(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), started());
    }

    @Test
    public void aSignedInStartWithClickActionOpensThatScreenWithTheExtras() {
        facade.getUserService().login(ANN, "harbour-7").blockingAwait();
        // Waits until the credentials are stored, since the restarted facade can only sign in from
        // what is stored.
        Screens.await(() -> Screens.app().getSharedPreferences("SharedUserStorage", Context.MODE_PRIVATE).contains("credentials"));
        Facades.start();
        String action = "com.dortevan.trp.ui.projects.project.ProjectActivity";
        // The click_action extra names a screen. The splash must open it as an implicit intent
        // with that action, the default category and this app's package, and pass the other extras
        // through.
        Intent push = new Intent(Screens.app(), SplashActivity.class).putExtra("click_action", action).putExtra("project_id", "P03");
        Screens.launch(push);
        Intent opened = Screens.nextStarted();
        assertEquals(action, opened.getAction());
        assertTrue(opened.hasCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(Screens.app().getPackageName(), opened.getPackage());
        assertEquals("P03", opened.getStringExtra("project_id"));
    }

    @Test
    public void eachFieldShowsTheErrorTheCodeSets() {
        // Empty fields each get the empty error.
        Activity login = signIn(Screens.launch(LoginActivity.class), "", "");
        assertEquals(login.getString(R.string.error_empty), error(login, R.id.username));
        assertEquals(login.getString(R.string.error_empty), error(login, R.id.password));
        // A user name that is not an e-mail gets the e-mail error, while the non-empty password
        // clears its error. No screen starts in either case.
        signIn(login, "ann.morrow", "harbour-7");
        assertEquals(login.getString(R.string.error_email), error(login, R.id.username));
        assertNull(error(login, R.id.password));
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // The server rejects the password. Its message shows on the user field, and the login
        // button is usable again.
        Activity login = signIn(Screens.launch(LoginActivity.class), ANN, "wrong");
        Screens.await(() -> error(login, R.id.username) != null);
        assertEquals("Wrong e-mail or password", error(login, R.id.username));
        assertTrue(login.findViewById(R.id.login).isEnabled());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anotherHostsAccountSignsInThereAndOpensTheScreenThatAsked() {
        // Opens login with a target intent, so that after sign-in the target screen is started
        // instead of home.
        LoginActivity.startActivityAfterLogin(Screens.app(), new Intent(Screens.app(), NotificationsActivity.class));
        Activity login = signIn(Screens.launch(Screens.nextStarted()), "ben.okafor@example.org", "ridge-42");
        assertEquals(NotificationsActivity.class.getName(), started());
        // The signed-in user's full name confirms that the second account is the one now in use.
        assertEquals("Ben Okafor", facade.getUserService().user().blockingFirst().getFullName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theLinksOpenTheirPages() {
        Activity login = Screens.launch(LoginActivity.class);
        // The two links open view intents with fixed addresses, while the trial request opens an
        // in-app screen.
        login.findViewById(R.id.restore_password).performClick();
        assertEquals("https://login.vendor.example/fp/Index.jsp?theme=charcoal&product=", Screens.nextStarted().getDataString());
        login.findViewById(R.id.contact_us).performClick();
        assertEquals("https://my.vendor.example/ContactUsNew", Screens.nextStarted().getDataString());
        login.findViewById(R.id.request_trial).performClick();
        assertEquals(TrialActivity.class.getName(), started());
    }
}
