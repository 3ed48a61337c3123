/*
 * Shows a switch that turns push notifications for favorites on or off, and supplies a drawer
 * entry that opens this screen. On create it reads the current setting from the favorite service
 * through AppFacade, sets the switch to it, and only then attaches the change listener, so loading
 * the stored value is not sent back as a change. Each later toggle recolors the switch label,
 * shows the progress bar and calls enableNotifications or disableNotifications. The bar is hidden
 * again when the call completes or fails.
 */
package com.dortevan.trp.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.DrawerActivity;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.widget.ActivityDrawerItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

//@formatter:off
/*
 *	Settings screen, also provided as a menu item in DrawerActivity
 *	Clicking on this item opens Settings screen
 */
public class SettingsActivity extends DrawerActivity{
	private static final String PREF_ENABLE_PUSHES = "enable_pushes";
	/**
	 * Static drawer entry returned by getDrawerItem; selecting it in the drawer calls
	 * startActivity with the drawer's context.
	 */
	public static final PrimaryDrawerItem DRAWER_ITEM =  new ActivityDrawerItem().withStartActivity(SettingsActivity::startActivity).withName(R.string.settings).withIcon(R.drawable.settings_ico_on);
	@BindView(R.id.progress)
	ProgressBar progress;
	/*
	 * 	For switching on/off pushes for favorites
	 */
	@BindView(R.id.enable_notifications)
	SwitchCompat switcher;
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		OpenUtils.startWithActivityTransitionIfLogged(context, intent);
	}

	@Override
	protected PrimaryDrawerItem getDrawerItem() {
		return DRAWER_ITEM;
	}

	@Override
	protected int getContentId() {
		return R.layout.activity_settings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHomeAsUp(true);
		// The label starts in the unchecked color; the listener switches it to deepSaffron while
		// checked and back when unchecked.
		switcher.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));
		CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
			switcher.setTextColor(isChecked ? getResources().getColor(R.color.deepSaffron) : getResources().getColor(android.R.color.secondary_text_dark));
            progress.setVisibility(View.VISIBLE);
			AppFacade
					//enable or disable pushes for favorites
					.with(this)
					.flatMapCompletable(service -> {
						if (isChecked) {
							return service.getFavoriteService().enableNotifications();
						} else {
							return service.getFavoriteService().disableNotifications();
						}
					})					
					.compose(this.bindToLifecycle())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe (() -> {
					progress.setVisibility(View.GONE);
				}, (Throwable throwable) -> {
                    Timber.e(throwable);
                    progress.setVisibility(View.GONE);
                });
		};
		// bindToLifecycle ties both requests to this activity, and results are delivered on the
		// main thread because the callbacks touch views.
		AppFacade
				//retrieve current value of switch
				.with(this)
				.flatMap(service -> service.getFavoriteService().isNotificationsEnabled())
				.compose(this.bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(enable -> {
					switcher.setChecked(enable);
					//have to set listener after current state was changed in order to avoid calling listener method
					switcher.setOnCheckedChangeListener(listener);
				}, Timber::e);
	}
}
