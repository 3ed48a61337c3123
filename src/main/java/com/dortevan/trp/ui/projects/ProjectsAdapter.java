/*
 * Shows projects as rows, using the same card layout, bindings and favourite type as the home
 * carousel, and opens a project when its row is tapped. Star taps go through onFavoriteClick,
 * which toggles the favourite with FavBuilder and writes the result back onto the project. In
 * remove mode, a project that is already a favourite needs a confirming dialog, and once
 * unfavourited its row leaves both the list and the view. updateFavoriteState sets one project's
 * id from outside and redraws only that row.
 */
package com.dortevan.trp.ui.projects;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.BaseAdapter;
import com.dortevan.trp.ui.base.BaseViewHolder;
import com.dortevan.trp.ui.projects.project.ProjectActivity;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.FormatUtils;

import java.util.Collections;
import java.util.List;

/**
 * Project rows with a favourite star; a row opens its project. In remove mode, unfavouriting asks
 * first and then drops the row.
 */
public class ProjectsAdapter extends BaseAdapter<Project, ProjectsAdapter.ViewHolder> {

    /**
     * Favourite type sent to FavBuilder.
     */
    private final String type = "Project";
    /**
     * Holds the list from setItems as given, not copied, so rows removed on unfavourite also leave
     * the caller's list.
     */
    private List<Project> projects = Collections.emptyList();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_project, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Project project = projects.get(position);
        holder.topic.setText(project.getPrimarySector());
        holder.name.setText(project.getProjectName());
        FormatUtils.setTextWithFlagAtStart(holder.country, project.getCountry(), project.getIsoCountryCode());
        holder.status.setText(project.getProjectStatus());
        // Value and start date are shown through FormatUtils rather than as raw values.
        holder.value.setText(FormatUtils.formatValue(project.getValue()));
        holder.date.setText(FormatUtils.toUiDate(project.getStartDate()));
        // The star is selected exactly when the project holds a favourite id.
        holder.favorite.setSelected(project.getFavoriteId() != null);
        holder.favorite.setOnClickListener(v -> {
            // Only unfavouriting in remove mode asks first; favouriting, or any click outside
            // remove mode, toggles at once, and Cancel leaves everything unchanged.
            if (isRemoveIfUnfavorite() && project.getFavoriteId() != null) {
                new AlertDialog.Builder(v.getContext())
                        .setMessage(R.string.ask_remove_from_favorites)
                        .setPositiveButton(R.string.delete, (dialog, which) -> onFavoriteClick(holder, project))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
            } else {
                onFavoriteClick(holder, project);
            }
        });
        holder.itemView.setOnClickListener(v -> ProjectActivity.startActivity(v.getContext(), project.getId()));
    }

    private void onFavoriteClick(ViewHolder holder, Project project) {
        // The row's context is cast to BaseActivity, so the list must be shown inside one.
        FavBuilder.with((BaseActivity) holder.itemView.getContext())
                .itemId(project.getId())
                .type(type)
                .favoriteId(project.getFavoriteId())
                .toggle(favorite -> {
                    // A null favourite means it was removed, so the id is cleared; otherwise the
                    // new id is kept for the next click.
                    project.setFavoriteId(favorite != null ? favorite.getId() : null);
                    holder.favorite.setSelected(favorite != null);
                    // The position is looked up again when the result arrives, because earlier
                    // removals may have shifted it; a project already gone gives -1, and nothing
                    // is removed.
                    int index = projects.indexOf(project);
                    if (favorite == null && isRemoveIfUnfavorite() && index >= 0) {
                        projects.remove(index);
                        // Notifying just this position lets the rows below shift up without a full
                        // redraw.
                        notifyItemRemoved(index);
                    }
                });
    }

    /**
     * Sets favId on the first project whose id matches, ignoring case.
     */
    public void updateFavoriteState(String entityId, String favId) {
        for (int i = 0; i < projects.size(); i++) {
            if (entityId.equalsIgnoreCase(projects.get(i).getId())) {
                projects.get(i).setFavoriteId(favId);
                // Only the matched row is redrawn; later projects with the same id keep their old
                // value.
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    @Override
    public void setItems(List<Project> projects) {
        // A null list becomes an empty one, so getItemCount returns zero.
        this.projects = projects == null ? Collections.<Project>emptyList() : projects;
        notifyDataSetChanged();
    }

    static class ViewHolder extends BaseViewHolder<Project> {
        final TextView topic, name, country, status, value, date;
        final ImageView favorite;

        ViewHolder(View itemView) {
            super(itemView);
            topic = itemView.findViewById(R.id.topic);
            name = itemView.findViewById(R.id.name);
            country = itemView.findViewById(R.id.country);
            status = itemView.findViewById(R.id.status);
            value = itemView.findViewById(R.id.value);
            date = itemView.findViewById(R.id.date);
            favorite = itemView.findViewById(R.id.favorite);
        }
    }
}
