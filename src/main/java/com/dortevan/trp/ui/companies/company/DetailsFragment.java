/*
 * Shows one company's contact details, overview fields, operations, shareholders and subsidiaries
 * as a single tab page. newInstance stores the company id in the fragment arguments, and
 * onViewCreated reads it back, sets up three RecyclerView lists with their adapters, and
 * subscribes to the stream of requested companies from AppFacade. Each company that passes the id
 * filter arrives on the main thread and rewrites every section. A field that is empty or "N/A" is
 * hidden together with its label and divider, and a filled one is shown. The subscription is bound
 * to the fragment lifecycle, so emissions stop with it.
 */
package com.dortevan.trp.ui.companies.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Contact;
import com.dortevan.trp.logic.model.Operation;
import com.dortevan.trp.logic.model.RelatedCompany;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.util.FormatUtils;
import com.dortevan.trp.util.OpenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import orwir.widget.expandable.layout.ExpandableLayout;

/**
 * Tab page built on TabFragment, which supplies getBaseActivity and bindToLifecycle and asks this
 * class for its tab icon and title.
 */
public class DetailsFragment extends TabFragment {

    /**
     * Read from the arguments in onViewCreated. A null or empty value turns off the id filter on
     * the company stream.
     */
    private String companyId;

    /**
     * Views come in groups of value, label and, for overview rows, a divider. The subscriber
     * always gives every member of a group the same visibility, so a section appears or disappears
     * as a whole.
     */
    @BindView(R.id.tel) TextView tel;
    @BindView(R.id.call) ImageButton call;
    @BindView(R.id.label_tel) TextView labelTel;
    @BindView(R.id.fax) TextView fax;
    @BindView(R.id.label_fax) TextView labelFax;
    @BindView(R.id.email) TextView email;
    @BindView(R.id.send_email) ImageButton sendEmail;
    @BindView(R.id.label_email) TextView labelEmail;
    @BindView(R.id.website) TextView website;
    @BindView(R.id.label_website) TextView labelWebsite;
    @BindView(R.id.country) TextView country;
    @BindView(R.id.address) TextView address;
    @BindView(R.id.add_contact) ImageButton addContact;
    @BindView(R.id.ovw_country) TextView ovwCountry;
    @BindView(R.id.label_ovw_country) TextView labelOvwCountry;
    @BindView(R.id.div_ovw_country) View divOvwCountry;
    @BindView(R.id.ovw_ownership) TextView ovwOwnership;
    @BindView(R.id.label_ovw_ownership) TextView labelOvwOwnership;
    @BindView(R.id.div_ovw_ownership) View divOvwOwnership;
    @BindView(R.id.ovw_company_type) TextView ovwCompanyType;
    @BindView(R.id.label_ovw_company_type) TextView labelOvwCompanyType;
    @BindView(R.id.div_ovw_company_type) View divOvwCompanyType;
    @BindView(R.id.ovw_primary_sector) TextView ovwPrimarySector;
    @BindView(R.id.ovw_primary_subsector) TextView ovwPrimarySubSector;
    @BindView(R.id.label_ovw_primary_sector) TextView labelOvwPrimarySector;
    @BindView(R.id.label_ovw_primary_subsector) TextView labelOvwPrimarySubSector;
    @BindView(R.id.div_ovw_primary_sector) View divOvwPrimarySector;
    @BindView(R.id.shareholders_layout) ExpandableLayout shareholdersLayout;
    @BindView(R.id.shareholders) RecyclerView shareholders;
    @BindView(R.id.subsidiaries_layout) ExpandableLayout subsidiariesLayout;
    @BindView(R.id.subsidiaries) RecyclerView subsidiaries;
    @BindView(R.id.companyOperations) RecyclerView operations;
    @BindView(R.id.label_share_and_subs) TextView shareAndSubsLabel;

    /**
     * The "company_id" key must match the key onViewCreated reads back. A fragment built another
     * way has no arguments, and onViewCreated then fails on getArguments().
     */
    public static DetailsFragment newInstance(String companyId) {
        DetailsFragment instance = new DetailsFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        args.putString("company_id", companyId);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_company_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was created through newInstance, so that getArguments() is not
        // null.
        companyId = getArguments().getString("company_id");
        // The adapters are local variables captured by the subscriber below. Every view creation
        // builds fresh adapters and a fresh subscription.
        ShareholdersAdapter shareholdersAdapter = new ShareholdersAdapter();
        shareholders.setLayoutManager(
                new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        shareholders.addItemDecoration(
                new DividerItemDecoration(getBaseActivity(), DividerItemDecoration.VERTICAL));
        shareholders.setAdapter(shareholdersAdapter);
        // Tints the expandable header's own view rather than the whole layout.
        shareholdersLayout.getHeader().getView().setBackgroundColor(getResources().getColor(R.color.woodsmoke));
        // Nested scrolling is off, so this list does not dispatch its own nested scroll events to
        // a scrolling parent.
        shareholders.setNestedScrollingEnabled(false);

        SubsidiariesAdapter subsidiariesAdapter = new SubsidiariesAdapter();
        subsidiaries.setLayoutManager(
                new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        subsidiaries.addItemDecoration(
                new DividerItemDecoration(getBaseActivity(), DividerItemDecoration.VERTICAL));
        subsidiaries.setAdapter(subsidiariesAdapter);
        subsidiariesLayout.getHeader().getView().setBackgroundColor(getResources().getColor(R.color.woodsmoke));
        subsidiaries.setNestedScrollingEnabled(false);

        // Unlike the two lists above, the operations list gets no divider decoration.
        OperationsAdapter operationsAdapter = new OperationsAdapter();
        operations.setLayoutManager(
                new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        operations.setAdapter(operationsAdapter);
        operations.setNestedScrollingEnabled(false);

        // AppFacade.with yields a single value that flatMapPublisher turns into the ongoing flow
        // of requested companies. observeOn moves delivery to the main thread because the
        // subscriber touches views.
        AppFacade.with(getActivity())
                .flatMapPublisher(appFacade -> appFacade.getCompaniesService().requestedCompany())
                // Without a company id every requested company is shown
                .filter(company -> TextUtils.isEmpty(companyId)
                        || companyId.equals(company.getId()))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        company -> {
                            // Emissions that reach a detached fragment are dropped, because
                            // getString and getBaseActivity need the fragment to be attached.
                            if (isAdded()) {
                                // The primary contact is used without a null check, so every
                                // company reaching this point must have one.
                                Contact contact = company.getPrimaryContact();
                                // Building, area, floor and city are joined with ", " in that
                                // order. How missing parts are handled is up to FormatUtils.join.
                                address.setText(
                                        FormatUtils.join(", ",
                                                contact.getBuilding(),
                                                contact.getArea(),
                                                contact.getFloor(),
                                                contact.getCity()));
                                // The contact-section country is always set. The overview country
                                // row further down first requires both the name and the code to be
                                // non-empty.
                                FormatUtils.setTextWithFlagAtStart(country, company.getCountry(), company.getCountryCode());
                                // A phone list that is null or empty hides the phone group and the
                                // call button. Otherwise the numbers are joined, so ["111", "222"]
                                // displays as "111, 222".
                                if (contact.getPhones() != null && !contact.getPhones().isEmpty()) {
                                    tel.setText(TextUtils.join(", ", contact.getPhones()));
                                    labelTel.setVisibility(View.VISIBLE);
                                    tel.setVisibility(View.VISIBLE);
                                    call.setVisibility(View.VISIBLE);
                                    // The listener is replaced on each emission and passes every
                                    // phone of the current company as an array, not only the
                                    // first.
                                    call.setOnClickListener(v -> OpenUtils.call(getBaseActivity(), company.getPrimaryContact().getPhones().toArray(new String[0])));
                                } else {
                                    labelTel.setVisibility(View.GONE);
                                    tel.setVisibility(View.GONE);
                                    call.setVisibility(View.GONE);
                                }
                                // Faxes follow the same rule as phones but have no action button.
                                if (contact.getFaxes() != null && !contact.getFaxes().isEmpty()) {
                                    fax.setText(TextUtils.join(", ", contact.getFaxes()));
                                    labelFax.setVisibility(View.VISIBLE);
                                    fax.setVisibility(View.VISIBLE);
                                } else {
                                    labelFax.setVisibility(View.GONE);
                                    fax.setVisibility(View.GONE);
                                }
                                if (contact.getEmails() != null && !contact.getEmails().isEmpty()) {
                                    // Each address is parsed with Html.fromHtml before joining, so
                                    // markup or entities in the stored strings render as text. The
                                    // send button still receives the raw, unparsed list.
                                    email.setText(TextUtils.join(", ", Lists.transform(contact.getEmails(), Html::fromHtml)));
                                    labelEmail.setVisibility(View.VISIBLE);
                                    email.setVisibility(View.VISIBLE);
                                    sendEmail.setVisibility(View.VISIBLE);
                                    sendEmail.setOnClickListener(v -> OpenUtils.email(getBaseActivity(), contact.getEmails()));
                                } else {
                                    labelEmail.setVisibility(View.GONE);
                                    email.setVisibility(View.GONE);
                                    sendEmail.setVisibility(View.GONE);
                                }
                                // Websites are parsed with Html.fromHtml like emails and have no
                                // action button.
                                if (contact.getWebsites() != null && !contact.getWebsites().isEmpty()) {
                                    website.setText(TextUtils.join(", ", Lists.transform(contact.getWebsites(), Html::fromHtml)));
                                    labelWebsite.setVisibility(View.VISIBLE);
                                    website.setVisibility(View.VISIBLE);
                                } else {
                                    labelWebsite.setVisibility(View.GONE);
                                    website.setVisibility(View.GONE);
                                }

                                // The add-contact button's visibility is never changed here. Only
                                // its listener is refreshed, so the button always acts on this
                                // emission's contact and company name.
                                addContact.setOnClickListener(v -> OpenUtils.addContact(addContact, contact, company.getCompanyName()));

                                // Both the country name and the code are required, because the row
                                // draws a flag from the code beside the name.
                                if (!TextUtils.isEmpty(company.getCountry()) && !TextUtils.isEmpty(company.getCountryCode())) {
                                    FormatUtils.setTextWithFlagAtStart(ovwCountry,
                                            company.getCountry(), company.getCountryCode());
                                    labelOvwCountry.setVisibility(View.VISIBLE);
                                    ovwCountry.setVisibility(View.VISIBLE);
                                    divOvwCountry.setVisibility(View.VISIBLE);
                                } else {
                                    labelOvwCountry.setVisibility(View.GONE);
                                    ovwCountry.setVisibility(View.GONE);
                                    divOvwCountry.setVisibility(View.GONE);
                                }

                                // "N/A" in any case, for example "n/a", counts as absent, the same
                                // as null or empty. The company type, sector and sub-sector checks
                                // below use the same rule.
                                if (!TextUtils.isEmpty(company.getOwnership())
                                        && !"N/A".equalsIgnoreCase(company.getOwnership())) {
                                    ovwOwnership.setText(company.getOwnership());
                                    labelOvwOwnership.setVisibility(View.VISIBLE);
                                    ovwOwnership.setVisibility(View.VISIBLE);
                                    divOvwOwnership.setVisibility(View.VISIBLE);
                                } else {
                                    labelOvwOwnership.setVisibility(View.GONE);
                                    ovwOwnership.setVisibility(View.GONE);
                                    divOvwOwnership.setVisibility(View.GONE);
                                }

                                if (!TextUtils.isEmpty(company.getCompanyType())
                                        && !"N/A".equalsIgnoreCase(company.getCompanyType())) {
                                    ovwCompanyType.setText(company.getCompanyType());
                                    labelOvwCompanyType.setVisibility(View.VISIBLE);
                                    ovwCompanyType.setVisibility(View.VISIBLE);
                                    divOvwCompanyType.setVisibility(View.VISIBLE);
                                } else {
                                    labelOvwCompanyType.setVisibility(View.GONE);
                                    ovwCompanyType.setVisibility(View.GONE);
                                    divOvwCompanyType.setVisibility(View.GONE);
                                }

                                // Only a non-empty operations list reaches the adapter; without
                                // one the adapter is emptied.
                                if (Lists.isNotEmpty(company.getOperations())) {
                                    // An operation is kept only when its values list is non-empty
                                    // and its first value is not "N/A". The description must be
                                    // non-null. The "Commercial Registration Number" entry is
                                    // always dropped. For example, 4 operations, one with first
                                    // value "n/a" and one registration number, leave 2.
                                    List<Operation> operations =
                                            Lists.filter(company.getOperations(), operation ->
                                                    Lists.isNotEmpty(operation.getValues())
                                                            && !"N/A".equalsIgnoreCase(operation.getValues().get(0))
                                                            && !operation.getDescription().equalsIgnoreCase("Commercial Registration Number"));
                                    // The filtered list can be empty even when the company has
                                    // operations, for example when every first value is "N/A". The
                                    // adapter then shows nothing.
                                    operationsAdapter.setOperations(operations);
                                } else {
                                    // Passing an empty list clears operations left over from a
                                    // previously shown company.
                                    operationsAdapter.setOperations(Collections.emptyList());
                                }

                                if (!TextUtils.isEmpty(company.getSector())
                                        && !"N/A".equalsIgnoreCase(company.getSector())) {
                                    ovwPrimarySector.setText(company.getSector());
                                    labelOvwPrimarySector.setVisibility(View.VISIBLE);
                                    ovwPrimarySector.setVisibility(View.VISIBLE);
                                    divOvwPrimarySector.setVisibility(View.VISIBLE);
                                } else {
                                    labelOvwPrimarySector.setVisibility(View.GONE);
                                    ovwPrimarySector.setVisibility(View.GONE);
                                    divOvwPrimarySector.setVisibility(View.GONE);
                                }

                                // The sub-sector row has no divider of its own, so it shares the
                                // sector row's divider.
                                if (!TextUtils.isEmpty(company.getSubSector())
                                        && !"N/A".equalsIgnoreCase(company.getSubSector())) {
                                    ovwPrimarySubSector.setText(company.getSubSector());
                                    labelOvwPrimarySubSector.setVisibility(View.VISIBLE);
                                    ovwPrimarySubSector.setVisibility(View.VISIBLE);
                                } else {
                                    labelOvwPrimarySubSector.setVisibility(View.GONE);
                                    ovwPrimarySubSector.setVisibility(View.GONE);
                                }

                                // The shared heading starts hidden on every emission. Either
                                // section with entries turns it back on. For example, no
                                // shareholders but two subsidiaries still shows it.
                                shareAndSubsLabel.setVisibility(View.GONE);
                                if (Lists.isNotEmpty(company.getShareholders())) {
                                    // The header title is formatted with the shareholder count.
                                    // For example, three shareholders fill the count placeholder
                                    // of label_shareholders with 3.
                                    shareholdersLayout.getHeader().setTitle(
                                            getString(R.string.label_shareholders,
                                                    company.getShareholders().size()));
                                    shareholdersAdapter.setShareholders(company.getShareholders());
                                    shareholdersLayout.setVisibility(View.VISIBLE);
                                    shareAndSubsLabel.setVisibility(View.VISIBLE);
                                } else {
                                    // Only the layout is hidden. The adapter keeps the previous
                                    // shareholders until a later company with shareholders
                                    // replaces them.
                                    shareholdersLayout.setVisibility(View.GONE);
                                }

                                if (Lists.isNotEmpty(company.getRelatedCompanies())) {
                                    // Only related companies whose relation equals
                                    // "Subsidiaries/Associates/Affiliates", ignoring case, are
                                    // kept. Five related companies with two matching give a title
                                    // count of 2.
                                    List<RelatedCompany> subsidiaries = Lists.filter(company.getRelatedCompanies(), relatedCompany -> "Subsidiaries/Associates/Affiliates".equalsIgnoreCase(relatedCompany.getRelation()));
                                    if (Lists.isNotEmpty(subsidiaries)) {
                                        subsidiariesLayout.getHeader().setTitle(
                                                getString(R.string.label_main_subsidiaries,
                                                        subsidiaries.size()));
                                        subsidiariesAdapter.setSubsidiaries(subsidiaries);
                                        subsidiariesLayout.setVisibility(View.VISIBLE);
                                        shareAndSubsLabel.setVisibility(View.VISIBLE);
                                    } else {
                                        // Related companies exist but none match, so the section
                                        // is hidden just as when there are none at all.
                                        subsidiariesLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    subsidiariesLayout.setVisibility(View.GONE);
                                }
                            }
                        });
    }

    @Override
    public int getIcon() {
        // Drawable resource id that the tab host shows as this page's icon.
        return R.drawable.details_tab;
    }

    @Override
    public int getTitle() {
        // String resource id that the tab host shows as this page's title.
        return R.string.details;
    }
}
