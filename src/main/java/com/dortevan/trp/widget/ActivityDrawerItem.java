package com.dortevan.trp.widget;

import android.content.Context;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Drawer entry that opens a screen: the drawer's click listener calls startActivity with the
 * current activity.
 */
public class ActivityDrawerItem extends PrimaryDrawerItem {

    private static final AtomicLong IDENTIFIERS = new AtomicLong();

    private Consumer<Context> starter;

    /**
     * The items are static and shared by every drawer, so each gets its own identifier once; ids
     * given per drawer would clash between drawers and break the selection.
     */
    public ActivityDrawerItem() {
        withIdentifier(nextIdentifier());
    }

    static long nextIdentifier() {
        return IDENTIFIERS.incrementAndGet();
    }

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
