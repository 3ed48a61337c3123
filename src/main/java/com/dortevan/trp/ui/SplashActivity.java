/*
 * Decides where the app goes after a two-second splash, showing the notice screen first if it
 * hasn't been seen. A route code is picked from the first-run flag, the login state and any
 * click_action extra. noticeTrigger either starts the notice for a result, with the route code as
 * request code, or calls launchPad at once. On return, onActivityResult marks the notice shown and
 * hands the same code to launchPad, which opens the target screen and finishes the splash.
 */
package com.dortevan.trp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.home.HomeActivity;
import com.dortevan.trp.ui.news.NewsActivity;
import com.dortevan.trp.ui.onboarding.OnboardingActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {

  private static final String PREF_FIRST_RUN = "first_run";

  private static final String PREF_REFINITIV_NOTICE_SHOWN = "refinitiv_notice_shown";

  private static final boolean SHOW_REFINITIV_NOTICE = true;

  @Override
  protected int getContentId() {
    return R.layout.activity_splash;
  }

  @SuppressLint("CheckResult")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handleCrashes(false);

    // Both flags live in a private preferences file named after this class, and onActivityResult
    // opens the same file.
    SharedPreferences prefs = getSharedPreferences(SplashActivity.class.getSimpleName(), MODE_PRIVATE);

    // Only the first user emission is used. If that stream ends empty, or anything fails and is
    // logged below, no route is taken and the splash stays open.
    Single.timer(2L, TimeUnit.SECONDS)
      .flatMap(v -> AppFacade.with(this))
      .flatMapMaybe(facade -> facade.getUserService().user().firstElement())
      .compose(bindToLifecycle())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(user -> {
        if (prefs.getBoolean(PREF_FIRST_RUN, true)) {
          noticeTrigger(this, prefs, 1);

        } else if (user.isLogged()) {
          String action_value = getIntent().getStringExtra("click_action");
          if (TextUtils.isEmpty(action_value)) {
            noticeTrigger(this, prefs, 2);
          } else {
            noticeTrigger(this, prefs, 3);
          }
        } else {
          noticeTrigger(this, prefs, 4);
        }
      }, throwable -> {
        Timber.e(throwable);
      });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    SharedPreferences prefs = getSharedPreferences(SplashActivity.class.getSimpleName(), MODE_PRIVATE);
    // The notice counts as shown once it returns, which only its Continue button does.
    prefs.edit().putBoolean(PREF_REFINITIV_NOTICE_SHOWN, true).apply();
    launchPad(getApplicationContext(), prefs, requestCode);
  }

  /**
   * With the flag set and the notice unseen, the route waits for the notice's result; otherwise it
   * runs at once. For example, a first run gives code 1, then the notice, then launchPad(1) on
   * return.
   */
  private void noticeTrigger(Context context, SharedPreferences prefs, int what) {
    boolean noticeShown = prefs.getBoolean(PREF_REFINITIV_NOTICE_SHOWN, false);
    if (SHOW_REFINITIV_NOTICE) {
      if (!noticeShown) {
        startActivityForResult(new Intent(context, RefinitivNoticeActivity.class), what);
      } else {
        launchPad(context, prefs, what);
      }
    } else {
      launchPad(context, prefs, what);
    }
  }

  private void launchPad(Context context, SharedPreferences prefs, int what) {
    if (what == 1) {
      prefs.edit().putBoolean(SplashActivity.PREF_FIRST_RUN, false).apply();
      OnboardingActivity.startActivity(context);
    } else if (what == 2) {
      HomeActivity.startActivity(context);
    } else if (what == 3) {
      // Code 3 passes the splash's extras on to whichever activity in this package handles the
      // click_action string as its action.
      String action_value = getIntent().getStringExtra("click_action");
      Intent intent = new Intent(action_value);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.setPackage(getPackageName());
      intent.putExtras(getIntent().getExtras());
      startActivity(intent);
    } else if (what == 4) {
      NewsActivity.startActivity(context);
    }
    finish();
  }

}
