/*
 * Favorites screen for users who are not logged in, with buttons that open login or the trial
 * request. It reuses the favorites drawer item, so both screens map to one drawer entry. Button
 * clicks reach the annotated methods through the generated binding class.
 */
package com.dortevan.trp.ui.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.DrawerActivity;
import com.dortevan.trp.ui.user.LoginActivity;
import com.dortevan.trp.ui.user.TrialActivity;
import com.dortevan.trp.util.OpenUtils;

public class MyFavoritesActivityNotLogged extends DrawerActivity {
  public static void startActivity(Context context) {
    Intent intent = new Intent(context, MyFavoritesActivityNotLogged.class);
    OpenUtils.startWithActivityTransitionAppear(context, intent);
  }

  @Override
  protected int getContentId() {
    return R.layout.activity_my_favorite_not_logged;
  }

  @Override
  protected PrimaryDrawerItem getDrawerItem() {
    return MyFavoritesActivity.DRAWER_ITEM;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getSupportActionBar().setDisplayShowTitleEnabled(true);
    showHomeAsUp(true);
  }

  /**
   * Wired by the generated binding's debouncing listener on the login view.
   */
  @OnClick(R.id.login)
  void login() {
    LoginActivity.startActivity(this);
  }

  @OnClick(R.id.request_trial)
  void requestTrial() {
    TrialActivity.startActivity(this);
  }
}
