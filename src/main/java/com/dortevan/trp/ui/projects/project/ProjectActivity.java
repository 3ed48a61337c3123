/*
 * Shows the details screen for one project whose id comes from the launching intent; an empty id
 * sends the user to the project list and closes this screen. Otherwise onCreate builds a tab pager
 * over a list of fragments and subscribes to the projects service's requested-project stream. Each
 * matching project that arrives fills the header, status, map link, phase and date views, then
 * rebuilds the tabs and logs a view event. Pull-to-refresh calls requestProject for the same id
 * and refreshes the foreground tabs. The favorite and share menu actions do nothing until a
 * project has arrived, and toggling a favorite sets the activity result.
 */
package com.dortevan.trp.ui.projects.project;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.DateFormatType;
import com.dortevan.trp.logic.model.GeoLocation;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.Analytics;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.RequestCodes;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.ui.projects.ProjectsActivity;
import com.dortevan.trp.util.ColorUtils;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.FormatUtils;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.util.URLUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ProjectActivity extends BaseActivity {

	/**
	 * Intent extra key written by startActivity and read in onCreate.
	 */
	public static final String EXTRA_PROJECT_ID = "project_id";

	@BindView(R.id.topic)
	TextView topic;
	@BindView(R.id.name)
	TextView name;

	@BindView(R.id.status_view)
	LinearLayout statusView;
	@BindView(R.id.status)
	TextView status;
	@BindView(R.id.status_details)
	ImageView statusDetails;

	@BindView(R.id.map_view)
	LinearLayout mapView;

	@BindView(R.id.view_pager)
	ViewPager viewPager;
	/**
	 * Reads the fragments list directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private FragmentStatePagerAdapter fragmentPagerAdapter;
	/**
	 * Backing data for the pager; initFragments clears and refills it each time a project arrives.
	 */
	private List<TabFragment> fragments = new ArrayList<>();

	@BindView(R.id.tabs)
	TabLayout tabsView;

	@BindView(R.id.label_country)
	TextView labelCountry;
	@BindView(R.id.country)
	TextView country;
	@BindView(R.id.label_phase)
	TextView labelPhase;
	@BindView(R.id.phase)
	TextView phase;
	@BindView(R.id.label_start_completion_date)
	TextView labelStartCompletionDate;
	@BindView(R.id.start_completion_date)
	TextView startCompletionDate;

	@BindView(R.id.progress)
	ProgressBar progress;


	/**
	 * Null until onCreateOptionsMenu runs; the project subscriber checks for null, but the
	 * favorite toggle callback uses it directly.
	 */
	MenuItem favoriteMenu;
	MenuItem shareMenu;

	/**
	 * Null until the first matching project arrives; menu handling and sharing check it before
	 * using it.
	 */
	private Project project;
	private String projectId;

	/**
	 * Favorite type label, sent with each toggle and returned in the result extras.
	 */
	private final String type = "Project";

	public static void startActivity(Context context, String projectId) {
		Intent intent = new Intent(context, ProjectActivity.class);
		intent.putExtra(EXTRA_PROJECT_ID, projectId);
		// Launches with the FAVORITE_UPDATE request code so the caller can receive the result that
		// handleFavorite sets.
		OpenUtils.startWithActivityTransitionIfLogged(context, intent, OpenUtils.ANIMATION_APPEAR, RequestCodes.Request.FAVORITE_UPDATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.item, menu);
		favoriteMenu = menu.findItem(R.id.favorite);
		shareMenu = menu.findItem(R.id.share);
		// Covers a project that arrived before the menu was created; otherwise the subscriber sets
		// the icon.
		if (project != null) {
			favoriteMenu.setIcon(project.getFavoriteId() != null ? R.drawable.fav_on_ico : R.drawable.fav_off_ico);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showHomeAsUp(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
		// finish() does not end onCreate, so an empty id returns here before the setup below.
		if (TextUtils.isEmpty(projectId)) {
			ProjectsActivity.startActivity(this);
			finish();
			return;
		}

		vscroll.setFillViewport(true);

		fragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
				// Also remove the destroyed page's fragment from its manager
				FragmentManager manager = ((Fragment) object).getFragmentManager();
				FragmentTransaction trans = manager.beginTransaction();
				trans.remove((Fragment) object);
				trans.commit();
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes the pager treat every page as removed on
				// notifyDataSetChanged, so the new instances from initFragments replace the old
				// pages instead of being reused.
				return FragmentStatePagerAdapter.POSITION_NONE;
			}
		};
		viewPager.setAdapter(fragmentPagerAdapter);

		// Creates one tab per adapter page; setupTabLayout only decorates existing tabs, so it
		// depends on this link.
		tabsView.setupWithViewPager(viewPager);

		tabsView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Selected tab icons are fully opaque (255) and unselected ones are dimmed to 77.
				if (tab.getIcon() != null)
					tab.getIcon().setAlpha(255);

				vscroll.smoothScrollTo(0, 0);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tab.getIcon() != null)
					tab.getIcon().setAlpha(77);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// These stay hidden until a project supplies the data they show.
		statusDetails.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);

		// Posted so the subscription starts only after onCreate returns. favoriteMenu is assigned
		// only in onCreateOptionsMenu; a project that arrives before it gets its icon there.
		toolbar.post(() -> AppFacade.with(this)
				.flatMapPublisher(facade -> facade.getProjectsService().requestedProject())
				.filter(project -> TextUtils.isEmpty(projectId) || projectId.equals(project.getId()))
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(project -> {
					// Because empty ids returned early, only a project whose id equals projectId
					// passes the filter; every emission rewrites the views below.
					this.project = project;

					if (favoriteMenu != null) {
						favoriteMenu.setIcon(project.getFavoriteId() != null ? R.drawable.fav_on_ico : R.drawable.fav_off_ico);
					}

					if (project.getPrimarySector() != null) {
						topic.setText(project.getPrimarySector());
						topic.setVisibility(View.VISIBLE);
					} else
						topic.setVisibility(View.GONE);

					if (project.getProjectName() != null) {
						name.setText(project.getProjectName());
						name.setVisibility(View.VISIBLE);
					} else
						name.setVisibility(View.GONE);

					// Only the first location's coordinates are used for the map link.
					if (project.getLocations() != null && !project.getLocations().isEmpty()) {
						GeoLocation geoLocation = project.getLocations().get(0).getGeoLocation();
						if (geoLocation != null) {
							mapView.setVisibility(View.VISIBLE);

							final float latitude = geoLocation.getLatitude();
							final float longitude = geoLocation.getLongitude();

							mapView.setOnClickListener(v -> {
								// Locale.ENGLISH keeps a dot as the decimal separator. For
								// example, latitude 1.5 and longitude 2.25 give
								// "geo:1.500000,2.250000", and the label "1.5,2.25(Name)" is
								// encoded into the q parameter.
								String latLngUri = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
								String label = latitude + "," + longitude + "(" + project.getProjectName() + ")";
								String labeledLatLngUri = latLngUri + "?q=" + Uri.encode(label);
								Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(labeledLatLngUri));
								// Restricting the intent to the Maps package makes startActivity
								// throw when that app is missing, which triggers the web fallback;
								// if the fallback also fails, the click does nothing.
								mapIntent.setPackage("com.google.android.apps.maps");
								try {
									startActivity(mapIntent);
								} catch (ActivityNotFoundException e) {
									// Fall back to the web map
									String mapsUrl = String.format(Locale.ENGLISH, "https://www.google.com/maps/search/?api=1&query=%f,%f", latitude, longitude);
									Intent webMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapsUrl));
									try {
										startActivity(webMapIntent);
									} catch (ActivityNotFoundException ignored) {

									}

								}
							});
						}
					}

					if (project.getProjectStatus() != null) {
						status.setText(project.getProjectStatus());

						statusView.setBackgroundResource(R.drawable.bg_round_border);
						// The cast assumes bg_round_border is a shape drawable. Its fill colour
						// comes from getStatus, while the label text comes from getProjectStatus.
						GradientDrawable drawable = (GradientDrawable)statusView.getBackground();
						drawable.setColor(ContextCompat.getColor(this, ColorUtils.getProjectStatusColor(project.getStatus())));

						statusView.setVisibility(View.VISIBLE);

						// The details icon and the tap dialog appear only when setback reasons
						// exist, and the dialog shows just the first reason's name.
						if (project.getSetbackReasons() != null && !project.getSetbackReasons().isEmpty()) {
							statusDetails.setVisibility(View.VISIBLE);
							statusView.setOnClickListener(v -> {
								final Dialog dialog = new Dialog(ProjectActivity.this);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.status_message_view);

								TextView dialogView = dialog.findViewById(R.id.dialog_message);
								dialogView.setText(project.getSetbackReasons().get(0).getName());

								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
								int[] location = new int[2];
								status.getLocationOnScreen(location);
								wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
								// Places the dialog at the top right, one status height above the
								// label's top; for example, a label at screen y 400 with height 40
								// gives y 360.
								wmlp.y = location[1] - status.getHeight();
								dialog.show();
							});
						}
						status.setVisibility(View.VISIBLE);
					} else {
						status.setVisibility(View.GONE);
					}


					if (project.getCountry() != null) {
						FormatUtils.setTextWithFlagAtStart(country, project.getCountry(), project.getIsoCountryCode());
						labelCountry.setVisibility(View.VISIBLE);
						country.setVisibility(View.VISIBLE);
					} else {
						labelCountry.setVisibility(View.GONE);
						country.setVisibility(View.GONE);
					}


					// Builds "project - contract" when both phases exist, or just the one that
					// exists. When neither exists the text stays empty and the phase row is
					// hidden.
					String phaseText = "";
					if (!TextUtils.isEmpty(project.getProjectPhase()) || !TextUtils.isEmpty(project.getContractPhase())) {
						if (!TextUtils.isEmpty(project.getProjectPhase())) {
							phaseText = project.getProjectPhase();
						}

						if (!TextUtils.isEmpty(project.getContractPhase())) {
							if (!TextUtils.isEmpty(phaseText))
								phaseText += " - ";
							phaseText += project.getContractPhase();
						}
					}

					if (!TextUtils.isEmpty(phaseText)) {
						phase.setText(phaseText);
						labelPhase.setVisibility(View.VISIBLE);
						phase.setVisibility(View.VISIBLE);
					} else {
						labelPhase.setVisibility(View.GONE);
						phase.setVisibility(View.GONE);
					}


					// Dates show only when a completion date exists. A missing format name
					// defaults to ACTUAL, and valueOf throws on a name that is not in
					// DateFormatType.
					if (project.getCompletionDate() != null) {
						startCompletionDate.setText(getString(R.string.format_start_comp_date,
								FormatUtils.formatDate(project.getStartDateFormat() != null ? DateFormatType.valueOf(project.getStartDateFormat()) : DateFormatType.ACTUAL, project.getStartDate(), Locale.US),
								FormatUtils.formatDate(project.getCompletionDateFormat() != null ? DateFormatType.valueOf(project.getCompletionDateFormat()) : DateFormatType.ACTUAL, project.getCompletionDate(), Locale.US)));
						startCompletionDate.setVisibility(View.VISIBLE);
						labelStartCompletionDate.setVisibility(View.VISIBLE);
					} else {
						labelStartCompletionDate.setVisibility(View.GONE);
						startCompletionDate.setVisibility(View.GONE);
					}


					// The tabs are rebuilt on every emission, and the schedule and associated tabs
					// appear only when their data is non-null.
					initFragments(project);

					setupTabLayout();

					// Sends one "View" analytics event per received project on the io scheduler.
					AppFacade.with(this)
							.compose(bindToLifecycle())
							.observeOn(Schedulers.io())
							.subscribe(facade -> facade.trackEvent("Project Action", new Analytics.ParamsBuilder()
									.action("View")
									.id(project.getId())
									.name(project.getProjectName())
									.build()));
				})
		);
	}

	@Override
	protected int getContentId() {
		return R.layout.activity_project;
	}

	@Override
	protected void watchSwipeRefresh() {
		swipe.setOnRefreshListener(this::updateScreenData);
	}

	@Override
	protected void updateScreenData() {
		// The spinner stays on until the requestProject completable finishes or fails; failures
		// are only logged.
		swipe.setRefreshing(true);

		AppFacade.with(this)
				.flatMapCompletable(facade -> facade.getProjectsService().requestProject(projectId))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(() -> swipe.setRefreshing(false),
						e -> {
							Timber.e(e.getMessage());
							swipe.setRefreshing(false);
						});

		// Only tabs that report being in the foreground refresh their own data here.
		for (TabFragment fragment : fragments)
			if (fragment.isOnForeground())
				fragment.updateScreenData();
	}

	ProgressBar getProgressBar() {
		return progress;
	}

	private void initFragments(Project project) {
		// Clearing first keeps repeated emissions from stacking duplicate tabs.
		fragments.clear();

		// The order of the adds sets the tab order. Details, contacts and news are always present.
		fragments.add(DetailsFragment.newInstance(projectId));
		fragments.add(ContactsFragment.newInstance(projectId));

		if (project.getProjectSchedule() != null)
			fragments.add(ScheduleFragment.newInstance(projectId));

		if (project.getAssociatedProjectTree() != null)
			fragments.add(AssociatedFragment.newInstance(projectId));

		fragments.add(NewsFragment.newInstance(projectId));

		fragmentPagerAdapter.notifyDataSetChanged();
	}

	private void setupTabLayout() {
		for (int i = 0; i < fragments.size(); i++) {
			// getTabAt is assumed non-null because notifyDataSetChanged in initFragments has
			// already made the tab count match the fragments list.
			TabLayout.Tab tab = tabsView.getTabAt(i);
			tab.setText(fragments.get(i).getTitle());
			tab.setIcon(fragments.get(i).getIcon());
			// Uses the same alpha levels as the tab listener so the initial look matches later
			// selections.
			tab.getIcon().setAlpha(tab.isSelected() ? 255 : 77);
			tab.setTag(i);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelected;
		// Before a project arrives every item returns false without reaching super, including the
		// home button.
		if (project != null) {
			switch (item.getItemId()) {
				case R.id.favorite:
					handleFavorite();
					isSelected = true;
					break;
				case R.id.share:
					shareProject();
					isSelected = true;
					break;
				default:
					isSelected = super.onOptionsItemSelected(item);
					break;
			}
		} else
			isSelected = false;

		return isSelected;
	}

	private void handleFavorite() {
		FavBuilder.with(this)
				.itemId(project.getId())
				.type(type)
				.favoriteId(project.getFavoriteId())
				.toggle(favorite -> {
					// A null favorite means it was removed, so the cached id and the menu icon are
					// cleared to match.
					project.setFavoriteId(favorite != null ? favorite.getId() : null);
					favoriteMenu.setIcon(favorite != null ? R.drawable.fav_on_ico : R.drawable.fav_off_ico);

					// The caller started this screen with the FAVORITE_UPDATE request code and
					// receives the type, entity id and new favorite id here; the favorite id is
					// null after removal.
					Intent intent = new Intent();
					intent.putExtra("fav_type", type);
					intent.putExtra("fav_entity_id", project.getId());
					intent.putExtra("fav_id", project.getFavoriteId());
					setResult(RESULT_OK, intent);
				});
	}

	private void shareProject() {
		if (project != null) {
			String id = project.getId();
			// Sharing is skipped when there is no id, because the shared link is built from that
			// id.
			if (!TextUtils.isEmpty(id)) {
				OpenUtils.shareContent(this, id, project.getProjectName(), URLUtils.getProjectURL(id));
			}
		}
	}
}
