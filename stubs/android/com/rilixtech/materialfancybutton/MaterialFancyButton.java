// Stand-in for rilixtech's MaterialFancyButton: a Button whose text font can come from assets/fonts/.
package com.rilixtech.materialfancybutton;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialFancyButton extends Button {

    public MaterialFancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTextFont(String fileName) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fileName));
    }
}
