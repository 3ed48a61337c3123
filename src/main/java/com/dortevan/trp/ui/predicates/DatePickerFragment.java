/*
 * Shows a date picker dialog and reports the result through two callbacks. A picked date goes to
 * the date listener. A dismissal without a pick runs the cancel action. show stores both callbacks
 * in fields before it displays the fragment.
 */
package com.dortevan.trp.ui.predicates;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import io.reactivex.functions.Action;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener onSet;
    private Action onCancel;
    /**
     * Set once a date is picked; onDestroyView reads it to tell a pick from a cancel.
     */
    private boolean set;

    public static void show(FragmentManager fragmentManager, DatePickerDialog.OnDateSetListener onSet, Action onCancel) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.onSet = onSet;
        fragment.onCancel = onCancel;
        fragment.show(fragmentManager, DatePickerFragment.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog opens on the current date in the default time zone.
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> {
            if (onSet != null) {
                onSet.onDateSet(view, year, month, dayOfMonth);
            }
            // Set even when no date listener was given, so the cancel action never runs after a
            // pick.
            set = true;
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed without picking a date, and not only recreated for a configuration change
        if (!set && onCancel != null && !getActivity().isChangingConfigurations()) {
            try {
                onCancel.run();
            } catch (Exception ignore) { }
        }
    }
}
