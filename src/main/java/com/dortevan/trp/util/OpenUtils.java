/*
 * Static helpers that launch other screens and apps from an activity. They gate actions and
 * navigation on the user's login state, build a contribution report and send it by email, dial a
 * number or email an address chosen from a list, prefill the system contact editor, and start
 * activities with fade, slide or scene transitions. Login checks take the first user value from
 * AppFacade's user service and act on the main thread. When the user is not logged in, they show a
 * login prompt instead. The launch helpers fall back to a plain start below Lollipop or when the
 * animated start throws, and closeIfNavigable finishes the caller when the target is one of the
 * top-level screens.
 */
package com.dortevan.trp.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Contact;
import com.dortevan.trp.logic.model.Employee;
import com.dortevan.trp.logic.model.Officer;
import com.dortevan.trp.logic.model.SearchOfficer;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.model.contribution.Contribution;
import com.dortevan.trp.logic.model.contribution.Image;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.NavigableActivity;
import com.dortevan.trp.ui.base.RequestCodes;
import com.dortevan.trp.ui.companies.CompaniesActivity;
import com.dortevan.trp.ui.home.HomeActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.projects.ProjectsActivity;
import com.dortevan.trp.ui.user.LoginActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Holds only static members, and the private constructor keeps it from being instantiated.
 */
public class OpenUtils {

    /**
     * Fully qualified class names of the top-level screens. closeIfNavigable compares the target
     * intent's component class name against this list, so a screen missing from it opens on top of
     * the caller instead of replacing it.
     */
    private static final List<String> NAV_ACTIVITIES = Arrays.asList(HomeActivity.class.getName(),
            CompaniesActivity.class.getName(), ProjectsActivity.class.getName(),
            NewsActivity.class.getName());

    /**
     * Selectors for startWithActivityTransitionIfLogged: ANIMATION_FADE picks the fade path, and
     * any other value, ANIMATION_APPEAR included, picks the slide path.
     */
    public static final int ANIMATION_FADE = 0;
    public static final int ANIMATION_APPEAR = 1;

    /**
     * Extras for the first, second and third phone of a contact-insert intent. saveContact fills
     * them in list order, so at most three phones are passed; a list of four gives only the first
     * three.
     */
    public static final String[] PHONE_KEYS = new String[]{
            ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE
    };

    /**
     * Email counterparts of PHONE_KEYS, filled the same way, so only the first three addresses are
     * passed.
     */
    public static final String[] EMAIL_KEYS = new String[]{
            ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL
    };

    private OpenUtils() { }

    /**
     * Runs action on the main thread only if the current user is logged in. firstElement takes a
     * single user value, so the action runs at most once per call even if the user stream emits
     * again later. Otherwise it shows a cancelable dialog whose login button opens the login
     * screen, passing the caller's own intent to return to after login. Errors from the facade or
     * the user stream are only logged.
     */
    public static void executeIfLogged(@NonNull BaseActivity context, @NonNull Action action) {
        AppFacade.with(context)
                .flatMapPublisher(facade -> facade.getUserService().user())
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (user.isLogged()) {
                        action.run();
                    } else {
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.you_need_to_login)
                                .setPositiveButton(R.string.login, (dialog, which) ->
                                        LoginActivity.startActivityAfterLogin(context, context.getIntent()))
                                .setNegativeButton(android.R.string.cancel, null)
                                .setCancelable(true)
                                .create()
                                .show();
                    }
                }, throwable -> Timber.e(throwable));
    }

    /**
     * Fills the contribution.txt asset template on an IO thread, then on the main thread opens an
     * email composer with the report as body, the project name as subject and all image URIs
     * attached. When the composer returns, whatever the result code, the contribution is marked
     * sent and stored. It is updated if its id is nonzero and saved as new otherwise.
     */
    public static void sendContribution(BaseActivity context, Contribution contribution) {
        Single.fromCallable(() -> {
            // Reads the whole template into one buffer sized by available() and decodes it as
            // UTF-8.
            InputStream is = context.getAssets().open("contribution.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        })
                .map(templ -> {
                    // String.replace swaps every occurrence of each placeholder, and the country,
                    // city and address placeholders are always emptied.
                    String content = templ
                            .replace("@fullName", contribution.getUserName())
                            .replace("@email", contribution.getUserEmail())
                            .replace("@phoneNumber", contribution.getUserPhoneNumber())
                            .replace("@country", "")
                            .replace("@city", "")
                            .replace("@address", "")
                            .replace("@projectName", contribution.getProjectName())
                            .replace("@projectId", contribution.getProjectId())
                            .replace("@developerName", contribution.getDeveloperName())
                            .replace("@consultantName", contribution.getConsultantName())
                            .replace("@contractorName", contribution.getContractorName())
                            .replace("@plotNumber", contribution.getPlotNumber());

                    // A null status becomes an empty string, so the placeholder does not stay in
                    // the text.
                    if (contribution.getStatus() != null) {
                        content = content.replace("@projectStatus", contribution.getStatus().toString());
                    } else {
                        content = content.replace("@projectStatus", "");
                    }

                    // The completion percent is written as a bare integer; 75 becomes "75".
                    content = content
                            .replace("@statusValue", Integer.toString(contribution.getCompletionPercent()))
                            .replace("@comments", contribution.getComments());

                    // With a map location, the coordinates are written with Double.toString and
                    // the address is filled in. Without one, latitude and longitude read 0.0 and
                    // all location text is emptied.
                    if (contribution.getMapLocation() != null) {
                        content = content
                                .replace("@latitude", Double.toString(contribution.getMapLocation().getLatitude()))
                                .replace("@longitude", Double.toString(contribution.getMapLocation().getLongitude()))
                                .replace("@locCountry", "")
                                .replace("@locArea", "")
                                .replace("@locCity", "")
                                .replace("@locAddress", contribution.getMapLocation().getAddress())
                                .replace("@locZipCode", "");
                    } else {
                        content = content
                                .replace("@latitude", "0.0")
                                .replace("@longitude", "0.0")
                                .replace("@locCountry", "")
                                .replace("@locArea", "")
                                .replace("@locCity", "")
                                .replace("@locAddress", "")
                                .replace("@locZipCode", "");
                    }

                    // Sections are appended after the filled template in a fixed order: location
                    // photos, then photos, then key contacts, each only when its list is
                    // non-empty.
                    StringBuilder sb = new StringBuilder(content);

                    if (contribution.getMapLocation() != null && Lists.isNotEmpty(contribution.getMapLocation().getMySnapshots())) {
                        sb.append("Location Photos\n");
                        for (Image image : contribution.getMapLocation().getMySnapshots()) {
                            // The photo name is the last path segment of its URL; a URL ending in
                            // /shots/a1.jpg gives a1.jpg.
                            sb.append("Name: ").append(Uri.parse(image.getUrl()).getLastPathSegment()).append("\n");
                            sb
                                    .append("Location: ")
                                    .append(String.format(Locale.ENGLISH, "Latitude: %f Longitude: %f Altidude: 0.0", image.getLat(), image.getLon()))
                                    .append("\n");
                            if (image.getTags() != null) {
                                sb.append("Tags: ").append(image.getTags()).append("\n");
                            }
                            // Snapshots are labelled by isSatellite, either satellite or street
                            // view.
                            sb.append("Type: ").append(image.isSatellite() ? "Satellite View" : "Street View").append("\n");
                            sb.append("\n");
                        }
                    }

                    if (Lists.isNotEmpty(contribution.getImages())) {
                        sb.append("Photos\n");
                        for (Image image : contribution.getImages()) {
                            sb.append("Name: ").append(Uri.parse(image.getUrl()).getLastPathSegment()).append("\n");
                            if (image.getTags() != null) {
                                sb.append("Tags: ").append(image.getTags()).append("\n");
                            }
                            // Project photos are labelled by isBillboard instead of the satellite
                            // flag.
                            sb.append("Type: ").append(image.isBillboard() ? "Billboard" : "Standard").append("\n");
                            sb.append("\n");
                        }
                    }

                    if (Lists.isNotEmpty(contribution.getContacts())) {
                        sb.append("Key Contacts\n");
                        // Contacts are already strings and are written one per line, unchanged.
                        for (String c : contribution.getContacts()) {
                            sb.append(c).append("\n");
                        }
                    }

                    return sb.toString();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    // The attachment list holds project images first, then location snapshots,
                    // which is the reverse of the body's section order.
                    ArrayList<Uri> uris = new ArrayList<>();
                    if (Lists.isNotEmpty(contribution.getImages())) {
                        uris.addAll(Lists.transform(contribution.getImages(), im -> Uri.parse(im.getUrl())));
                    }

                    if (contribution.getMapLocation() != null && Lists.isNotEmpty(contribution.getMapLocation().getMySnapshots())) {
                        uris.addAll(Lists.transform(contribution.getMapLocation().getMySnapshots(), im -> Uri.parse(im.getUrl())));
                    }

                    Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    // The message/rfc822 type asks for apps that handle email messages.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"leads@contributions.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, contribution.getProjectName());
                    emailIntent.putExtra(Intent.EXTRA_TEXT, body);

                    // EXTRA_STREAM is set only when there is at least one attachment.
                    if (!uris.isEmpty()) {
                        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }

                    // This callback form of startActivityForResult comes from BaseActivity. The
                    // callback ignores resultCode and data, so a composer closed without sending
                    // still marks the contribution sent. Storage errors are only logged.
                    context.startActivityForResult(emailIntent, RequestCodes.Request.SEND_EMAIL, (resultCode, data) -> {
                        contribution.setSent(true);
                        AppFacade.with(context)
                                .flatMapCompletable(facade -> contribution.getId() != 0 ? facade.getContributionService().update(contribution)
                                        : facade.getContributionService().save(contribution))
                                .subscribe(() -> { }, t -> Timber.e(t));
                    });
                }, t -> Timber.e(t));
    }

    /**
     * With several numbers, shows a chooser and calls itself with the picked number, which then
     * takes the single-number path. With exactly one, it places the call once the CALL_PHONE
     * permission is granted. With none, it does nothing.
     */
    public static void call(BaseActivity activity, String... phones) {
        if (phones.length > 1) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                    android.R.layout.simple_list_item_1, phones);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.choose_phone_number)
                    .setCancelable(true)
                    .setAdapter(adapter, (dialog, which) -> {
                        call(activity, adapter.getItem(which));
                    })
                    .create()
                    .show();
        } else if (phones.length == 1) {
            PermUtils.executeWithPermission(activity, Manifest.permission.CALL_PHONE,
                    RequestCodes.Permission.PHONECALL, () -> {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // The number is appended to tel: exactly as given.
                        intent.setData(Uri.parse("tel:" + phones[0]));
                        activity.startActivity(intent);
                    });
        }
    }

    /**
     * Entries may hold HTML, so the chooser shows them through Html.fromHtml and feeds the picked
     * item's plain text back in as a one-element list. A single entry is sent as a mailto SENDTO
     * intent. With an empty list, get(0) throws IndexOutOfBoundsException.
     */
    @SuppressWarnings("deprecation")
    public static void email(final Context context, final List<String> emails) {
        if (emails.size() > 1) {
            final ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_1,
                    Lists.transform(emails, Html::fromHtml));
            new AlertDialog.Builder(context)
                    .setTitle(R.string.choose_email)
                    .setCancelable(true)
                    .setAdapter(adapter, (dialog, which) -> {
                        email(context, Collections.singletonList(adapter.getItem(which).toString()));
                    })
                    .create()
                    .show();
        } else {
            // Uri.fromParts takes the address as the scheme-specific part and encodes it, so
            // reserved characters are escaped.
            Uri uri = Uri.fromParts("mailto", Html.fromHtml(emails.get(0)).toString(), null);
            context.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
        }
    }

    /**
     * Uses the employee's phones and emails, and falls back to the company's primary contact
     * separately for whichever list is null or empty. The job title is the first position's title.
     * A null company gives an empty company name, which saveContact still passes on because it
     * skips only null.
     */
    public static void addContact(View parent, Employee employee, Company company) {
        String name = employee.getFirstName() + " " + employee.getLastName();
        String jobTitle = employee.getPositions() != null && employee.getPositions().size() > 0
                ? employee.getPositions().get(0).getTitle() : null;

        List<String> phones = employee.getPhones();
        if ((phones == null || phones.isEmpty())
                && company != null && company.getPrimaryContact() != null) {
            phones = company.getPrimaryContact().getPhones();
        }

        List<String> emails = employee.getEmails();
        if ((emails == null || emails.isEmpty())
                && company != null && company.getPrimaryContact() != null) {
            emails = company.getPrimaryContact().getEmails();
        }

        OpenUtils.saveContact(parent, name, jobTitle,
                company != null ? company.getCompanyName() : "", phones, emails);
    }

    /**
     * Saves the company itself as the contact: companyName goes in as the name, with no job title
     * and no company extra.
     */
    public static void addContact(View parent, Contact contact, String companyName) {
        OpenUtils.saveContact(parent, companyName, null, null, contact.getPhones(), contact.getEmails());
    }

    /**
     * Officer positions are strings here, so the first one is used directly as the job title.
     * Phones and emails each fall back to the contact's lists when empty, and the contact's name
     * becomes the company.
     */
    public static void addContact(View parent, Officer officer, Contact contact) {
        String name = officer.getFirstName() + " " + officer.getLastName();
        String jobTitle = officer.getPositions() != null && officer.getPositions().size() > 0
                ? officer.getPositions().get(0) : null;

        List<String> phones = Lists.isNotEmpty(officer.getPhones())
                ? officer.getPhones() : contact.getPhones();

        List<String> emails = Lists.isNotEmpty(officer.getEmails())
                ? officer.getEmails() : contact.getEmails();

        OpenUtils.saveContact(parent, name, jobTitle, contact.getName(), phones, emails);
    }

    /**
     * The job title and company both come from the first position. With no positions, both are
     * null and left out of the intent.
     */
    public static void addContact(View parent, SearchOfficer officer) {
        String name = officer.getFullName();
        String jobTitle = officer.getPositions() != null && officer.getPositions().size() > 0
                ? officer.getPositions().get(0).getTitle() : null;
        String company = officer.getPositions() != null && officer.getPositions().size() > 0
                ? officer.getPositions().get(0).getCompany().getName() : null;
        OpenUtils.saveContact(parent, name, jobTitle, company, officer.getPhones(), officer.getEmails());
    }

    /**
     * Opens the system insert-or-edit contact screen, prefilled, once WRITE_CONTACTS is granted.
     * The parent view's context must be a BaseActivity, otherwise the cast throws
     * ClassCastException.
     */
    public static void saveContact(View parent, String name, String jobTitle, String company,
                                   List<String> phones, List<String> emails) {
        Context context = parent.getContext();
        PermUtils.executeWithPermission((BaseActivity) context, Manifest.permission.WRITE_CONTACTS, RequestCodes.Permission.WRITE_CONTACTS, () -> {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            // Empty names and job titles are skipped, but the company is skipped only when null,
            // so an empty company is still sent.
            if (!TextUtils.isEmpty(name)) intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            if (!TextUtils.isEmpty(jobTitle)) intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
            if (company != null) intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);

            if (Lists.isNotEmpty(phones)) {
                // Only the primary phone type is set, to TYPE_WORK; the secondary and tertiary
                // phones get no type extra.
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                // Pairs list index with PHONE_KEYS index and stops at whichever runs out first.
                for (int i = 0; i < Math.min(phones.size(), PHONE_KEYS.length); i++) {
                    intent.putExtra(PHONE_KEYS[i], phones.get(i));
                }
            }

            if (Lists.isNotEmpty(emails)) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK);

                for (int i = 0; i < Math.min(emails.size(), EMAIL_KEYS.length); i++) {
                    // Each address goes through Html.fromHtml, so the extra is a Spanned with the
                    // markup stripped, not a String.
                    intent.putExtra(EMAIL_KEYS[i], Html.fromHtml(emails.get(i)));
                }
            }

            context.startActivity(intent);
        });
    }

    /**
     * Uses the fade animation by default and starts without a request code.
     */
    public static void startWithActivityTransitionIfLogged(@NonNull Context context, @NonNull Intent intent) {
        startWithActivityTransitionIfLogged(context, intent, ANIMATION_FADE);
    }

    /**
     * A request code of -1 means start without expecting a result.
     */
    public static void startWithActivityTransitionIfLogged(@NonNull Context context, @NonNull Intent intent, int animation) {
        startWithActivityTransitionIfLogged(context, intent, animation, -1);
    }

    /**
     * Works like executeIfLogged but for opening a screen. When the user is logged in, it starts
     * the intent with the chosen animation and closes the caller if the target is a top-level
     * screen. When not, the dialog's login button passes this intent to the login screen.
     * Cancelling by button or back resyncs a navigable activity's bottom bar and drawer.
     */
    public static void startWithActivityTransitionIfLogged(@NonNull Context context, @NonNull Intent intent, int animation, int requestCode) {
        AppFacade.with(context)
                .flatMapPublisher(facade -> facade.getUserService().user())
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (user.isLogged()) {
                        if (animation == ANIMATION_FADE) {
                            OpenUtils.startWithActivityTransitionFade(context, intent, requestCode);
                        } else {
                            OpenUtils.startWithActivityTransitionAppear(context, intent, requestCode);
                        }
                        OpenUtils.closeIfNavigable(context, intent);
                    } else {
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.you_need_to_login)
                                .setPositiveButton(R.string.login, (dialog, which) ->
                                        LoginActivity.startActivityAfterLogin(context, intent))
                                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                    if (context instanceof NavigableActivity) {
                                        ((NavigableActivity) context).syncBottomBar();
                                        ((NavigableActivity) context).syncDrawer();
                                    }
                                })
                                .setOnCancelListener(dialog -> {
                                    if (context instanceof NavigableActivity) {
                                        ((NavigableActivity) context).syncBottomBar();
                                        ((NavigableActivity) context).syncDrawer();
                                    }
                                })
                                .create()
                                .show();
                    }
                }, throwable -> Timber.e(throwable));
    }

    public static void startWithActivityTransitionFade(@NonNull Context context, @NonNull Intent intent) {
        startWithActivityTransitionFade(context, intent, -1);
    }

    /**
     * From an activity, starts with fade-in and fade-out on Lollipop and newer and plainly below.
     * A request code of -1 uses startActivity and any other value uses startActivityForResult. If
     * the animated start throws, the plain start is tried instead. From any other context, the
     * intent gets FLAG_ACTIVITY_NEW_TASK, which Android needs for a start outside an activity, and
     * the request code is not used.
     */
    public static void startWithActivityTransitionFade(@NonNull Context context, @NonNull Intent intent, int requestCode) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    if (requestCode == -1) {
                        activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
                    } else {
                        activity.startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
                    }
                    OpenUtils.closeIfNavigable(activity, intent);
                } catch (Exception ignored) {
                    if (requestCode == -1) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            } else {
                if (requestCode == -1) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
            // Runs after every start path, so the caller is closed even when the plain fallback
            // was used.
            OpenUtils.closeIfNavigable(context, intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startWithActivityTransitionAppear(@NonNull Context context, @NonNull Intent intent) {
        startWithActivityTransitionAppear(context, intent, -1);
    }

    /**
     * Follows the same flow as the fade variant, using the app's slide_in_right and
     * slide_out_right animations.
     */
    public static void startWithActivityTransitionAppear(@NonNull Context context, @NonNull Intent intent, int requestCode) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    if (requestCode == -1) {
                        activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_right, R.anim.slide_out_right).toBundle());
                    } else {
                        activity.startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_right, R.anim.slide_out_right).toBundle());
                    }
                    OpenUtils.closeIfNavigable(activity, intent);
                } catch (Exception ignored) {
                    if (requestCode == -1) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            } else {
                if (requestCode == -1) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
            OpenUtils.closeIfNavigable(context, intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * From an activity, starts with a scene transition and then closes the caller if the target is
     * top-level. From any other context, it starts in a new task without a transition.
     */
    public static void startWithActivityTransition(@NonNull Context context, @NonNull Intent intent) {
        if (context instanceof Activity) {
            OpenUtils.startWithTransition((Activity) context, intent);
            OpenUtils.closeIfNavigable(context, intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Uses a scene transition on Lollipop and newer and starts plainly if that throws. Inside this
     * method, only the successful transition path calls closeIfNavigable.
     */
    public static void startWithTransition(@NonNull Activity activity, @NonNull Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
                OpenUtils.closeIfNavigable(activity, intent);
            } catch (Exception ignored) {
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Same as the scene-transition variant, but with caller-chosen enter and exit animation
     * resources.
     */
    public static void startWithTransition(@NonNull Activity activity, @NonNull Intent intent,
                                           @AnimRes int enterResId, @AnimRes int exitResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, enterResId, exitResId).toBundle());
                OpenUtils.closeIfNavigable(activity, intent);
            } catch (Exception ignored) {
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Uses the framework ActivityOptions scene transition rather than the compat one. It falls
     * back to a plain startActivityForResult below Lollipop or on an exception.
     */
    public static void startForResultWithTransition(@NonNull Activity activity, @NonNull Intent intent, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                activity.startActivityForResult(intent, requestCode, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                OpenUtils.closeIfNavigable(activity, intent);
            } catch (Exception ignored) {
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Shares the title and url as plain text through a system chooser. The subject is the
     * share_title string formatted with the app name, and it also titles the chooser.
     */
    public static void shareContent(@NonNull Context context, String itemId, String title, String url) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        String subject = String.format(context.getResources().getString(R.string.share_title),
                context.getResources().getString(R.string.app_name));
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // The body is the title, a blank line, then the url.
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + "\n\n" + url);
        Intent chooserIntent = Intent.createChooser(sharingIntent, subject);

        context.startActivity(chooserIntent);
    }

    /**
     * Finishes the caller only when it is a NavigableActivity and the intent's explicit component
     * class is in NAV_ACTIVITIES, so moving between top-level screens replaces the current one
     * instead of stacking it. An implicit intent has a null component, and getClassName on it
     * throws NullPointerException.
     */
    public static void closeIfNavigable(@NonNull Context context, Intent intent) {
        if (context instanceof NavigableActivity && NAV_ACTIVITIES.contains(intent.getComponent().getClassName())) {
            ((BaseActivity) context).finish();
        }
    }

}
