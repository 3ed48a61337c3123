package com.dortevan.trp.widget;

import android.content.Context;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

/**
 * Drawer entry that opens a screen: the drawer's click listener calls startActivity with the
 * current activity.
 */
public class ActivityDrawerItem extends PrimaryDrawerItem {

    private Consumer<Context> starter;

    public ActivityDrawerItem withStartActivity(Consumer<Context> starter) {
        this.starter = starter;
        return this;
    }

    public void startActivity(Context context) {
        try {
            starter.accept(context);
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }
}
