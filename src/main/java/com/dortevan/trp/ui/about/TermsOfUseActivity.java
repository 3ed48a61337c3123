/*
 * Shows the terms-of-use HTML in a WebView. A static drawer entry opens this screen through
 * startActivity. onCreate then reads the raw resource off the main thread and passes the text to
 * the WebView back on the main thread. getContentId gives the base class the layout holding that
 * WebView.
 */
package com.dortevan.trp.ui.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.util.FileUtils;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.widget.ActivityDrawerItem;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TermsOfUseActivity extends BaseActivity {

  /**
   * Static drawer entry whose click handler is startActivity, so a drawer can add this screen
   * without building the Intent itself.
   */
  public static final PrimaryDrawerItem DRAWER_ITEM =
      new ActivityDrawerItem()
          .withStartActivity(TermsOfUseActivity::startActivity)
          .withName(R.string.terms_of_use);

  @Override
  protected int getContentId() {
    return R.layout.layout_about;
  }

  public static void startActivity(Context ctx) {
    Intent starter = new Intent(ctx, TermsOfUseActivity.class);
    OpenUtils.startWithActivityTransitionFade(ctx, starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showHomeAsUp(true);

    WebView webview = findViewById(R.id.web);
    WebSettings settings = webview.getSettings();

    settings.setJavaScriptEnabled(true);
    webview.setBackgroundColor(getResources().getColor(R.color.mediumJungleGreen));

    // WebView methods must be called on the UI thread. So the raw resource is read on the io
    // scheduler, and observeOn returns to the main thread before loadDataWithBaseURL. The chain is
    // composed with bindToLifecycle before scheduling.
    Single.fromCallable(() -> FileUtils.readFileText(this, R.raw.terms_of_use))
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            (text) -> webview.loadDataWithBaseURL("", text, "text/html", "UTF-8", "")
        );
  }
}
