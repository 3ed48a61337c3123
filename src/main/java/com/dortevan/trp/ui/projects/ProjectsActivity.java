/*
 * Shows the user's projects as a paged, sortable and filterable list. Project data comes as a
 * stream from the projects service that AppFacade supplies. Each response in that stream replaces
 * the whole list. Swipe refresh, scrolling near the end, and picking a sort or filters only ask
 * the service to refetch or change its settings, and the new data comes back through the same
 * stream. The loading flag is set when a next-page request starts and cleared when a response
 * arrives, so scrolling cannot start a second page request while one is pending.
 */
package com.dortevan.trp.ui.projects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.api.ProjectsService;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.model.predicate.Sort;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.Analytics;
import com.dortevan.trp.ui.base.NavigableActivity;
import com.dortevan.trp.ui.base.RequestCodes;
import com.dortevan.trp.ui.predicates.FiltersFragment;
import com.dortevan.trp.ui.predicates.PredicatableActivity;
import com.dortevan.trp.ui.predicates.SortFragment;
import com.dortevan.trp.util.FiltersUtils;
import com.dortevan.trp.util.NotificationUtils;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.widget.ActivityBottomItem;
import com.dortevan.trp.widget.ActivityDrawerItem;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProjectsActivity extends NavigableActivity implements PredicatableActivity {
	/**
	 * Drawer entry for this screen, handed to the base activity through getDrawerItem.
	 */
	public static final PrimaryDrawerItem DRAWER_ITEM = new ActivityDrawerItem()
		.withStartActivity(c -> ProjectsActivity.startActivity(c))
		.withName(R.string.projects)
		.withIcon(R.drawable.projects_ico_on);

	public static final ActivityBottomItem BOTTOM_ITEM = new ActivityBottomItem(R.drawable.projects_nav, R.string.projects)
		.withStartActivity(c -> ProjectsActivity.startActivity(c));

	/**
	 * Whether and how the screen opens is decided by
	 * OpenUtils.startWithActivityTransitionIfLogged.
	 */
	public static void startActivity(Context context) {
		final Intent intent = new Intent(context, ProjectsActivity.class);
		OpenUtils.startWithActivityTransitionIfLogged(context, intent);
	}

	@Override protected PrimaryDrawerItem getDrawerItem() {
		return DRAWER_ITEM;
	}

	@Override protected BottomNavigationItem getBottomItem() {
		return BOTTOM_ITEM;
	}

	@BindView(R.id.empty) TextView empty;
	@BindView(R.id.projects) RecyclerView projectsView;
	@BindView(R.id.endless_progress) ProgressBar endlessProgress;
	@BindView(R.id.filterSummary) View filterSummary;
	@BindView(R.id.sort_value) TextView sortValue;
	@BindView(R.id.filters_value) TextView filtersValue;
	@BindView(R.id.filters_label) TextView filtersLabel;
	@BindView(R.id.resultsCount) TextView resultsCount;
	@BindView(R.id.clearFilters) LinearLayout clearFilters;

	ProjectsAdapter projectsAdapter = new ProjectsAdapter();
	LinearLayoutManager layoutManager;

	/**
	 * Rows from the end at which the next page is fetched. For example, with 20 items and the last
	 * visible position 15, 20 <= 15 + 5, so a load starts.
	 */
	private final int visibleThreshold = 5;
	/**
	 * Read and written by the projects-stream subscriber and the scroll subscriber.
	 */
	private volatile boolean loading;
	/**
	 * Stays null until AppFacade emits in onCreate, so scroll handling checks it first.
	 */
	private volatile ProjectsService projectsService;

	@Override
	protected int getContentId() {
		return R.layout.activity_projects;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RequestCodes.Request.FAVORITE_UPDATE:
				if (resultCode == RESULT_OK) {
					String favType = data.getStringExtra("fav_type");
					String favEntity = data.getStringExtra("fav_entity_id");
					String favId = data.getStringExtra("fav_id");

					// Only project favorites are handled, with the type compared
					// case-insensitively and a non-empty entity id required. favId is passed on as
					// is.
					if (!TextUtils.isEmpty(favType) && "Project".equalsIgnoreCase(favType) && !TextUtils.isEmpty(favEntity)) {
						projectsAdapter.updateFavoriteState(favEntity, favId);
					}
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached so the scroll handler and setSort can reach the service without waiting on
		// AppFacade again.
		AppFacade.with(this)
			.subscribe(facade -> {
				projectsService = facade.getProjectsService();
			});

		// These summary-bar subscriptions end at DESTROY, through the binding inside sort() and
		// filters().
		sort()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(sort -> {
				sortValue.setText(sort.getLabelId());
			});

		filters()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(filtersMap -> {
				filtersValue.setText(FiltersUtils.formatFilters(this, filtersMap));
				// With two filter entries this shows the filters_count text with 2. An empty map
				// shows the plain filter label.
				filtersLabel.setText(filtersMap.size() > 0 ? getString(R.string.filters_count, filtersMap.size()) : getString(R.string.filter));
			});

		// layoutManager must exist before onStart, whose scroll filter reads it.
		layoutManager = new LinearLayoutManager(this);
		projectsView.setLayoutManager(layoutManager);
		projectsView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), layoutManager.getOrientation()));
		projectsView.setAdapter(projectsAdapter);

		// Every emission ends any pending refresh or next-page load, including one started by
		// setSort, setFilters or clearFilters. It then replaces the adapter's items and resets the
		// loading flag so scrolling can fetch again.
		AppFacade.with(this)
			.flatMapPublisher(f -> f.getProjectsService().projects())
			.compose(bindToLifecycle())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(response -> {
				swipe.setRefreshing(false);
				endlessProgress.setVisibility(View.GONE);
				loading = false;
				projectsAdapter.setItems(response.getItems());
				resultsCount.setText(getString(R.string.results_count, response.getTotal()));
				filterSummary.setVisibility(View.VISIBLE);
				empty.setVisibility(response.getItems().isEmpty() ? View.VISIBLE : View.GONE);
			});

		// The view event is sent on the io scheduler, off the main thread.
		AppFacade.with(this)
			.compose(bindToLifecycle())
			.observeOn(Schedulers.io())
			.subscribe(facade -> facade.trackEvent("List Action", new Analytics.ParamsBuilder().action("View").name("Projects").build()));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Request the next page once the list is scrolled close to its end
		RxRecyclerView.scrollEvents(projectsView)
			.debounce(100, TimeUnit.MILLISECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.filter(e -> projectsService != null && e.dy() > 0)
			.filter(e -> {
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				int totalItemCount = layoutManager.getItemCount();
				return totalItemCount <= (lastVisibleItem + visibleThreshold);
			})
			.flatMapSingle(e -> projectsService.hasProjects())
			.filter(Boolean.TRUE::equals)
			.compose(bindToLifecycle())
			.subscribeOn(AndroidSchedulers.mainThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(has -> {
				// Prevents a second page request while one is pending. The flag is cleared only
				// when the projects stream in onCreate emits.
				if (!loading) {
					loading = true;
					endlessProgress.setVisibility(View.VISIBLE);
					// The true argument is used for next-page loads, as opposed to the false used
					// by a full refresh. The empty completion handler is enough because the
					// fetched items arrive through the projects stream.
					projectsService.requestProjects(true)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(
							() -> {
							},
							e -> NotificationUtils.error(projectsView, e)
						);
				}
			});
	}

	@Override
	protected void watchSwipeRefresh() {
		swipe.setOnRefreshListener(() -> updateScreenData());
	}

	@Override
	protected void updateScreenData() {
		// The spinner is cleared here on completion or error, not by the projects stream.
		swipe.setRefreshing(true);
		AppFacade.with(this)
			.map(facade -> facade.getProjectsService())
			.compose(this.bindToLifecycle())
			.flatMapCompletable(service -> service.requestProjects(false))
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				() -> swipe.setRefreshing(false),
				e -> {
					NotificationUtils.error(projectsView, e);
					swipe.setRefreshing(false);
				}
			);
	}

	@Override
	public List<Sort> allSort() {
		// Offers every ProjectsSort constant, in declaration order.
		return Arrays.asList(ProjectsSort.values());
	}

	@Override
	public void setSort(Sort sort) {
		swipe.setRefreshing(true);
		// The service applies the new sort, and the resulting response turns off the spinner set
		// just above.
		projectsService.setSort(sort);
	}

	@Override
	public Flowable<Sort> sort() {
		return AppFacade.with(this)
			.flatMapPublisher(facade -> facade.getProjectsService().sort())
			.compose(this.bindUntilEvent(ActivityEvent.DESTROY));
	}

	@Override
	public Single<Filters> allFilters() {
		return AppFacade.with(this)
			.flatMap(facade -> facade.getProjectsService().allFilters())
			.compose(this.bindUntilEvent(ActivityEvent.DESTROY));
	}

	@Override
	public void setFilters(Map<Filter, List<Content>> filters) {
		swipe.setRefreshing(true);
		// The new filters are applied before the filter analytics event is sent.
		AppFacade.with(this).subscribe(facade -> {
			facade.getProjectsService().setFilters(filters);
			facade.trackEvent("Filter Action", new Analytics.ParamsBuilder().action("Filter").name("Projects").build());
		});
	}

	@Override
	public Flowable<Map<Filter, List<Content>>> filters() {
		return AppFacade.with(this)
			.flatMapPublisher(facade -> facade.getProjectsService().filters())
			.compose(this.bindUntilEvent(ActivityEvent.DESTROY));
	}

	@OnClick(R.id.sort)
	void openSort() {
		SortFragment.show(this);
	}

	@OnClick(R.id.filters)
	void openFilters() {
		FiltersFragment.show(this);
	}

	@OnClick(R.id.clearFilters)
	void clearFilters() {
		// Does nothing when the summary already shows the no-filter text, so an empty filter set
		// is not re-sent.
		if (!filtersValue.getText().equals(getString(R.string.no_filter_applied))) {
			swipe.setRefreshing(true);
			AppFacade.with(this).subscribe(facade -> {
				// An empty map removes every filter. The reloaded list then comes back through the
				// projects stream.
				facade.getProjectsService().setFilters(new HashMap<>());
			});
		}
	}
}
