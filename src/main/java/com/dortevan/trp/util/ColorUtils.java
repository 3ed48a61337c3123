package com.dortevan.trp.util;

import android.support.annotation.ColorRes;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Status;

public class ColorUtils {

    /**
     * Returns a colour resource id, not a colour. A null or unlisted status gets the neutral
     * colour.
     */
    @ColorRes
    public static int getProjectStatusColor(Status status) {
        if (status == null) {
            return R.color.status_unknown;
        }
        switch (status) {
            case ONGOING:
                return R.color.status_ongoing;
            case ON_HOLD:
                return R.color.status_on_hold;
            case COMPLETED:
                return R.color.status_completed;
            case CANCELLED:
                return R.color.status_cancelled;
            case DELAYED:
                return R.color.status_delayed;
            default:
                return R.color.status_unknown;
        }
    }
}
