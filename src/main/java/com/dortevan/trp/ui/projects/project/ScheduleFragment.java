/*
 * Shows a project's schedule as table rows, one row per schedule item. newInstance stores the
 * project id in the arguments; onViewCreated reads it back, listens to the requested-project
 * stream from AppFacade, and on the main thread appends rows for the expected, current and
 * previous items in that order. Only current items are drawn as selected. Each row is a
 * ScheduleHolder that inflates its own layout, binds its views, and fills date, phase,
 * description, highlight colours and the awarded, bidders and prequalified sections from the
 * item's related bidders.
 */
package com.dortevan.trp.ui.projects.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.ProjectSchedule;
import com.dortevan.trp.logic.model.ProjectScheduleItem;
import com.dortevan.trp.logic.model.RelatedBidders;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.util.FormatUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import orwir.widget.expandable.layout.ExpandableLayout;

public class ScheduleFragment extends TabFragment {

    @BindView(R.id.schedule)
    TableLayout scheduleView;
    /**
     * Read from the arguments in onViewCreated; null or empty means rows are built for whichever
     * project is emitted.
     */
    private String projectId;

    public static ScheduleFragment newInstance(String projectId) {
        ScheduleFragment scheduleFragment = new ScheduleFragment();
        Bundle arguments = new Bundle();
        // The same Bundle object is handed over, so the id put after setArguments still reaches
        // getArguments.
        scheduleFragment.setArguments(arguments);
        arguments.putString("project_id", projectId);
        return scheduleFragment;
    }

    @Override
    public int getIcon() {
        return R.drawable.schedule_tab;
    }

    @Override
    public int getTitle() {
        return R.string.schedule;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match the one written in newInstance.
        projectId = getArguments().getString("project_id");

        AppFacade.with(getContext())
                .flatMapPublisher(facade -> facade.getProjectsService().requestedProject())
                .filter(project -> TextUtils.isEmpty(projectId) || projectId.equals(project.getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(project -> {
                    ProjectSchedule schedule = project.getProjectSchedule();
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    // Expected, current, then previous items are appended one after another; only
                    // the current group passes true and gets the highlight.
                    addItemsToTable(inflater, schedule.getExpected(), false);
                    addItemsToTable(inflater, schedule.getCurrent(), true);
                    addItemsToTable(inflater, schedule.getPrevious(), false);
                });
    }

    /**
     * A null list adds nothing. The list is sorted in place, so the caller's list order changes,
     * and each item gets a new row appended after any rows already in the table.
     */
    private void addItemsToTable(LayoutInflater inflater, List<ProjectScheduleItem> items, boolean selected) {
        if (items != null) {
            sortSchedules(items);
            for (ProjectScheduleItem scheduleItem : items) {
                // The table is passed only as the parent for layout parameters; the row is not
                // attached on inflation, which is why addView follows.
                ScheduleHolder holder = new ScheduleHolder(inflater, scheduleView);
                holder.initRow(scheduleItem, selected);
                scheduleView.addView(holder.itemView);
            }
        }
    }

    // Newest date first
    private void sortSchedules(List<ProjectScheduleItem> items) {
        // Returns 1 when t1 is earlier, pushing it back: for dates 5 January and 1 March, 1 March
        // sorts first. Equal dates return 0, and Collections.sort is stable, so their incoming
        // order is kept.
        Collections.sort(items, (t1, t2) -> t1.getDate().before(t2.getDate()) ? 1 : t1.getDate().after(t2.getDate()) ? -1 : 0);
    }

    /**
     * Inner, not static, so it can call the fragment's getResources and getContext while filling a
     * row.
     */
    class ScheduleHolder {
        @BindView(R.id.day_month)
        TextView dayMonth;
        @BindView(R.id.year)
        TextView year;
        @BindView(R.id.circle)
        View circle;
        @BindView(R.id.phase)
        TextView phase;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.awarded)
        LinearLayout awardedView;
        @BindView(R.id.sector)
        TextView sector;
        @BindView(R.id.company_name)
        TextView companyName;
        @BindView(R.id.expandable)
        ExpandableLayout expandableLayout;
        @BindView(R.id.bidders)
        RecyclerView bidders;

        @BindView(R.id.expandable_prequalified)
        ExpandableLayout expandableLayoutPrequalified;
        @BindView(R.id.bidders_prequalified)
        RecyclerView biddersPrequalified;
        /**
         * Root view of the inflated row; the fragment adds it to the table.
         */
        View itemView;

        public ScheduleHolder(LayoutInflater inflater, ViewGroup root) {
            itemView = inflater.inflate(R.layout.schedule_view, root, false);
            // Binding must follow inflation, since the fields are looked up inside itemView.
            ButterKnife.bind(this, itemView);
        }

        void initRow(ProjectScheduleItem scheduleItem, boolean selected) {
            dayMonth.setText(FormatUtils.getDayMonth(scheduleItem.getDate()));
            year.setText(FormatUtils.getYear(scheduleItem.getDate()));
            phase.setText(scheduleItem.getPhase());
            description.setText(scheduleItem.getDescription());
            // Selected rows colour all three texts deepSaffron; otherwise day and month are white
            // while year and phase use the platform's secondary dark text colour.
            dayMonth.setTextColor(selected ? getResources().getColor(R.color.deepSaffron) : getResources().getColor(R.color.white));
            year.setTextColor(selected ? getResources().getColor(R.color.deepSaffron) : getResources().getColor(android.R.color.secondary_text_dark));
            phase.setTextColor(selected ? getResources().getColor(R.color.deepSaffron) : getResources().getColor(android.R.color.secondary_text_dark));
            circle.setSelected(selected);

            RelatedBidders bidders = scheduleItem.getRelatedBidders();

            if (bidders != null) {
                // Only the first awarded bidder is shown, for its sector with a flag, name and
                // click target.
                if (Lists.isNotEmpty(bidders.getAwarded())) {
                    awardedView.setVisibility(View.VISIBLE);
                    FormatUtils.setTextWithFlagAtStart(sector, bidders.getAwarded().get(0).getSector().toUpperCase(), bidders.getAwarded().get(0).getCountryCode());
                    companyName.setText(bidders.getAwarded().get(0).getCompanyName());
                    // The listener reads the first awarded bidder's id when clicked and opens that
                    // company's screen.
                    companyName.setOnClickListener(v -> CompanyActivity.startActivity(getContext(), bidders.getAwarded().get(0).getId()));
                } else {
                    awardedView.setVisibility(View.GONE);
                }

                // Unlike the prequalified section, any non-null list shows this one, so an empty
                // list still shows a header with a count of 0.
                if (bidders.getBidders() != null) {
                    expandableLayout.setVisibility(View.VISIBLE);
                    this.bidders.setLayoutManager(new LinearLayoutManager(getContext()));
                    BiddersAdapter adapter = new BiddersAdapter(bidders.getBidders());
                    this.bidders.setAdapter(adapter);
                    // The header title is formatted with the adapter's item count.
                    expandableLayout.getHeader().setTitle(getContext().getString(R.string.bidders_list, adapter.getItemCount()));
                } else {
                    expandableLayout.setVisibility(View.GONE);
                }

                if (Lists.isNotEmpty(bidders.getPrequalified())) {
                    expandableLayoutPrequalified.setVisibility(View.VISIBLE);
                    biddersPrequalified.setLayoutManager(new LinearLayoutManager(getContext()));
                    BiddersAdapter adapter = new BiddersAdapter(bidders.getPrequalified());
                    biddersPrequalified.setAdapter(adapter);
                    expandableLayoutPrequalified.getHeader().setTitle(getContext().getString(R.string.bidders_list_requalified, adapter.getItemCount()));
                } else {
                    expandableLayoutPrequalified.setVisibility(View.GONE);
                }
            } else {
                // Without related bidders all three sections are hidden, so nothing from another
                // item's data is left visible.
                awardedView.setVisibility(View.GONE);
                expandableLayout.setVisibility(View.GONE);
                expandableLayoutPrequalified.setVisibility(View.GONE);
            }
        }
    }
}
