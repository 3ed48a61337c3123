/*
 * Shows a company's projects tab: header totals, counts per project type, a pie chart of project
 * statuses and a list of projects filtered by the chosen status. onViewCreated subscribes to
 * streams from CompaniesService that fill the header, type counts and chart, while
 * updateScreenData triggers the requests that feed those streams. Picking a status, either by
 * tapping a slice or through the dialog, goes through changeStatus, which re-requests the list and
 * re-subscribes the adapter. onForeground loads further pages when the user scrolls near the end,
 * using currentProjectsStatus and the loading flag shared with changeStatus.
 */
package com.dortevan.trp.ui.companies.company;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jakewharton.rxbinding2.support.v4.widget.RxNestedScrollView;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.api.CompaniesService;
import com.dortevan.trp.logic.model.Status;
import com.dortevan.trp.logic.model.company.CompanyStatus;
import com.dortevan.trp.logic.model.company.PortfolioStatus;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.ui.projects.ProjectsAdapter;
import com.dortevan.trp.util.ColorUtils;
import com.dortevan.trp.util.FormatUtils;
import com.dortevan.trp.util.NotificationUtils;
import com.dortevan.trp.widget.TrpPieChartRenderer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ProjectsFragment extends TabFragment {

  /**
   * Load-more fires once the estimated first visible item is within this many items of the end of
   * the list.
   */
  private static final int visibleThreshold = 5;

  ProjectsAdapter projectsAdapter;
  RecyclerView.LayoutManager layoutManager;

  @BindView(R.id.view_projects_by_status) TextView labelProjectsByStatus;
  @BindView(R.id.total_number) TextView totalNumber;
  @BindView(R.id.total_value) TextView totalValue;
  @BindView(R.id.completed) TextView completed;
  @BindView(R.id.standalone) TextView standalone;
  @BindView(R.id.pack) TextView pack;
  @BindView(R.id.master) TextView master;
  @BindView(R.id.contract) TextView contract;
  @BindView(R.id.chart) PieChart chart;
  @BindView(R.id.projects) RecyclerView projects;
  private CompaniesService companiesService;
  private String companyId;
  private ProgressBar progress;
  private NestedScrollView vscroll;
  /**
   * Status filter of the list on screen; null means all statuses. Load-more requests use it, so it
   * must match the stream changeStatus subscribed to.
   */
  private Status currentProjectsStatus;
  /**
   * Only one projects stream feeds the adapter at a time; changeStatus disposes the previous one
   * before subscribing again.
   */
  private Disposable projectsSubscription;

  /**
   * Backs the status dialog: "All" first, then one label per portfolio status in chart order. It
   * is refilled on each portfolio emission.
   */
  private final List<String> statusList = new ArrayList<>();
  /**
   * Set before a load-more request and cleared when the projects stream emits or the request
   * fails, so overlapping scroll events start at most one page request.
   */
  private volatile boolean loading;

  @Override
  public int getIcon() {
    return R.drawable.projects_tab;
  }

  @Override
  public int getTitle() {
    return R.string.projects;
  }

  @Override
  @Nullable
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frament_company_projects, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A missing argument yields null, which the company filter below treats like an empty id.
    companyId = getArguments().getString("company_id");

    // The host activity must be a CompanyActivity or these casts throw ClassCastException; the
    // fragment reuses the host's scroll view and progress bar.
    vscroll = ((CompanyActivity) getBaseActivity()).getVscroll();
    progress = ((CompanyActivity) getBaseActivity()).getProgressBar();

    // Assigned asynchronously, so the scroll handler in onForeground checks it for null before
    // use.
    AppFacade.with(getBaseActivity())
        .compose(bindToLifecycle())
        .subscribe(appFacade -> companiesService = appFacade.getCompaniesService());

    chart.setRenderer(new TrpPieChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));

    /* Chart configuration */
    chart.setDescription(null);
    chart.setHoleColor(Color.TRANSPARENT);

    chart.setHoleRadius(36f);
    chart.setTransparentCircleRadius(41f);

    chart.setTransparentCircleAlpha(40);

    chart.getLegend().setEnabled(false);
    chart.setExtraOffsets(23f, 23f, 23f, 23f);
    chart.setNoDataText("");

    // The cast holds because every entry placed in the data set is a ProjectsEntry; deselecting a
    // slice falls back to all statuses.
    chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
      @Override
      public void onValueSelected(Entry e, Highlight h) {
        changeStatus(((ProjectsEntry) e).status);
      }

      @Override
      public void onNothingSelected() {
        changeStatus(null);
      }
    });

    /* Projects configuration */
    projectsAdapter = new ProjectsAdapter();
    layoutManager = new LinearLayoutManager(getContext());
    projects.setLayoutManager(layoutManager);
    projects.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    projects.setAdapter(projectsAdapter);
    projects.setNestedScrollingEnabled(false);

    // With no company id every requested company is shown, otherwise only the matching one updates
    // the header.
    AppFacade.with(getBaseActivity())
        .flatMapPublisher(facade -> facade.getCompaniesService().requestedCompany())
        .filter(company -> TextUtils.isEmpty(companyId) || companyId.equals(company.getId()))
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .subscribe(company -> {
          totalNumber.setText(Integer.toString(company.getTotalNumberOfProjects()));
          totalValue.setText(FormatUtils.formatValue(company.getTotalValueOfProjects()));
        });

    // The first emitted status is dropped, and statuses without items are ignored, so the type
    // counts change only on later non-empty emissions.
    AppFacade.with(getBaseActivity())
        .flatMapPublisher(facade -> facade.getCompaniesService().requestedCompanyStatus())
        .skip(1)
        .filter(status -> status.getTotalNumber().getItems() != null)
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(status -> setupProjectsStatus(status.getTotalNumber().getItems()));

    // Created once and shared by the portfolio subscriber, which refills them, and by the status
    // dialog, which searches them for a slice to highlight.
    final List<PieEntry> data = new ArrayList<>();
    final PieDataSet dataSet = new PieDataSet(data, "");

    AppFacade.with(getContext())
        .flatMapPublisher(appFacade -> appFacade.getCompaniesService().requestedCompanyPortfolioStatus(companyId))
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          // A response without items leaves the chart, list and dialog entries as they were.
          if (Lists.isNotEmpty(response.getItems())) {
            statusList.clear();
            statusList.add("All");
            data.clear();
            dataSet.clear();

            final int[] colors = new int[response.getItems().size()];

            for (int i = 0; i < colors.length; i++) {
              final PortfolioStatus status = response.getItems().get(i);
              if (status.getKey() == Status.COMPLETED) {
                completed.setText(Integer.toString(status.getTotal()));
              }

              // Overwrites the enum constant's label with the server display name, which
              // statusList and the "view status" heading later read through getLabel.
              status.getKey().setLabel(status.getDisplayName());

              // Float division is required; integer division would give 0 for every partial slice.
              // Example: 7 of 20 projects gives 0.35 * 100 = 35, labelled "35%" then the
              // upper-cased name on a second line. Rounding means the slices may not sum to
              // exactly 100.
              final int percent = Math.round(((float) status.getTotal() / response.getTotal()) * 100);
              final PieEntry entry =
                  new ProjectsEntry(percent,
                      String.format(Locale.ENGLISH, "%d%%\n%s", percent, status.getDisplayName().toUpperCase()),
                      status.getKey());
              data.add(entry);

              colors[i] = ColorUtils.getProjectStatusColor(status.getKey());

              statusList.add(status.getKey().getLabel());
            }

            // One color per slice, in the same order as the entries, resolved as color resources
            // through the context.
            dataSet.setColors(colors, getContext());
            dataSet.setSliceSpace(2);
            dataSet.setDrawValues(false);
            dataSet.setValueLineColor(Color.TRANSPARENT);

            chart.setData(new PieData(dataSet));
            chart.invalidate();
            // Rebuilding the chart resets the filter to all statuses and reloads the list.
            changeStatus(null);
          }
        });


    final ArrayAdapter<String> statusesAdapter =
        new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, statusList);

    labelProjectsByStatus.setOnClickListener(v ->
        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.choose_status)
            .setCancelable(true)
            .setAdapter(statusesAdapter, (dialog, which) -> {
              Highlight h = null;
              // Matches the English labels stored in statusList, so a display name that differs
              // from these strings, like "All", falls to the default branch.
              switch (statusesAdapter.getItem(which)) {
                case "Completed":
                  h = createHighlightForSlice(Status.COMPLETED, dataSet);
                  changeStatus(Status.COMPLETED);
                  break;
                case "Ongoing":
                  h = createHighlightForSlice(Status.ONGOING, dataSet);
                  changeStatus(Status.ONGOING);
                  break;
                case "Delayed":
                  h = createHighlightForSlice(Status.DELAYED, dataSet);
                  changeStatus(Status.DELAYED);
                  break;
                case "On Hold":
                  h = createHighlightForSlice(Status.ON_HOLD, dataSet);
                  changeStatus(Status.ON_HOLD);
                  break;
                case "Cancelled":
                  h = createHighlightForSlice(Status.CANCELLED, dataSet);
                  changeStatus(Status.CANCELLED);
                  break;
                default:
                  // A data set index of -1 clears any slice highlight before the list is reset to
                  // all statuses.
                  chart.highlightValue(0, 0, -1);
                  changeStatus(null);
                  break;
              }

              // h stays null when no slice has the chosen status; the list still switches, but the
              // chart highlight is left unchanged.
              if (h != null) {
                chart.highlightValues(new Highlight[]{h});
              }
            }).create().show());
  }

  @Override
  public void onForeground() {
    // Bound to visibilityLifecycle and torn down when the view is destroyed; the debounce waits
    // for scrolling to pause 100 ms before checking.
    visibilityLifecycle.add(RxNestedScrollView.scrollChangeEvents(vscroll)
        .debounce(100, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .filter(event -> companiesService != null && ((event.scrollY() - event.oldScrollY()) > 0))
        .filter(event -> {
          int firstVisibleItemPosition = 0;
          final View item = layoutManager.getChildAt(0);
          final int itemHeight;
          if (item != null) {
            itemHeight = item.getHeight();
          } else {
            itemHeight = 0;
          }

          if (itemHeight > 0) {
            // The first child's height stands in for every row. Example: rows 100 px high, scrollY
            // 1550 gives position 15; with 20 items, 5 + 15 >= 20, so a page is requested.
            firstVisibleItemPosition = (int) Math.floor(event.scrollY() / itemHeight);
            final int totalItemCount = layoutManager.getItemCount();
            return (visibleThreshold + firstVisibleItemPosition) >= totalItemCount;
          }
          return false;
        })
        .flatMapSingle(event -> companiesService.hasProjectsByStatus(companyId, currentProjectsStatus))
        .filter(Boolean.TRUE::equals)
        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(hasMore -> {
          // Success only hides the progress bar; loading is cleared when the new page arrives
          // through the projects stream in changeStatus.
          if (!loading) {
            loading = true;
            progress.setVisibility(View.VISIBLE);
            companiesService.requestProjectsByStatus(companyId, currentProjectsStatus, true)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(() -> progress.setVisibility(View.GONE), t -> {
                  NotificationUtils.error(getView(), t);
                  progress.setVisibility(View.GONE);
                  loading = false;
                });
          }
        }));
  }

  @Override
  public void updateScreenData() {
    progress.setVisibility(View.VISIBLE);

    // concatArray runs the portfolio request first and the project-type request only after it
    // completes; an error in either skips the rest and hides the progress bar.
    Completable.concatArray(
        AppFacade.with(getBaseActivity())
            .flatMapCompletable(
                appfacade -> appfacade
                    .getCompaniesService()
                    .requestCompanyPortfolioStatus(companyId))
            .compose(bindToLifecycle()),
        AppFacade.with(getBaseActivity())
            .flatMapCompletable(
                appfacade -> appfacade.getCompaniesService()
                    .requestCompanyProjectsStatus(companyId))
                    .compose(bindToLifecycle()))
        .compose(bindUntilEvent(FragmentEvent.DETACH))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            () -> progress.setVisibility(View.GONE),
            t -> {
              NotificationUtils.error(getView(), t);
              progress.setVisibility(View.GONE);
            });
  }

  private void changeStatus(final Status status) {
    // Stops the previous status stream so an earlier filter's results cannot overwrite the
    // adapter.
    if(projectsSubscription != null){
      projectsSubscription.dispose();
    }

    labelProjectsByStatus.setText(
        getString(R.string.view_status, status == null ? getString(R.string.all) : status.getLabel()).toUpperCase());

    // false asks for a fresh first page rather than appending, as load-more does with true.
    AppFacade.with(getBaseActivity())
        .flatMapCompletable(facade -> facade.getCompaniesService().requestProjectsByStatus(companyId, status, false))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> {}, error -> NotificationUtils.error(getView(), error)
        );

    projectsSubscription = AppFacade.with(getBaseActivity())
        .flatMapPublisher(facade -> facade.getCompaniesService().requestedProjectsByStatus(companyId, status))
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(projects -> {
          Timber.d("Set projects to adapter %d", projects.size());
          projectsAdapter.setItems(projects);
          loading = false;
        });

    // Updated after both subscriptions so later load-more requests use the newly chosen filter.
    currentProjectsStatus = status;
  }


  /**
   * Returns a highlight whose x is the slice index, as pie charts index entries by position, or
   * null if no slice has the status.
   */
  private Highlight createHighlightForSlice(final Status status, final PieDataSet dataSet) {
    Highlight highlight = null;
    for (int i = 0; i < dataSet.getEntryCount(); i++) {
      final ProjectsEntry entry = (ProjectsEntry) dataSet.getEntryForIndex(i);
      if (status.equals(entry.status)) {
        highlight = new Highlight(i, entry.getValue(), 0);
        break;
      }
    }
    return highlight;
  }

  /**
   * Keys other than the four project types are ignored, and a type absent from the list keeps its
   * earlier text.
   */
  private void setupProjectsStatus(List<CompanyStatus.Entry> statuses) {
    for (CompanyStatus.Entry status : statuses) {
      switch (status.getKey()) {
        case MASTERPROJECT:
          master.setText(Integer.toString(status.getTotal()));
          break;
        case PACKAGEPROJECT:
          pack.setText(Integer.toString(status.getTotal()));
          break;
        case STANDALONEPROJECT:
          standalone.setText(Integer.toString(status.getTotal()));
          break;
        case CONTRACTPROJECT:
          contract.setText(Integer.toString(status.getTotal()));
          break;
        default:
      }
    }
  }

  /**
   * The bundle is stored by reference, so the id put in after setArguments still reaches
   * getArguments in onViewCreated.
   */
  public static ProjectsFragment newInstance(String companyId) {
    ProjectsFragment fragment = new ProjectsFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    args.putString("company_id", companyId);
    return fragment;
  }

  /**
   * Carries the status with each slice so a tap on the chart can be mapped back to a list filter.
   */
  private class ProjectsEntry extends PieEntry {

    private Status status;

    public ProjectsEntry(float value, String label, Status status) {
      super(value, label);
      this.status = status;
    }
  }
}
