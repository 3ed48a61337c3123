/*
 * Gives pager tabs an icon, a title and visibility callbacks driven by setUserVisibleHint.
 * Becoming visible opens a fresh CompositeDisposable for subscriptions meant to live only while
 * the tab is shown. Hiding disposes it and calls onBackground. If the tab becomes visible before
 * the fragment is added, the refresh and onForeground are deferred to onStart through the update
 * flag.
 */
package com.dortevan.trp.ui.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import io.reactivex.disposables.CompositeDisposable;

public abstract class TabFragment extends BaseFragment {

    @DrawableRes
    public abstract int getIcon();

    @StringRes
    public abstract int getTitle();

    protected CompositeDisposable visibilityLifecycle;

    // set when the tab became visible before the fragment was added; handled in onStart
    @SuppressWarnings("all")
    private volatile boolean update;

    /**
     * empty by default
     */
    public void updateScreenData() {
    }

    /**
     * empty by default
     */
    public void onForeground() {}

    /**
     * empty by default
     */
    public void onBackground() {}

    public boolean isOnForeground() {
        // True only between a visible hint and the next hidden one, and only while the fragment is
        // added.
        return isAdded() && visibilityLifecycle != null && !visibilityLifecycle.isDisposed();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibilityLifecycle = new CompositeDisposable();
        } else {
            if (visibilityLifecycle != null) {
                visibilityLifecycle.dispose();
                visibilityLifecycle = null;
            }
            // Runs on every hidden hint, including one that arrives before the tab was ever shown.
            onBackground();
        }
        if (isVisibleToUser && isAdded()) {
            updateScreenData();
            onForeground();
        }else if (isVisibleToUser && !isAdded()){
            update = true;
        }
    }

    @Override public void onStart() {
        super.onStart();
        if (update) {
            updateScreenData();
            onForeground();
            update = false;
        }
    }
}
