package com.dortevan.trp.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

/**
 * Bottom bar tab that opens a screen.
 */
public class ActivityBottomItem extends BottomNavigationItem {

    private Consumer<Context> starter;

    public ActivityBottomItem(@DrawableRes int icon, @StringRes int title) {
        super(icon, title);
    }

    public ActivityBottomItem withStartActivity(Consumer<Context> starter) {
        this.starter = starter;
        return this;
    }

    /**
     * NavigableActivity calls this from a timer thread, so the start is posted to the main thread.
     */
    public void startActivity(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                starter.accept(context);
            } catch (Exception e) {
                throw Exceptions.propagate(e);
            }
        });
    }
}
