/*
 * Lets a user fill in or edit one Contribution about a project: reporter details, project and
 * company names, plot, completion percentage, status, comments, photos, contacts and a map
 * location with snapshots. The contribution comes from saved state or the starting intent, is
 * pushed into the views by updateFields, and the text fields are copied back into it by
 * saveMainInfo. Photos and contacts live in adapters whose data observers write their lists back
 * into the contribution. Pressing back asks whether to save a draft; the send menu validates and
 * hands the contribution off instead. On destroy, the images of a new contribution that was never
 * saved are deleted.
 */
package com.dortevan.trp.ui.contribution;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.appyvet.rangebar.RangeBar;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Contact;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Status;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.model.contribution.Contribution;
import com.dortevan.trp.logic.model.contribution.Image;
import com.dortevan.trp.logic.model.contribution.MapLocation;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.Analytics;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.RequestCodes;
import com.dortevan.trp.util.FileUtils;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.util.PermUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

/**
 * Serves as its own click listener twice over: the View overload handles the five status views,
 * and the DialogInterface overload handles the two buttons of the back-press dialog.
 */
public class ContributionActivity extends BaseActivity
        implements View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Suffix added to a user's uuid to build the preference key, so each user's last phone number
     * is kept under its own key.
     */
    private static final String PREF_USER_PHONE = ":user_phone";
    /**
     * One key shared by the starting intent extra, the saved-state bundle and the extra handed to
     * LocationActivity.
     */
    private static final String CONTRIBUTION = "contribution";
    private static final String CAMERA_URI = "camera_uri";

    /**
     * Opens an empty form; with no extra, onCreate builds a new Contribution.
     */
    public static void startActivity(Context context) {
        startActivity(context, null);
    }

    /**
     * A given contribution opens the form for editing and travels as a Serializable extra; null is
     * simply not put, which onCreate reads as a new contribution.
     */
    public static void startActivity(Context context, Contribution contribution) {
        Intent intent = new Intent(context, ContributionActivity.class);
        if (contribution != null) {
            intent.putExtra(CONTRIBUTION, contribution);
        }
        OpenUtils.startWithActivityTransitionAppear(context, intent);
    }

    /**
     * Set when the options menu is inflated, so it is null before that.
     */
    MenuItem sendMenu;
    @BindView(R.id.add_contacts)
    TextView addContacts;
    @BindView(R.id.add_photos)
    TextView addPhotos;
    @BindView(R.id.add_location_snapshots)
    TextView addSnapshots;
    @BindView(R.id.label_clear_location)
    TextView clearLocation;
    @BindView(R.id.photos)
    RecyclerView photosView;
    @BindView(R.id.contacts)
    RecyclerView contactsView;
    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.user_name)
    TextInputLayout userName;
    @BindView(R.id.user_email)
    TextInputLayout userEmail;
    @BindView(R.id.user_phone_number)
    TextInputLayout userPhoneNumber;
    @BindView(R.id.project_name)
    TextInputLayout projectName;
    @BindView(R.id.plot_number)
    TextInputLayout plotNumber;
    @BindView(R.id.completion_percent)
    RangeBar completionPercent;
    @BindView(R.id.ongoing)
    TextView ongoing;
    @BindView(R.id.on_hold)
    TextView onHold;
    @BindView(R.id.completed)
    TextView completed;
    @BindView(R.id.cancelled)
    TextView cancelled;
    @BindView(R.id.delayed)
    TextView delayed;
    @BindView(R.id.comments)
    TextInputLayout comments;
    @BindView(R.id.label_map_screenshots)TextView mapScreenshotsLabel;

    @BindView(R.id.consultant_name) TextInputLayout consultantName;
    @BindView(R.id.contractor_name) TextInputLayout contractorName;
    @BindView(R.id.percent)         TextView percent;
    @BindView(R.id.developer_name) TextInputLayout developerName;


    PhotosAdapter photosAdapter;
    ContactAdapter contactsAdapter;

    /**
     * Output uri handed to the camera; it is kept in saved state because the activity can be
     * recreated while the camera runs, and manageResults reads it when the result carries no
     * picked data.
     */
    Uri cameraImageUri;
    /**
     * The one model the form edits; never null after onCreate. Status, percentage, images,
     * contacts and location are written into it as they change, text fields only when saveMainInfo
     * runs.
     */
    private Contribution contribution;
    /**
     * Per-user phone numbers, read in onCreate and written after a draft is saved.
     */
    private SharedPreferences prefs;

    @BindView(R.id.snapshots_gridview)
    MyGridView locationGridView;

    @Override protected int getContentId() {
        return R.layout.activity_contribution;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences file named after this activity's simple class name.
        prefs = getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);


        // The toolbar may be absent from the layout, so the close icon is only set when it exists.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Photos are listed vertically and scroll with the surrounding page rather than on their
        // own.
        photosView.setLayoutManager(new LinearLayoutManager(this));
        photosAdapter = new PhotosAdapter(progress);
        photosView.setAdapter(photosAdapter);
        photosView.setNestedScrollingEnabled(false);
        // Only a left swipe is enabled; the removal is handed to the adapter as postponed, and
        // onStop passes what is still pending to clearPostponed.
        ItemTouchHelper photosHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder
                    viewHolder, RecyclerView.ViewHolder target) {
                // Dragging to reorder is refused.
                return false;
            }

            @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.LEFT) {
                    photosAdapter.postponedRemove(viewHolder);
                }
            }
        });
        photosHelper.attachToRecyclerView(photosView);
        // Any full data change in the adapter copies its list back into the contribution and
        // refreshes the photo views.
        photosAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                syncImagesViews();
            }
        });

        contactsAdapter = new ContactAdapter();
        contactsView.setLayoutManager(new LinearLayoutManager(this));
        contactsView.setAdapter(contactsAdapter);
        contactsView.setNestedScrollingEnabled(false);
        // Same swipe-to-remove setup as the photos, with the holder cast to the contacts adapter's
        // own type.
        ItemTouchHelper contactsHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder
                    viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.LEFT) {
                    contactsAdapter.postponedRemove((ContactAdapter.ContactHolder) viewHolder);
                }
            }
        });
        contactsHelper.attachToRecyclerView(contactsView);
        // Keeps the contribution's contacts and the contacts label in step with the adapter.
        contactsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                syncContactsView();
            }
        });


        // Only a form that started without a contribution counts as new; only then are the user's
        // profile details filled in.
        boolean isNewContribution = true;
        if (savedInstanceState != null) {
            // Saved state takes precedence over the intent, so edits made before a recreation
            // survive it.
            contribution = (Contribution) savedInstanceState.getSerializable(CONTRIBUTION);
            cameraImageUri = savedInstanceState.getParcelable(CAMERA_URI);
        } else {
            contribution = (Contribution) getIntent().getSerializableExtra(
                    CONTRIBUTION);
        }

        if (contribution != null) {
            isNewContribution = false;
        }

        // An existing contribution is shown in the views; otherwise an empty one is created so the
        // rest of the code can rely on a non-null model.
        if (contribution != null) {
            updateFields(contribution);
        } else {
            contribution = new Contribution();
        }

        // Copied into an effectively final local so the lambda below can read it.
        final boolean isNew = isNewContribution;

        // Only the first user value is used; the chain is bound to the lifecycle and observed on
        // the main thread because it touches views.
        AppFacade.with(this)
                .flatMapPublisher(facade -> facade.getUserService().user())
                .firstElement()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {

                    if (user.isLogged()) {
                        // Logged users pick project and developer from search
                        projectName.getEditText().setFocusableInTouchMode(false);
                        developerName.getEditText().setFocusableInTouchMode(false);

                        projectName.getEditText().setOnClickListener(v -> {
                            Intent intent = new Intent(ContributionActivity.this,
                                    SearchNameActivity.class);
                            intent.putExtra(SearchNameActivity.REQUEST_CODE, RequestCodes.Request.PROJECTS);

                            // The result comes back through a callback registered for this request
                            // code.
                            startActivityForResult(intent, RequestCodes.Request.PROJECTS, (resultCode, result) -> {
                                if (resultCode != Activity.RESULT_OK) return;
                                // The search result is either a picked Project or a plain String
                                // name.
                                Serializable extra = result.getSerializableExtra("result");
                                if (extra instanceof Project) {
                                    Project project = (Project) extra;
                                    // The project id is written straight into the contribution;
                                    // the name field reaches it later through saveMainInfo.
                                    contribution.setProjectId(project.getId());
                                    projectName.getEditText().setText(project.getProjectName());
                                    List<Contact> developers = project.getDevelopers();
                                    // Fills the first listed developer's name, or clears the field
                                    // when the project has none.
                                    developerName.getEditText().setText(developers!=null&&!developers.isEmpty()?developers.get(0).getName():"");
                                    // An enum status is used when present; otherwise the string
                                    // status is upper-cased and compared with each constant's
                                    // toString, so a text such as on_hold matches the constant
                                    // whose toString is ON_HOLD.
                                    if( project.getStatus() != null) {
                                        selectStatus(selectStatusView(project.getStatus()));
                                    } else if( project.getProjectStatus() != null) {
                                        for (Status status : Status.values()) {
                                            if(project.getProjectStatus().toUpperCase().equals(status.toString())) {
                                                selectStatus(selectStatusView(status));
                                                break;
                                            }
                                        }
                                    }
                                    // Posting defers the focus change until the current layout
                                    // pass is done.
                                    projectName.post(() -> {
                                        consultantName.requestFocus();
                                    });
                                } else {
                                    // Any other result is taken as a typed name; the stored
                                    // project id is left unchanged.
                                    projectName.getEditText().setText(
                                            (String) extra);
                                    projectName.post(() -> {
                                        consultantName.requestFocus();
                                    });
                                }
                            });
                        });

                        developerName.getEditText().setOnClickListener(v -> {
                            Intent intent = new Intent(ContributionActivity.this,
                                    SearchNameActivity.class);
                            intent.putExtra(SearchNameActivity.REQUEST_CODE, RequestCodes.Request.COMPANIES);

                            startActivityForResult(intent, RequestCodes.Request.COMPANIES, (resultCode, result) -> {
                                if (resultCode != Activity.RESULT_OK) return;
                                Serializable extra = result.getSerializableExtra("result");
                                if (extra instanceof Company) {
                                    developerName.getEditText().setText(
                                            ((Company) extra).getCompanyName());
                                } else {
                                    developerName.getEditText().setText((String) extra);
                                }
                                // Focus moves on to the consultant field after the name is set.
                                developerName.post(() -> {consultantName.requestFocus();
                                });
                            });
                        });

                        // Profile details are prefilled only for a new form, so an edited draft
                        // keeps what it had.
                        if (isNew) {
                            userName.getEditText().setText(user.getFullName());
                            userEmail.getEditText().setText(user.getEmail());
                            userPhoneNumber.getEditText().setText(user.getPhoneNumber());
                        }
                    } else {
                        // Anonymous users type both names by hand, so the search drawables are
                        // removed.
                        projectName.getEditText().setFocusableInTouchMode(true);
                        developerName.getEditText().setFocusableInTouchMode(true);
                        projectName.getEditText().setCompoundDrawables(null, null, null, null);
                        developerName.getEditText().setCompoundDrawables(null, null, null, null);
                    }

                    // For a new form whose phone is still empty, the number last saved for this
                    // user is filled in, or nothing when none was stored.
                    if (isNew && TextUtils.isEmpty(userPhoneNumber.getEditText().getText().toString())) {
                        userPhoneNumber.getEditText().setText(
                                prefs.getString(user.getUuid() + PREF_USER_PHONE, ""));
                    }

                }, Timber::e);


        // The pin index is used directly as the percentage, and the formatter shows it through the
        // percent string.
        completionPercent.setSeekPinByIndex(contribution.getCompletionPercent());
        completionPercent.setFormatter(value -> getString(R.string.percent, Integer.valueOf(value)));
        completionPercent.setOnRangeBarChangeListener(
                (rangeBar, leftPinIndex, rightPinIndex, leftPinValue, rightPinValue) -> {
                    // The right pin's index is stored, the same index that setSeekPinByIndex sets.
                    contribution.setCompletionPercent(rightPinIndex);
                });

        // All five status views go through onClick(View) and so through selectStatus.
        ongoing.setOnClickListener(this);
        onHold.setOnClickListener(this);
        completed.setOnClickListener(this);
        cancelled.setOnClickListener(this);
        delayed.setOnClickListener(this);

        // Each of these clears the error set by validateFields as soon as the user edits the
        // field.
        RxTextView.afterTextChangeEvents(userName.getEditText()).compose(bindToLifecycle())
                .subscribe(event -> {
                    userName.setError(null);
                });
        RxTextView.afterTextChangeEvents(userEmail.getEditText()).compose(bindToLifecycle())
                .subscribe(event -> {
                    userEmail.setError(null);
                });

        RxTextView.afterTextChangeEvents(projectName.getEditText()).compose(bindToLifecycle())
                .subscribe(event -> {
                    projectName.setError(null);
                });
    }

    /**
     * Text fields are copied into the contribution first, since only saveMainInfo writes them,
     * then the contribution and the camera uri are put in the bundle.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveMainInfo();
        outState.putSerializable(CONTRIBUTION, contribution);
        outState.putParcelable(CAMERA_URI, cameraImageUri);
    }


    /**
     * Swipe removals still pending are handed to both adapters when the activity stops.
     */
    @Override protected void onStop() {
        super.onStop();
        photosAdapter.clearPostponed(this);
        contactsAdapter.clearPostponed();
    }

    /**
     * Back never leaves directly; the activity finishes only when a dialog button calls
     * super.onBackPressed.
     */
    @Override public void onBackPressed() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.save_draft_question)
                .setMessage(getString(R.string.contribue_text))
                .setNegativeButton(getString(R.string.discard), this)
                .setPositiveButton(getString(R.string.save_draft), this).create();
        dialog.show();
    }

    /**
     * Set on the main thread before the save starts, so onDestroy never deletes the images of a
     * draft that is being saved.
     */
    private volatile boolean saved;

    /**
     * While the contribution has not been saved, every image and snapshot uri it holds is deleted,
     * unless the activity is only being recreated for a configuration change.
     * Each delete swallows its own failure, so one bad uri does not stop the rest.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        // Images of a contribution that was never saved are removed
        if (!saved && contribution.getId() == 0 && !isChangingConfigurations()) {
            // A contribution may hold no image list, so it is checked before iterating.
            if (contribution.getImages() != null) {
                for (Image image : contribution.getImages()) {
                    try {
                        getContentResolver().delete(Uri.parse(image.getUrl()), null, null);
                    } catch (Exception e) {

                    }
                }
            }
            // Location snapshots are removed the same way, each guarded against a null location or
            // list.
            if(contribution.getMapLocation() != null) {
                if(contribution.getMapLocation().getMySnapshots() != null) {
                    for (Image image : contribution.getMapLocation().getMySnapshots()) {
                        try {
                            getContentResolver().delete(Uri.parse(image.getUrl()), null, null);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Discard finishes at once, so for a new contribution onDestroy then deletes its images; save
     * goes through validation first.
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                saveMainInfo();
                if (validateFields()) {
                    saved = true;
                    AppFacade.with(this)
                            .flatMapCompletable(facade -> {
                                // A non-zero id is updated, while id 0 is saved as a new
                                // contribution.
                                return contribution.getId() != 0 ? facade.getContributionService()
                                        .update(contribution) : facade.getContributionService()
                                        .save(contribution);
                            })
                            .subscribe(() -> { }, Timber::e);

                    // A non-empty phone is stored under the current user's uuid key, the same key
                    // onCreate reads for the next new form.
                    String phone = userPhoneNumber.getEditText().getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        AppFacade.with(this).flatMapMaybe(facade -> facade.getUserService().user()
                                .firstElement())
                                .subscribe(user -> {
                                    prefs.edit().putString(user.getUuid() + PREF_USER_PHONE, phone)
                                            .apply();
                                });
                    }
                    // Reached only when validation passed; otherwise the field errors stay visible
                    // and the form stays open.
                    super.onBackPressed();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                super.onBackPressed();
                break;
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // The send item is kept so the menu can be referred to later.
        getMenuInflater().inflate(R.menu.contribution, menu);
        sendMenu = menu.findItem(R.id.send);
        return true;
    }

    /**
     * Status views are the only views registered with this listener.
     */
    @Override public void onClick(View v) {
        selectStatus(v);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.send:
                // Validation reads the views directly, so copying the fields afterwards does not
                // change its outcome.
                if (validateFields()) {
                    saveMainInfo();

                    // The tracking event carries the contribution's project id and name, both set
                    // by this point.
                    AppFacade.with(this)
                            .subscribe(appFacade -> {
                                        appFacade.trackEvent("Request Free Trial",
                                                new Analytics.ParamsBuilder()
                                                        .action("Contribute")
                                                        .id(contribution.getProjectId())
                                                        .name(contribution.getProjectName())
                                                        .build());
                                    }, Timber::e);

                    // The filled contribution is handed to OpenUtils for sending.
                    OpenUtils.sendContribution(this, contribution);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only once storage permission is granted, and offers a gallery pick allowing several
     * images together with the camera as an extra choice.
     */
    @OnClick(R.id.add_photos) void addPhotos() {
        PermUtils.executeWithPermission(this, PermUtils.MEDIA_STORAGE_PERMISSIONS,
                RequestCodes.Permission.READ_EXTERNAL_STORAGE,
                () -> {
                    // A fresh camera uri is made each time, before knowing which path the user
                    // will take.
                    cameraImageUri = FileUtils.createImageUri(ContributionActivity.this);

                    Intent chooser = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    chooser.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                    Intent chooserIntent = Intent.createChooser(chooser,
                            getString(R.string.add_photos));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});

                    // The chooser result goes to manageResults through this callback;
                    // onActivityResult also routes this request code there.
                    startActivityForResult(chooserIntent, RequestCodes.Request.PHOTOS, (resultCode, intent) ->
                            manageResults(resultCode, RequestCodes.Request.PHOTOS, intent));
                });
    }

    @OnClick(R.id.add_contacts) void addContacts() {
        // The contact screen returns a list of strings that is appended to the adapter.
        startActivityForResult(new Intent(ContributionActivity.this,
                AddContactActivity.class), RequestCodes.Request.CONTACT, (resultCode, result) -> {
            if (resultCode == Activity.RESULT_OK) {
                List<String> contacts = result.getStringArrayListExtra("contacts");
                contactsAdapter.addContacts(contacts);
                // Called directly so the contribution and the label are updated after the
                // additions.
                syncContactsView();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo results are handled here; every other request code is passed to the base class.
        if (requestCode == RequestCodes.Request.PHOTOS) {
            manageResults(resultCode, requestCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A result with no intent, or with neither ClipData nor data, is taken as a camera capture
     * stored at cameraImageUri. Otherwise each picked item is copied. Both paths stop adding once
     * the contribution holds 10 images.
     */
    private void manageResults(int resultCode, int requestCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // Since && binds tighter, this reads as: no intent, or an intent with neither ClipData
            // nor data.
            if (intent == null || intent.getClipData() == null && intent.getData() == null) {
                Image image = new Image(cameraImageUri.toString(), false);
                // At 10 images the capture is not added and a Snackbar is shown instead.
                if (contribution.getImages().size() >= 10) {
                    Snackbar.make(contactsView, R.string.photos_limit, Snackbar.LENGTH_LONG).show();
                } else {
                    contribution.addImage(image);

                    photosAdapter.addImage(image);
                }
                // Also hides the progress bar.
                syncImagesViews();
            } else {
                // Shown while picked images are copied, and hidden again by syncImagesViews when
                // the copy completes.
                progress.setVisibility(View.VISIBLE);

                // Picked images are copied as JPEG into new image uris
                int held = contribution.getImages().size();
                Observable.<Image>create(emitter -> {
                    // A single picked image comes as the intent's data, with no ClipData.
                    ClipData clipData = intent.getClipData() != null ? intent.getClipData()
                            : ClipData.newRawUri(null, intent.getData());

                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        // Images reach the contribution later, on the main thread, so the count
                        // taken before the loop plus this item's index is checked.
                        if (held + i >= 10) {
                            // The emitter runs on an io thread, so the Snackbar is posted to the
                            // view's thread.
                            contactsView.post(() -> {
                                Snackbar.make(contactsView, R.string.photos_limit,
                                        Snackbar.LENGTH_LONG).show();
                            });
                            break;
                        }
                        // Each picked image gets its own new uri, and its stream is closed in
                        // finally even when decoding or compressing throws.
                        Uri cacheUri = FileUtils.createImageUri(ContributionActivity.this);
                        OutputStream os = getContentResolver().openOutputStream(cacheUri);
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                    clipData.getItemAt(i).getUri());
                            // Re-encoded as JPEG at quality 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            // Each copy is emitted as it finishes, so the images appear one by one
                            // on the main thread.
                            emitter.onNext(new Image(cacheUri.toString(), false));
                        } finally {
                            os.close();
                        }
                    }
                    emitter.onComplete();
                })
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(image -> {
                            contribution.addImage(image);
                            photosAdapter.addImage(image);
                        }, Timber::e, this::syncImagesViews);
            }
        }
    }

    /**
     * Toggles the tapped view and sets the contribution status from it, or clears it.
     */
    private void selectStatus(View view) {
        boolean selected = view.isSelected();

        // The tapped view's selection is flipped first, and what happens next depends on its state
        // before the tap.
        view.setSelected(!selected);

        // A view being turned off clears the status.
        if (selected) {
            contribution.setStatus(null);
        } else if (view.equals(ongoing)) {
            contribution.setStatus(Status.ONGOING);
        } else if (view.equals(onHold)) {
            contribution.setStatus(Status.ON_HOLD);
        } else if (view.equals(completed)) {
            contribution.setStatus(Status.COMPLETED);
        } else if (view.equals(cancelled)) {
            contribution.setStatus(Status.CANCELLED);
        } else if (view.equals(delayed)) {
            contribution.setStatus(Status.DELAYED);
        }

        // Turning a view on deselects every other status view, so at most one stays selected; for
        // example, tapping completed while ongoing is on sets COMPLETED and turns ongoing off.
        // Turning a view off leaves the others untouched.
        if (!selected && !view.equals(ongoing)) {
            ongoing.setSelected(false);
        }
        if (!selected && !view.equals(onHold)) {
            onHold.setSelected(false);
        }
        if (!selected && !view.equals(completed)) {
            completed.setSelected(false);
        }
        if (!selected && !view.equals(cancelled)) {
            cancelled.setSelected(false);
        }
        if (!selected && !view.equals(delayed)) {
            delayed.setSelected(false);
        }
    }


    /**
     * The adapter's list replaces the contribution's images, so removals and additions both reach
     * the model; it also ends the progress shown during copying.
     */
    final void syncImagesViews() {
        contribution.setImages(photosAdapter.getImages());
        photosView.setVisibility(photosAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        addPhotos.setText(photosAdapter.getItemCount() > 0 ? R.string.add_more_photos :
                R.string.add_photos);

        progress.setVisibility(View.GONE);
    }

    /**
     * Same pattern for contacts: adapter list into the contribution, then visibility and label
     * text.
     */
    private void syncContactsView() {
        contribution.setContacts(contactsAdapter.getContacts());
        contactsView.setVisibility(contactsAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        addContacts.setText(contactsAdapter.getItemCount() > 0 ? R.string.add_more_contacts :
                R.string.add_key_contacts);
    }

    /**
     * Only the text fields are copied here; everything else is written into the contribution as
     * soon as it changes.
     */
    private void saveMainInfo() {
        contribution.setUserName(userName.getEditText().getText().toString());
        contribution.setUserEmail(userEmail.getEditText().getText().toString());
        contribution.setUserPhoneNumber(userPhoneNumber.getEditText().getText().toString());
        contribution.setProjectName(projectName.getEditText().getText().toString());
        contribution.setDeveloperName(developerName.getEditText().getText().toString());
        contribution.setConsultantName(consultantName.getEditText().getText().toString());
        contribution.setContractorName(contractorName.getEditText().getText().toString());
        contribution.setPlotNumber(plotNumber.getEditText().getText().toString());
        contribution.setComments(comments.getEditText().getText().toString());
    }

    /**
     * Fills every view from the given contribution; status goes through selectStatus, which on
     * freshly inflated, unselected views turns the matching one on.
     */
    private void updateFields(Contribution contribution) {
        userName.getEditText().setText(contribution.getUserName());
        userEmail.getEditText().setText(contribution.getUserEmail());
        userPhoneNumber.getEditText().setText(contribution.getUserPhoneNumber());
        projectName.getEditText().setText(contribution.getProjectName());
        developerName.getEditText().setText(contribution.getDeveloperName());
        consultantName.getEditText().setText(contribution.getConsultantName());
        contractorName.getEditText().setText(contribution.getContractorName());
        plotNumber.getEditText().setText(contribution.getPlotNumber());
        completionPercent.setSeekPinByIndex(contribution.getCompletionPercent());
        if (contribution.getStatus() != null) {
            selectStatus(selectStatusView(contribution.getStatus()));
        }

        // The adapter receives the images first, and syncImagesViews then writes the adapter's
        // list back into the contribution.
        photosAdapter.setImages(contribution.getImages());
        updateLocationView();
        syncImagesViews();

        // Contacts are appended to the adapter and then synced back the same way.
        contactsAdapter.addContacts(contribution.getContacts());
        syncContactsView();

        comments.getEditText().setText(contribution.getComments());
    }

    /**
     * Maps a status to its view, or returns null for a status with no view.
     */
    private View selectStatusView(Status status) {
        switch (status) {
            case ONGOING:
                return ongoing;
            case ON_HOLD:
                return onHold;
            case COMPLETED:
                return completed;
            case CANCELLED:
                return cancelled;
            case DELAYED:
                return delayed;
        }
        return null;
    }

    /**
     * Every field is checked without stopping early, so all empty required fields show their error
     * together; only emptiness is tested, so spaces count as filled.
     */
    private boolean validateFields() {
        boolean valid = true;
        if (userName.getEditText().getText().toString().isEmpty()) {
            userName.setError(getString(R.string.error_empty));
            valid = false;
        }
        if (userEmail.getEditText().getText().toString().isEmpty()) {
            userEmail.setError(getString(R.string.error_empty));
            valid = false;
        }
        if (projectName.getEditText().getText().toString().isEmpty()) {
            projectName.setError(getString(R.string.error_empty));
            valid = false;
        }
        return valid;
    }



    /**
     * The whole contribution goes to the location screen.
     */
    @OnClick(R.id.add_location_snapshots )
    void addLocationSnapshots() {
        Intent intent = new Intent(ContributionActivity.this, LocationActivity.class);
        intent.putExtra(CONTRIBUTION, contribution);
        startActivityForResult(intent, RequestCodes.Request.LOCATION_SNAPSHOTS, ((resultCode, result) -> {
            // A returned location replaces the current one only when it has a non-empty address;
            // any other result keeps the old location.
            if(resultCode == Activity.RESULT_OK) {
                MapLocation location = (MapLocation) (result.getSerializableExtra("result"));
                if(location != null)
                    if(location.getAddress() != null) {
                        if (!location.getAddress().isEmpty()) {
                            clearLocation.setVisibility(View.VISIBLE);
                            contribution.setMapLocation(location);
                            updateLocationView();
                        }
                    }
            }
        }));
    }

    /**
     * Clears both the grid and the contribution's location, and restores the default label.
     */
    @OnClick(R.id.label_clear_location) void clearLocation() {
        locationGridView.setAdapter(null);
        addSnapshots.setText(R.string.add_location);
        mapScreenshotsLabel.setVisibility(View.GONE);
        clearLocation.setVisibility(View.GONE);
        contribution.setMapLocation(null);
    }

    /**
     * The address becomes the add button's text, and the snapshot grid is shown only when at least
     * one snapshot exists.
     */
    private void updateLocationView() {
        if(contribution.getMapLocation() != null) {
            addSnapshots.setText(contribution.getMapLocation().getAddress());

            if(contribution.getMapLocation().getMySnapshots() != null) {
                if(contribution.getMapLocation().getMySnapshots().size() > 0) {
                    mapScreenshotsLabel.setVisibility(View.VISIBLE);
                    locationGridView.setAdapter(new ImageAdapter(this, contribution.getMapLocation().getMySnapshots()));

                    // Long click removes the snapshot
                    locationGridView.setOnItemLongClickListener(((parent, view, position, id) -> {
                        Toast.makeText(getApplicationContext(), "Deleting Image", Toast.LENGTH_SHORT).show();
                        // A long press removes the snapshot at that position from the
                        // contribution's own list, then rebuilds the grid adapter, and hides the
                        // label when none remain.
                        contribution.getMapLocation().getMySnapshots().remove(position);
                        locationGridView.setAdapter(new ImageAdapter(this, contribution.getMapLocation().getMySnapshots()));
                        if(contribution.getMapLocation().getMySnapshots() == null || contribution.getMapLocation().getMySnapshots().size() == 0) {
                            mapScreenshotsLabel.setVisibility(View.GONE);
                        }
                        return true;
                    }));
                }
            }

        }
    }
}
