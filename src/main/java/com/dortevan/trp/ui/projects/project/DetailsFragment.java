/*
 * Shows one project's descriptive details on a tab. newInstance stores a project id in the
 * arguments, and onViewCreated reads it back, dims the field labels and subscribes to the projects
 * service's stream of requested projects. For each project that passes the id filter, every field
 * that has a value is written into its text view, and that row's label, value and, where one
 * exists, divider are made visible. Capacities are first joined into one line. getIcon and
 * getTitle give the tab's icon and title resources.
 */
package com.dortevan.trp.ui.projects.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.util.FormatUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Project details
 */

public class DetailsFragment extends TabFragment {

    /**
     * The value views, their labels and the dividers below have no access modifier, so
     * DetailsFragment_ViewBinding, in the same package, can assign them.
     */
    @BindView(R.id.capacity)
    TextView capacity;

    @BindView(R.id.scopeofwork)
    TextView scopeofwork;

    @BindView(R.id.label_scopeofwork)
    TextView scopeOfWorkLabel;

    @BindView(R.id.background)
    TextView background;

    @BindView(R.id.country)
    TextView country;

    @BindView(R.id.facilityType)
    TextView facilityType;

    @BindView(R.id.primarySector)
    TextView primarySector;

    @BindView(R.id.contractType)
    TextView contractType;

    @BindView(R.id.ownershipType)
    TextView ownershipType;

    @BindView(R.id.value)
    TextView value;

    @BindView(R.id.financingSource)
    TextView financingSource;

    @BindView(R.id.projectType)
    TextView projectType;

    @BindView(R.id.propertySegment)
    TextView propertySegment;

    @BindView(R.id.aka)
    TextView aka;

    @BindView(R.id.label_capacity)
    TextView capacityLabel;

    @BindView(R.id.label_about)
    TextView aboutLabel;

    @BindView(R.id.label_background)
    TextView backgroundLabel;

    @BindView(R.id.label_country)
    TextView countryLabel;

    @BindView(R.id.label_facilityType)
    TextView facilityTypeLabel;

    @BindView(R.id.label_primarySector)
    TextView primarySectorLabel;

    @BindView(R.id.label_projectType)
    TextView projectTypeLabel;

    @BindView(R.id.label_contractType)
    TextView contractTypeLabel;

    @BindView(R.id.label_ownershipType)
    TextView ownershipTypeLabel;

    @BindView(R.id.label_value)
    TextView valueLabel;

    @BindView(R.id.label_propertySegment)
    TextView propertySegmentLabel;

    @BindView(R.id.label_financingSource)
    TextView financingSourceLabel;

    @BindView(R.id.label_aka)
    TextView akaLabel;

    /**
     * These are the dividers shown with each row; financing source has none, so its row shows only
     * a label and a value.
     */
    @BindView(R.id.div_capacity)
    View capacityDiv;

    @BindView(R.id.div_background)
    View backgroundDiv;

    @BindView(R.id.div_scopeofwork)
    View scopeofworkDiv;

    @BindView(R.id.div_aka)
    View akaDiv;

    @BindView(R.id.div_country)
    View countryDiv;

    @BindView(R.id.div_primarySector)
    View primarySectorDiv;

    @BindView(R.id.div_facilityType)
    View facilityTypeDiv;

    @BindView(R.id.div_contractType)
    View contractTypeDiv;

    @BindView(R.id.div_ownershipType)
    View ownershipTypeDiv;

    @BindView(R.id.div_projectType)
    View projectTypeDiv;

    @BindView(R.id.div_value)
    View valueDiv;

    @BindView(R.id.div_propertySegment)
    View propertySegmentDiv;

    /**
     * Set in onViewCreated from the arguments, then read by the stream filter for as long as the
     * subscription lives.
     */
    private String projectId;

    /**
     * Stores the id under "project_id", the same key onViewCreated reads back. A null id is stored
     * as null and then lets every project through the filter.
     */
    public static DetailsFragment newInstance(String projectId) {
        DetailsFragment detailsFragment = new DetailsFragment();
        Bundle bundle = new Bundle();
        detailsFragment.setArguments(bundle);
        bundle.putString("project_id", projectId);
        return detailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_project_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is null for an instance not created through newInstance, and this line
        // would then throw.
        projectId = getArguments().getString("project_id");

        // All fourteen label views are drawn at 30% opacity. aboutLabel is dimmed here, but no
        // branch below changes its visibility.
        this.backgroundLabel.setAlpha(0.3f);
        this.aboutLabel.setAlpha(0.3f);
        this.scopeOfWorkLabel.setAlpha(0.3f);
        this.akaLabel.setAlpha(0.3f);
        this.countryLabel.setAlpha(0.3f);
        this.primarySectorLabel.setAlpha(0.3f);
        this.facilityTypeLabel.setAlpha(0.3f);
        this.contractTypeLabel.setAlpha(0.3f);
        this.capacityLabel.setAlpha(0.3f);
        this.ownershipTypeLabel.setAlpha(0.3f);
        this.projectTypeLabel.setAlpha(0.3f);
        this.valueLabel.setAlpha(0.3f);
        this.financingSourceLabel.setAlpha(0.3f);
        this.propertySegmentLabel.setAlpha(0.3f);

        // The filter passes every requested project when projectId is null or empty, and otherwise
        // only the one with a matching id. observeOn moves delivery to the main thread because the
        // handler changes views; bindToLifecycle after it drops what arrives once they are gone.
        AppFacade.with(getActivity())
            .flatMapPublisher(appFacade -> appFacade.getProjectsService().requestedProject())
            .filter(project -> TextUtils.isEmpty(projectId) || projectId.equals(project.getId()))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(project -> {

                // Each block below tests only for null, so an empty string still shows its row
                // with blank text. Visibility is only ever set to VISIBLE here and never set back.
                if (project.getBackground() != null) {
                    background.setText(project.getBackground());
                    backgroundLabel.setVisibility(View.VISIBLE);
                    background.setVisibility(View.VISIBLE);
                    backgroundDiv.setVisibility(View.VISIBLE);
                }
                if (project.getScopeOfWork()!= null) {
                    scopeofwork.setText(project.getScopeOfWork());
                    scopeOfWorkLabel.setVisibility(View.VISIBLE);
                    scopeofwork.setVisibility(View.VISIBLE);
                    scopeofworkDiv.setVisibility(View.VISIBLE);
                }
                if (project.getAka() != null) {
                    aka.setText(project.getAka());
                    akaLabel.setVisibility(View.VISIBLE);
                    aka.setVisibility(View.VISIBLE);
                    akaDiv.setVisibility(View.VISIBLE);
                }
                if (project.getCountry() != null) {
                    // Only the country name decides whether this row is shown; the ISO code is
                    // passed on without a null check.
                    FormatUtils.setTextWithFlagAtStart(country, project.getCountry(), project.getIsoCountryCode());
                    country.setVisibility(View.VISIBLE);
                    countryLabel.setVisibility(View.VISIBLE);
                    countryDiv.setVisibility(View.VISIBLE);
                }
                if (project.getPrimarySector() != null) {
                    primarySector.setText(project.getPrimarySector());
                    primarySectorLabel.setVisibility(View.VISIBLE);
                    primarySector.setVisibility(View.VISIBLE);
                    primarySectorDiv.setVisibility(View.VISIBLE);
                }

                if (project.getFacilityType() != null) {
                    facilityType.setText(project.getFacilityType());
                    facilityTypeLabel.setVisibility(View.VISIBLE);
                    facilityType.setVisibility(View.VISIBLE);
                    facilityTypeDiv.setVisibility(View.VISIBLE);
                }

                if (project.getContractType() != null) {
                    contractType.setText(project.getContractType());
                    contractTypeLabel.setVisibility(View.VISIBLE);
                    contractType.setVisibility(View.VISIBLE);
                    contractTypeDiv.setVisibility(View.VISIBLE);
                }

                // Joins all capacities into one line, each written as its value, then the unit if
                // present, then the type if present, separated by " | ". For example, value 50
                // with unit "MW" and no type, followed by value 20 with no unit and type "Solar",
                // gives "50 MW | 20 Solar". A null or empty list leaves the string empty.
                String capacAll ="";
                if (project.getCapacities() != null && project.getCapacities().size() > 0) {
                    for (int i =0; i< project.getCapacities().size();i++ ) {
                        capacAll+= ((i > 0) ? " | " : "") +  project.getCapacities().get(i).getValue()
                            + ((project.getCapacities().get(i).getUnit() != null) ? " " + project.getCapacities().get(i).getUnit() : "")
                            + ((project.getCapacities().get(i).getType() != null) ? " " + project.getCapacities().get(i).getType() : "");
                    }
                }

                // The string starts non-null, so only the emptiness test decides. With at least
                // one capacity it is never empty, since the value is always appended; a null
                // reference value is appended as the text null.
                if (capacAll!= null && !capacAll.isEmpty()) {
                    capacity.setText(capacAll);
                    capacityLabel.setVisibility(View.VISIBLE);
                    capacity.setVisibility(View.VISIBLE);
                    capacityDiv.setVisibility(View.VISIBLE);
                }

                if (project.getOwnershipType()  != null) {
                    ownershipType.setText(project.getOwnershipType()  );
                    ownershipTypeLabel.setVisibility(View.VISIBLE);
                    ownershipType.setVisibility(View.VISIBLE);
                    ownershipTypeDiv.setVisibility(View.VISIBLE);
                }

                if (project.getProjectType() != null) {
                    projectType.setText(project.getProjectType());
                    projectTypeLabel.setVisibility(View.VISIBLE);
                    projectType.setVisibility(View.VISIBLE);
                    projectTypeDiv.setVisibility(View.VISIBLE);
                }

                if (project.getValue() != null) {
                    // The value is shown through FormatUtils.formatValue, not as its raw string.
                    value.setText(FormatUtils.formatValue(project.getValue() ));
                    valueLabel.setVisibility(View.VISIBLE);
                    value.setVisibility(View.VISIBLE);
                    valueDiv.setVisibility(View.VISIBLE);
                }

                // Unlike the other rows, this one has no divider to make visible.
                if (project.getFinancingSource() != null) {
                    financingSource.setText(project.getFinancingSource());
                    financingSourceLabel.setVisibility(View.VISIBLE);
                    financingSource.setVisibility(View.VISIBLE);
                }

                if (project.getPropertySegment() != null) {
                    propertySegment.setText(project.getPropertySegment());
                    propertySegmentLabel.setVisibility(View.VISIBLE);
                    propertySegment.setVisibility(View.VISIBLE);
                    propertySegmentDiv.setVisibility(View.VISIBLE);
                }



            });


    }

    /**
     * Returns a drawable resource id, not a drawable.
     */
    @Override
    public int getIcon() {
        return R.drawable.details_tab;
    }

    /**
     * Returns a string resource id rather than text.
     */
    @Override
    public int getTitle() {
        return R.string.details;
    }
}
