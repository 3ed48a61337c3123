package com.dortevan.trp.widget;

import android.content.Context;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

/**
 * Drawer entry that runs an action with the current activity instead of opening its own screen.
 */
public class ActionDrawerItem extends PrimaryDrawerItem {

    private Consumer<Context> action;

    public ActionDrawerItem() {
        withIdentifier(ActivityDrawerItem.nextIdentifier());
    }

    public ActionDrawerItem withAction(Consumer<Context> action) {
        this.action = action;
        return this;
    }

    public void accept(Context context) {
        try {
            action.accept(context);
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }
}
