/*
 * Shows a notice screen that the user can leave only through its Continue button, which returns
 * RESULT_OK to the caller and closes the screen. On creation it opens an email chooser from the
 * fourth text view, applies a bundled font to the text views and the button, and halves the logo's
 * maximum size.
 */
package com.dortevan.trp.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.rilixtech.materialfancybutton.MaterialFancyButton;
import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity;

public class RefinitivNoticeActivity extends BaseActivity {

  @BindView(R.id.refinitivNoticeTextview1)
  TextView refinitivNoticeTextview1;

  @BindView(R.id.refinitivNoticeTextview2)
  TextView refinitivNoticeTextview2;

  @BindView(R.id.refinitivNoticeTextview3)
  TextView refinitivNoticeTextview3;

  @BindView(R.id.refinitivLogo)
  ImageView refinitivLogo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView refinitivEmail = findViewById(R.id.refinitivNoticeTextview4);
    refinitivEmail.setOnClickListener(v -> {
      startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,
        Uri.fromParts("mailto", "legal@notice.example", null)), "Choose an Email client :"));
    });

    MaterialFancyButton materialFancyButton = findViewById(R.id.refinitivNoticeButton);

    // A missing or unreadable font asset throws here. The catch logs it, the screen keeps its
    // default fonts, and it still sets up its logo and Continue handler.
    try {
      Typeface proximaNova = Typeface.createFromAsset(getAssets(), "fonts/proximanovatabregular.ttf");
      refinitivNoticeTextview1.setTypeface(proximaNova);
      refinitivNoticeTextview2.setTypeface(proximaNova);
      refinitivNoticeTextview3.setTypeface(proximaNova);
      materialFancyButton.setCustomTextFont("proximanovatabregular.ttf");
    } catch (Exception e) {
      e.printStackTrace();
    }
    scaleImage();

    Intent resultIntent = new Intent();
    materialFancyButton.setOnClickListener(v -> {
      setResult(RESULT_OK, resultIntent);
      finish();
    });
  }

  /**
   * Caps the logo at half its layout size. For example, a 240 by 120 layout gives a maximum of 120
   * by 60. It reads the bound logo's layout params, so that field must already be set.
   */
  private void scaleImage() {

    int height = refinitivLogo.getLayoutParams().height;
    int width = refinitivLogo.getLayoutParams().width;

    refinitivLogo.setMaxHeight(Math.round(height / 2));
    refinitivLogo.setMaxWidth(Math.round(width / 2));

  }

  @Override
  protected int getContentId() {
    return R.layout.activity_refinitiv_notice;
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {

  }

  /**
   * Skips the superclass call, so Back only shows a hint and never closes the screen. Continue
   * stays the only way back to the caller.
   */
  @Override
  public void onBackPressed() {
    Toast.makeText(this, "Please press Continue to proceed", Toast.LENGTH_SHORT).show();

  }
}
