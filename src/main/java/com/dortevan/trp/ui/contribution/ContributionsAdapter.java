/*
 * Lists contributions in two-line rows and defers deleting swiped ones from storage.
 * postponedRemove takes the row out of the list at once and queues it together with an application
 * context. clearPostponed later deletes every queued contribution by id through the contribution
 * service obtained from AppFacade. The context used for that deletion comes from the latest swipe.
 */
package com.dortevan.trp.ui.contribution;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.contribution.Contribution;
import com.dortevan.trp.service.AppFacade;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Saved and sent contributions: project name over the state. A row opens its contribution. A
 * swiped row leaves the list at once and is removed from storage by clearPostponed.
 */
public class ContributionsAdapter extends RecyclerView.Adapter<ContributionsAdapter.ViewHolder> {

    private List<Contribution> contributions = Collections.emptyList();
    /**
     * Contributions already gone from the list but not yet deleted from storage.
     */
    private final List<Contribution> removed = new ArrayList<>();
    /**
     * Set only when a row is actually removed. clearPostponed returns early while nothing is
     * queued, so it never uses this field before a swipe has set it.
     */
    private Context context;

    public void setItems(List<Contribution> contributions) {
        // Stored without a copy, so postponedRemove removes items from the very list the caller
        // passed in.
        this.contributions = contributions;
        notifyDataSetChanged();
    }

    public void postponedRemove(RecyclerView.ViewHolder holder) {
        int index = holder.getAdapterPosition();
        if (index >= 0) {
            // The application context rather than the row's own, so keeping it until
            // clearPostponed does not hold on to the screen.
            context = holder.itemView.getContext().getApplicationContext();
            removed.add(contributions.remove(index));
            // A single-item notification lets the row animate out instead of redrawing the whole
            // list.
            notifyItemRemoved(index);
        }
    }

    public void clearPostponed() {
        if (removed.isEmpty()) {
            return;
        }
        // The queue is copied and emptied before the asynchronous work starts. Swipes made
        // meanwhile wait for the next call, and no contribution is sent for removal twice.
        List<Contribution> items = new ArrayList<>(removed);
        removed.clear();
        // Each queued id is removed through the contribution service. Completion does nothing and
        // an error is only logged with Timber, so the rows are not put back either way.
        AppFacade.with(context)
                .flatMapCompletable(facade -> Flowable.fromIterable(items)
                        .flatMapCompletable(c -> facade.getContributionService().remove(c.getId())))
                .subscribe(() -> {}, Timber::e);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Contribution contribution = contributions.get(position);
        holder.title.setText(contribution.getProjectName());
        // The second line is the sent or the saved string resource, chosen by isSent.
        holder.text.setText(contribution.isSent() ? R.string.sent : R.string.saved);
        holder.itemView.setOnClickListener(v -> ContributionActivity.startActivity(v.getContext(), contribution));
    }

    @Override
    public int getItemCount() {
        return contributions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, text;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            text = itemView.findViewById(android.R.id.text2);
        }
    }
}
