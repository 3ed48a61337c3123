/*
 * Builds a single-choice dialog from the host's sort list, labelled from each sort's string
 * resource, with nothing checked at first. While started, it takes the first sort from the host's
 * sort stream and checks that entry; stopping disposes this subscription. Picking an entry hands
 * it to setSort and dismisses the dialog.
 */
package com.dortevan.trp.ui.predicates;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dortevan.trp.logic.model.predicate.Sort;
import com.dortevan.trp.ui.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import timber.log.Timber;

/**
 * Lists the host's sort options with the current one checked. Picking one hands it to the host's
 * setSort and closes the list. The host must be a PredicatableActivity.
 */
public class SortFragment extends DialogFragment {

    private Disposable current;

    public static void show(BaseActivity activity) {
        new SortFragment().show(activity.getSupportFragmentManager(), SortFragment.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PredicatableActivity host = (PredicatableActivity) getActivity();
        List<Sort> sorts = host.allSort();
        String[] labels = new String[sorts.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(sorts.get(i).getLabelId());
        }
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(labels, -1, (dialog, which) -> {
                    host.setSort(sorts.get(which));
                    dismiss();
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The current sort may arrive later than the dialog.
        PredicatableActivity host = (PredicatableActivity) getActivity();
        // firstElement takes only one sort, so later changes do not move the check; the dialog
        // already exists here, since onCreateDialog runs before onStart.
        current = host.sort().firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sort -> ((AlertDialog) getDialog()).getListView()
                        .setItemChecked(host.allSort().indexOf(sort), true), Timber::e);
    }

    @Override
    public void onStop() {
        // Pairs with onStart, so each start subscribes afresh.
        current.dispose();
        super.onStop();
    }
}
