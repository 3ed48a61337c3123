/*
 * Exercises the contribution form, ContributionActivity, and the my-contributions screens under
 * Robolectric, with StubServer as the server and the saved contributions read back through the
 * facade. The form starts other screens (name search, location, contact and a camera chooser);
 * each test either plays that screen or hands a result straight back with receiveResult. opened
 * checks and launches the Intent the form started, and answer passes that screen's result code and
 * Intent back to the form. setUp grants storage permissions and clears FileProvider's static root
 * cache, and the UriImages shadow replaces ImageView.setImageURI for every test in the class.
 * stored waits until the store holds an expected number of contributions, because saves finish
 * asynchronously.
 */
package com.dortevan.trp.ui.contribution;

import java.io.InputStream;
import android.widget.ImageView;
import android.graphics.BitmapFactory;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.contribution.Contribution;
import com.dortevan.trp.logic.model.contribution.Image;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.service.Facades;
import com.dortevan.trp.stub.server.StubServer;
import com.dortevan.trp.ui.Screens;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.util.FileUtils;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J19 contribution form and J20 my contributions, against the stand-in back end and SQLite. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContributionJobsTest.UriImages.class)
public class ContributionJobsTest {

    /**
     * Robolectric's legacy graphics can't decode an image from a content URI (its ImageDecoder has
     * no file-descriptor source), and native graphics has no Linux Arm build here: the photo and
     * snapshot views decode their URI through BitmapFactory instead.
     */
    @Implements(ImageView.class)
    public static class UriImages extends ShadowView {
        /**
         * Robolectric injects the ImageView that this shadow stands for.
         */
        @RealObject
        private ImageView image;

        /**
         * Opens the URI through the content resolver and decodes it with BitmapFactory;
         * try-with-resources closes the stream even if decoding fails. If the data can't be
         * decoded, decodeStream returns null and the view is given no bitmap. If the URI can't be
         * opened, the exception propagates out of setImageURI.
         */
        @Implementation
        protected void setImageURI(Uri uri) throws Exception {
            try (InputStream in = image.getContext().getContentResolver().openInputStream(uri)) {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            }
        }
    }

    /**
     * Used to grant the permissions, to deny them, and to compare against what the news screen
     * requests.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private AppFacade facade;
    /**
     * The Intent the form started most recently, set by searchName and by tests before they call
     * answer.
     */
    private Intent asked;

    @Before
    public void setUp() throws Exception {
        StubServer.pointApp();
        StubServer.reset();
        facade = Facades.start();
        // Granted by default; the last test denies them again to reach the permission request.
        shadowOf(Screens.app()).grantPermissions(STORAGE);
        // FileProvider keeps its roots in a static cache; each test has a new files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Each form field is a TextInputLayout around an edit text, which is returned as a TextView so
     * tests can read it or set its text.
     */
    private static TextView field(Activity a, int id) {
        return ((TextInputLayout) a.findViewById(id)).getEditText();
    }

    private static String text(Activity a, int id) {
        return field(a, id).getText().toString();
    }

    /**
     * Returns null when the field shows no error, which the guest test checks after typing.
     */
    private static CharSequence error(Activity a, int id) {
        return ((TextInputLayout) a.findViewById(id)).getError();
    }

    /** The screen the form opened, after checking which it is. */
    private static Activity opened(Class<?> expected, Intent asked) {
        // Fails at once if the form started a different screen, before anything is launched.
        assertEquals(expected.getName(), asked.getComponent().getClassName());
        return Screens.launch(asked);
    }

    /** Hands the screen's result back to the form that asked for it. */
    private static void answer(Activity form, Intent asked, Activity screen) {
        // Passes on whatever result code and Intent the screen set, then settles for 100 ms so the
        // form can apply them.
        shadowOf(form).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Screens.settle(100);
    }

    /**
     * Opens the form the way a user does, from the contribute button on the news screen.
     */
    private static Activity newForm() {
        Screens.launch(NewsActivity.class).findViewById(R.id.contribute).performClick();
        return opened(ContributionActivity.class, Screens.nextStarted());
    }

    /** Types the query into the name search the field opens (asked), and returns that screen. */
    private Activity searchName(Activity form, int field, String query) {
        // Clicking the name field opens the search screen rather than taking typed text.
        field(form, field).performClick();
        asked = Screens.nextStarted();
        Activity search = opened(SearchNameActivity.class, asked);
        Screens.settle(100);
        ((SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView()).setQuery(query, false);
        return search;
    }

    /**
     * Clicks the given button on the most recent dialog, then settles for 100 ms so the click's
     * effects run.
     */
    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Screens.settle(100);
    }

    /** Writes a picture where the camera would. */
    private static Uri photo(Uri uri) throws Exception {
        // Writes an 8×8 JPEG through the content resolver, so the file exists and decodes as a
        // real image. The URI is returned unchanged so calls can be chained.
        try (OutputStream out = Screens.app().getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }

    /**
     * The first read only waits for the count to be reached; the second returns the list once it
     * has.
     */
    private List<Contribution> stored(int count) {
        Screens.await(() -> facade.getContributionService().obtain().blockingFirst().size() == count);
        return facade.getContributionService().obtain().blockingFirst();
    }

    @Test
    public void aSignedInUserPicksNamesAddsLocationContactAndPhotoAndSendsByMail() throws Exception {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        Activity form = newForm();
        // When the user is signed in, the form fills in their name, email and phone; the wait lets
        // that load finish.
        Screens.await(() -> text(form, R.id.user_name).equals("Ann Morrow"));
        assertEquals("ann.morrow@example.com", text(form, R.id.user_email));
        assertEquals("+100 555 0142", text(form, R.id.user_phone_number));

        Activity search = searchName(form, R.id.project_name, "Port Alder");
        RecyclerView results = search.findViewById(R.id.search_results);
        Screens.await(() -> results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        answer(form, asked, search);
        // Picking a project fills in its developer and its status as well.
        assertEquals("Port Alder Harbour Light Rail", text(form, R.id.project_name));
        assertEquals("Silverline Rail Group", text(form, R.id.developer_name));
        assertTrue(form.findViewById(R.id.ongoing).isSelected());

        search = searchName(form, R.id.developer_name, "Nobody Builders");
        // The search variable is reassigned, so the lambda below captures an effectively final
        // copy instead.
        Activity typed = search;
        Screens.await(() -> typed.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // When a search finds nothing, the screen offers the typed query as a new name.
        assertEquals("Nobody Builders", ((TextView) search.findViewById(R.id.insert_new)).getText().toString());
        search.findViewById(R.id.add_new).performClick();
        answer(form, asked, search);
        assertEquals("Nobody Builders", text(form, R.id.developer_name));

        form.findViewById(R.id.completed).performClick();
        ((RangeBar) form.findViewById(R.id.completion_percent)).setSeekPinByIndex(40);
        field(form, R.id.plot_number).setText("Lot 7");

        form.findViewById(R.id.add_location_snapshots).performClick();
        asked = Screens.nextStarted();
        Activity where = opened(LocationActivity.class, asked);
        // The map is the container's first child. A single UP event at a quarter of its width and
        // height stands for a tap on the map.
        View map = ((ViewGroup) where.findViewById(R.id.mapContainer)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() / 4f, map.getHeight() / 4f, 0));
        where.findViewById(R.id.mapSat).performClick();
        // The done button is clicked only after the progress view hides, once the satellite view
        // has finished loading.
        Screens.await(() -> where.findViewById(R.id.progress).getVisibility() == View.GONE);
        where.findViewById(R.id.done).performClick();
        answer(form, asked, where);
        assertEquals("45.00000, -90.00000", ((TextView) form.findViewById(R.id.add_location_snapshots)).getText().toString());

        form.findViewById(R.id.add_contacts).performClick();
        asked = Screens.nextStarted();
        Activity contact = opened(AddContactActivity.class, asked);
        field(contact, R.id.contact_name).setText("Ida Crane");
        field(contact, R.id.contact_phone).setText("+100 555 0199");
        contact.findViewById(R.id.save).performClick();
        answer(form, asked, contact);

        form.findViewById(R.id.add_photos).performClick();
        asked = Screens.nextStarted();
        // The first of the chooser's initial Intents is the camera Intent, and its EXTRA_OUTPUT is
        // the URI where the camera writes the photo.
        Uri shot = ((Intent) asked.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dortevan.trp.fileprovider", shot.getAuthority());
        photo(shot);
        // The result carries no data, as with a camera that writes to the given output URI, so the
        // form has to use the URI it asked for.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, null);
        Screens.settle(100);
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.photos)).getAdapter().getItemCount());

        shadowOf(form).clickMenuItem(R.id.send);
        Intent mail = Screens.nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"leads@contributions.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each expected line is checked with contains, so the order of the lines and any other
        // text in the body don't matter. The failure message names the line that is missing.
        for (String line : new String[]{"Name: Ann Morrow", "Id: P01", "Developer: Nobody Builders", "Plot number: Lot 7",
                "Status: COMPLETED", "Completion: 40%", "Latitude: 45.0", "Type: Satellite View", "Photos\nName: " + shot.getLastPathSegment(),
                "Key Contacts\nIda Crane, +100 555 0199"}) {
            assertTrue(line, body.contains(line));
        }
        assertEquals(2, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Checks the name of the last event recorded by the facade's getTraac.
        assertEquals("Request Free Trial", facade.getTraac().getEvents().get(facade.getTraac().getEvents().size() - 1).getName());

        // A RESULT_OK from the mail screen makes the form store the contribution, marked as sent.
        shadowOf(form).receiveResult(mail, Activity.RESULT_OK, null);
        Contribution sent = stored(1).get(0);
        assertTrue(sent.isSent());
        assertEquals("Port Alder Harbour Light Rail", sent.getProjectName());
        assertEquals(1, sent.getMapLocation().getMySnapshots().size());
    }

    @Test
    public void aGuestTypesNamesMeetsRequiredFieldsAndSavesTheDraftKeepingThePhone() {
        Activity form = newForm();
        Screens.settle(300);
        field(form, R.id.project_name).performClick();
        // With the required fields empty, send starts no screen and sets an error on each of the
        // three required fields instead.
        shadowOf(form).clickMenuItem(R.id.send);
        Screens.settle(300);
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
        String empty = form.getString(R.string.error_empty);
        for (int id : new int[]{R.id.user_name, R.id.user_email, R.id.project_name}) assertEquals(empty, error(form, id));

        field(form, R.id.user_name).setText("Guest Writer");
        // Typing into a field clears its error.
        assertNull(error(form, R.id.user_name));
        field(form, R.id.user_email).setText("guest@example.net");
        field(form, R.id.user_phone_number).setText("+300 555 0101");
        field(form, R.id.project_name).setText("Harbour Ferry Pier");
        field(form, R.id.developer_name).setText("Pier Builders");
        // Back asks whether to save; the positive button stores the draft and finishes the form.
        form.onBackPressed();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        Contribution draft = stored(1).get(0);
        assertFalse(draft.isSent());
        assertEquals("Pier Builders", draft.getDeveloperName());

        // A new form brings back the phone number from the saved draft but starts with an empty
        // project name.
        Activity next = newForm();
        Screens.await(() -> text(next, R.id.user_phone_number).equals("+300 555 0101"));
        assertEquals("", text(next, R.id.project_name));
    }

    @Test
    public void anEleventhPhotoIsRefused() throws Exception {
        Contribution full = new Contribution();
        // Ten real photos, each written to a new URI from FileUtils.createImageUri, fill the form
        // to its limit before it opens.
        for (int i = 0; i < 10; i++) full.addImage(new Image(photo(FileUtils.createImageUri(Screens.app())).toString(), false));
        Activity form = Screens.launch(new Intent(Screens.app(), ContributionActivity.class).putExtra("contribution", full));
        form.findViewById(R.id.add_photos).performClick();
        Intent asked = Screens.nextStarted();
        // Stands for a camera result that would add an eleventh photo; the form keeps 10 and shows
        // the limit message somewhere in the window.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, null);
        Screens.settle(100);
        assertEquals(10, ((RecyclerView) form.findViewById(R.id.photos)).getAdapter().getItemCount());
        assertNotNull(find(form.getWindow().getDecorView(), form.getString(R.string.photos_limit)));
    }

    /** The camera uri the photo chooser asked for, with a picture written there. */
    private static Uri shot(Intent asked) throws Exception {
        return photo(((Intent) asked.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void aRotatedFormKeepsPhotoPercentAndStatusAndSavingThenClosingKeepsThePhoto() throws Exception {
        ActivityController<ContributionActivity> c = Robolectric.buildActivity(ContributionActivity.class).setup();
        c.get().findViewById(R.id.add_photos).performClick();
        Intent asked = Screens.nextStarted();
        // The file sits under the app's external Pictures folder, named after the URI's last
        // segment, so the test can check that it still exists on disk.
        File file = new File(Screens.app().getExternalFilesDir("Pictures"), shot(asked).getLastPathSegment());
        shadowOf(c.get()).receiveResult(asked, Activity.RESULT_OK, null);
        ((RangeBar) c.get().findViewById(R.id.completion_percent)).setSeekPinByIndex(40);
        c.get().findViewById(R.id.ongoing).performClick();
        // The second click undoes the first, so ongoing ends up unselected and must still be
        // unselected after the rotation.
        c.get().findViewById(R.id.ongoing).performClick();
        // Recreating the activity stands for a rotation, which destroys the activity and builds it
        // again from the saved state.
        c.recreate();
        Screens.settle(100);
        assertTrue(file.exists());
        assertEquals(1, c.get().photosAdapter.getItemCount());
        // The range bar's pin index is private, so it is read by reflection.
        Field pin = RangeBar.class.getDeclaredField("pinIndex");
        pin.setAccessible(true);
        assertEquals(40, pin.getInt(c.get().findViewById(R.id.completion_percent)));
        assertFalse(c.get().findViewById(R.id.ongoing).isSelected());

        field(c.get(), R.id.user_name).setText("Guest Writer");
        field(c.get(), R.id.user_email).setText("guest@example.net");
        field(c.get(), R.id.project_name).setText("Harbour Ferry Pier");
        c.get().onBackPressed();
        // Calls the form's own dialog listener with the positive button, which saves the draft.
        c.get().onClick(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The draft is stored and its photo file still exists after the form is destroyed.
        c.pause().stop().destroy();
        assertEquals(40, stored(1).get(0).getCompletionPercent());
        assertTrue(file.exists());
    }

    @Test
    public void aGalleryPickIsCopiedAndBackingOutOfTheSearchKeepsTheName() throws Exception {
        facade.getUserService().login("ann.morrow@example.com", "harbour-7").blockingAwait();
        ContributionActivity form = (ContributionActivity) newForm();
        Screens.await(() -> text(form, R.id.user_name).equals("Ann Morrow"));
        form.findViewById(R.id.add_photos).performClick();
        Intent asked = Screens.nextStarted();
        Uri camera = shot(asked), picked = photo(FileUtils.createImageUri(Screens.app()));
        // The result carries the gallery URI as its data, so the form uses that URI rather than
        // the camera's output.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
        Screens.await(() -> form.photosAdapter.getItemCount() == 1);
        // The stored image URL differs from the camera URI, so the gallery pick was used instead
        // of the camera's output.
        assertNotEquals(camera.toString(), form.photosAdapter.getImages().get(0).getUrl());

        field(form, R.id.project_name).setText("Harbour Ferry Pier");
        field(form, R.id.project_name).performClick();
        // A cancelled search leaves the typed name as it was.
        shadowOf(form).receiveResult(Screens.nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals("Harbour Ferry Pier", text(form, R.id.project_name));
    }

    @Test
    public void myContributionsListsAgainAfterARotation() {
        Contribution draft = new Contribution();
        draft.setProjectName("Calvesse Ring Road Extension");
        facade.getContributionService().save(draft).blockingAwait();
        ActivityController<MyContributionsActivity> mine = Robolectric.buildActivity(MyContributionsActivity.class).setup();
        shownList(mine.get(), 1);
        mine.recreate();
        // Each row reads as title/status; the draft shows as Saved.
        assertEquals("Calvesse Ring Road Extension/Saved", row(shownList(mine.get(), 1), 0));
    }

    /** Drags the row left and lets go, then runs the touch helper's frames. */
    private static void swipeLeft(RecyclerView list, View row) {
        // Starts 5 px inside the row's right edge, at its vertical middle. Ten moves of 30 px each
        // take the finger 300 px to the left over 100 ms, and the UP comes 10 ms later at the same
        // point.
        float x = row.getWidth() - 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 300, y, 0));
        // Drawing into an offscreen bitmap runs the touch helper's per-frame drawing. Idling the
        // main looper 50 ms each time, 20 times (1 s in all), lets its animation and the removal
        // finish.
        for (int i = 0; i < 20; i++) {
            list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * A depth-first search for a TextView whose text matches exactly. It returns the first match
     * in child order, or null; the loop condition stops at once for views that are not ViewGroups.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The list of the tab on show, once it holds count rows. */
    private static RecyclerView shownList(MyContributionsActivity a, int count) {
        Screens.await(() -> shown(a) != null && shown(a).getChildCount() == count);
        return shown(a);
    }

    private static RecyclerView shown(MyContributionsActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the list of the first fragment that has its user-visible hint set and a
            // view, which is the tab on show. The cast fails if that fragment is not a
            // ContributionsFragment.
            if (f.getUserVisibleHint() && f.getView() != null) return ((ContributionsFragment) f).contributions;
        }
        return null;
    }

    /**
     * Formats a row as its first text line, "/", then its second, for example "title/Saved".
     */
    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + "/" + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void myContributionsAsksForStorageListsTabsReopensAndRemovesOnSwipe() throws Exception {
        Uri photo = photo(FileUtils.createImageUri(Screens.app()));
        File photoFile = new File(Screens.app().getExternalFilesDir("Pictures"), photo.getLastPathSegment());
        Contribution draft = new Contribution(), sent = new Contribution();
        draft.setProjectName("Calvesse Ring Road Extension");
        draft.addImage(new Image(photo.toString(), false));
        sent.setProjectName("Bluefen Combined Cycle Plant");
        sent.setSent(true);
        facade.getContributionService().save(draft).blockingAwait();
        facade.getContributionService().save(sent).blockingAwait();
        // Storage is denied, so opening my contributions first has to ask for it.
        shadowOf(Screens.app()).denyPermissions(STORAGE);

        Activity news = Screens.launch(NewsActivity.class);
        Screens.await(() -> find(news.getWindow().getDecorView(), news.getString(R.string.my_contributions)) != null);
        View item = find(news.getWindow().getDecorView(), news.getString(R.string.my_contributions));
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        Screens.settle(100);
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(Screens.app()).getNextStartedActivity().getAction());
        assertArrayEquals(STORAGE, shadowOf(news).getLastRequestedPermission().requestedPermissions);
        shadowOf(Screens.app()).grantPermissions(STORAGE);
        // The grant is delivered by hand with request code 3; the news screen then starts
        // MyContributionsActivity.
        news.onRequestPermissionsResult(3, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent intent = Screens.nextStarted();
        assertEquals(MyContributionsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyContributionsActivity> mine = Robolectric.buildActivity(MyContributionsActivity.class, intent).setup();
        MyContributionsActivity a = mine.get();

        // The first tab lists both contributions, tab 2 lists only the sent one and tab 1 only the
        // saved one.
        RecyclerView all = shownList(a, 2);
        assertEquals("Calvesse Ring Road Extension/Saved", row(all, 0));
        assertEquals("Bluefen Combined Cycle Plant/Sent", row(all, 1));
        TabLayout tabs = a.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        assertEquals("Bluefen Combined Cycle Plant/Sent", row(shownList(a, 1), 0));
        tabs.getTabAt(1).select();
        RecyclerView saved = shownList(a, 1);
        assertEquals("Calvesse Ring Road Extension/Saved", row(saved, 0));

        saved.getChildAt(0).performClick();
        Intent reopen = Screens.nextStarted();
        ActivityController<ContributionActivity> edit = Robolectric.buildActivity(ContributionActivity.class, reopen).setup();
        assertEquals("Calvesse Ring Road Extension", text(edit.get(), R.id.project_name));
        assertEquals(1, ((RecyclerView) edit.get().findViewById(R.id.photos)).getAdapter().getItemCount());
        edit.get().onBackPressed();
        // The negative button leaves without saving, and the stored draft's photo file must still
        // exist afterwards.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        edit.pause().stop().destroy();
        assertTrue("discarding edits keeps the stored draft's photo", photoFile.exists());

        // The swipe runs on the saved tab's list and removes the draft. Only the sent contribution
        // is left in the store after the screen is destroyed.
        swipeLeft(saved, saved.getChildAt(0));
        Screens.settle(500);
        assertEquals(0, saved.getAdapter().getItemCount());
        mine.pause().stop().destroy();
        assertEquals("Bluefen Combined Cycle Plant", stored(1).get(0).getProjectName());
    }
}
