/*
 * Robolectric tests of the free-trial form. A guest opens it from the news drawer header or from
 * the guest favourites screen. fillAndSend types one value per field in FIELDS order and taps
 * send. error reads a field's TextInputLayout error, and shows searches the visible views for a
 * text. The tests check four outcomes: the lead StubServer records, the confirmation toast and the
 * finished activity, the per-field validation errors, and the unexpected-error message when the
 * trial endpoint fails.
 */
package com.dortevan.trp.ui.user;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.base.BaseUserService;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.favorite.MyFavoritesActivityNotLogged;
import com.dortevan.trp.ui.news.NewsActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J3 free-trial request. */
@RunWith(RobolectricTestRunner.class)
public class TrialJobsTest {

    /**
     * Field order here fixes the order of the values passed to fillAndSend.
     */
    private static final int[] FIELDS = {R.id.first_name, R.id.last_name, R.id.email, R.id.company, R.id.phone};

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        Facades.start();
    }

    /**
     * Needs at least FIELDS.length values; extra values are ignored. The same activity is returned
     * so that launch and fill can be chained.
     */
    private static Activity fillAndSend(Activity trial, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextInputLayout) trial.findViewById(FIELDS[i])).getEditText().setText(values[i]);
        }
        trial.findViewById(R.id.send).performClick();
        return trial;
    }

    /**
     * Null when the field shows no error, which lets a test check that an earlier error was
     * cleared.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((TextInputLayout) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Unlike a plain text search, this needs isShown, so the view and every ancestor must be
     * visible; a hidden view with the text does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void aGuestSendsTheFormFromTheDrawerHeaderAndTheStandInRecordsIt() {
        Activity news = Screens.launch(NewsActivity.class);
        // The button is clicked only once the guest header is visible.
        Screens.await(() -> news.findViewById(R.id.unauthored).getVisibility() == View.VISIBLE);
        news.findViewById(R.id.request_trial).performClick();
        // Launches the intent that the click started, so the test gets the real TrialActivity
        // instance.
        Activity trial = Screens.launch(Screens.nextStarted());
        assertTrue(trial instanceof TrialActivity);
        // The lead count before sending gives the index of the new lead, whatever leads were
        // already recorded.
        int before = StubServer.trialLeads().size();
        fillAndSend(trial, "Cara", "Lindqvist", "cara@firm.example", "Lindqvist Build", "+300 555 0190");
        // The activity finishes after a successful send, so the toast and the recorded lead are
        // checked only after that.
        Screens.await(trial::isFinishing);
        assertEquals(trial.getString(R.string.trial_requested), ShadowToast.getTextOfLatestToast());
        Map<String, String> lead = StubServer.trialLeads().get(before);
        assertEquals("Cara", lead.get("first_name"));
        assertEquals("Lindqvist", lead.get("last_name"));
        assertEquals("cara@firm.example", lead.get("email"));
        assertEquals("Lindqvist Build", lead.get("company"));
        assertEquals("+300 555 0190", lead.get("phone"));
    }

    @Test
    public void theFieldsAreCheckedWithTheLoginRules() {
        // With every field empty, each of the five shows error_empty.
        Activity trial = fillAndSend(Screens.launch(TrialActivity.class), "", "", "", "", "");
        for (int id : FIELDS) assertEquals(trial.getString(R.string.error_empty), error(trial, id));
        int before = StubServer.trialLeads().size();
        // Only the email lacks an @. Its error becomes error_email, while first_name, now filled,
        // shows no error.
        fillAndSend(trial, "Cara", "Lindqvist", "cara.firm.example", "Lindqvist Build", "+300 555 0190");
        // After the settle, an unchanged lead count and an open activity show that an invalid form
        // is never sent.
        Screens.settle(300);
        assertEquals(trial.getString(R.string.error_email), error(trial, R.id.email));
        assertNull(error(trial, R.id.first_name));
        assertEquals(before, StubServer.trialLeads().size());
        assertFalse(trial.isFinishing());
    }

    @Test
    public void aFailureFromTheGuestFavouritesShowsTheUnexpectedError() throws Exception {
        Screens.launch(MyFavoritesActivityNotLogged.class).findViewById(R.id.request_trial).performClick();
        Activity trial = Screens.launch(Screens.nextStarted());
        // trialUrl is static. Setting it after the activity has opened but before send makes this
        // request go to the closed/ path on the address StubServer.start() returns.
        BaseUserService.trialUrl = StubServer.start() + "closed/";
        fillAndSend(trial, "Cara", "Lindqvist", "cara@firm.example", "Lindqvist Build", "+300 555 0190");
        String message = trial.getString(R.string.unexpected_error);
        // The failure message is found among the shown views; send is enabled again, and the
        // activity stays open so the user can retry.
        Screens.await(() -> shows(trial.getWindow().getDecorView(), message));
        assertTrue(trial.findViewById(R.id.send).isEnabled());
        assertFalse(trial.isFinishing());
    }
}
