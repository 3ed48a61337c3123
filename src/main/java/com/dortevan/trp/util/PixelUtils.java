package com.dortevan.trp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public class PixelUtils {

    public static int getPixelsFromDp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Bottom of the window's visible area in screen pixels, that is the content height counted
     * from the top of the screen, so a view's on-screen y can be subtracted from it.
     */
    public static int getContentHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.bottom;
    }
}
