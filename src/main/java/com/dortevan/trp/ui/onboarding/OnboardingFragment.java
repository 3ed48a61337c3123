/*
 * Shows one onboarding page whose layout is chosen by newInstance and kept in the arguments
 * bundle, so it survives when the system recreates the fragment; onCreateView inflates it without
 * attaching it to the container.
 */
package com.dortevan.trp.ui.onboarding;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One onboarding page: shows the layout it was created with.
 */
public class OnboardingFragment extends Fragment {

    private static final String EXTRA_LAYOUT = "layout";

    public static OnboardingFragment newInstance(@LayoutRes int layout) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_LAYOUT, layout);
        OnboardingFragment fragment = new OnboardingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are only set by newInstance, so the fragment must be created through it.
        return inflater.inflate(getArguments().getInt(EXTRA_LAYOUT), container, false);
    }
}
