package com.dortevan.trp.widget;

import android.graphics.Color;

import com.mikepenz.materialdrawer.holder.BadgeStyle;

/**
 * Drawer badge (the unread notifications count): white text on a red rounded box.
 */
public class TrpBadgeStyle extends BadgeStyle {

    public TrpBadgeStyle() {
        withTextColor(Color.WHITE);
        withColor(0xFFE53935);
        withCornersDp(12);
    }
}
