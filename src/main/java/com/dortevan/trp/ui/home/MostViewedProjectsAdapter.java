/*
 * Shows projects in a carousel and keeps each card's favourite star in step with FavBuilder.
 * setData copies the list and redraws everything. Each bind fills one card from the project at the
 * wrapped position and wires its star to FavBuilder; the toggle callback writes the new favourite
 * id back onto the project. updateFavoriteState changes a stored id from outside.
 */
package com.dortevan.trp.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.projects.project.ProjectActivity;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import orwir.widget.carousel.HoldableCarouselAdapter;

/**
 * Carousel adapter over a list of projects; positions wrap around the list. The favourite icon is
 * tagged "Project:<id>".
 */
public class MostViewedProjectsAdapter extends HoldableCarouselAdapter<MostViewedProjectsAdapter.ViewHolder> {

    /**
     * Used both as the favourite type sent to FavBuilder and as the prefix of the star's tag.
     */
    private final String type = "Project";

    /**
     * Starts empty, so getRealCount is zero until setData runs.
     */
    private List<Project> projects = Collections.emptyList();

    @Override
    public int getRealCount() {
        return projects.size();
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_project, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // Maps the carousel position back into the list: with 5 projects, position 7 gives index 7
        // % 5 = 2.
        Project project = projects.get(position % getRealCount());
        holder.topic.setText(project.getPrimarySector());
        holder.name.setText(project.getProjectName());
        FormatUtils.setTextWithFlagAtStart(holder.country, project.getCountry(), project.getIsoCountryCode());
        holder.status.setText(project.getProjectStatus());
        holder.value.setText(FormatUtils.formatValue(project.getValue()));
        holder.date.setText(FormatUtils.toUiDate(project.getStartDate()));
        holder.favorite.setSelected(project.getFavoriteId() != null);
        // The context is cast to BaseActivity, so the card must be shown inside one; the current
        // favourite id tells FavBuilder which way to toggle.
        holder.favorite.setOnClickListener(v -> FavBuilder.with((BaseActivity) v.getContext())
                .itemId(project.getId())
                .type(type)
                .favoriteId(project.getFavoriteId())
                .toggle(favorite -> {
                    // A null favourite means it was removed, so the id is cleared; otherwise the
                    // new id is kept for the next click.
                    project.setFavoriteId(favorite != null ? favorite.getId() : null);
                    holder.favorite.setSelected(favorite != null);
                }));
        holder.favorite.setTag(type + ":" + project.getId());
        holder.itemView.setOnClickListener(v -> ProjectActivity.startActivity(v.getContext(), project.getId()));
    }

    /**
     * Sets favId on the first project whose id matches, ignoring case. Bound views are not
     * refreshed.
     */
    public void updateFavoriteState(String entityId, String favId) {
        // entityId must not be null, and only the first match changes.
        for (Project project : projects) {
            if (entityId.equalsIgnoreCase(project.getId())) {
                project.setFavoriteId(favId);
                break;
            }
        }
    }

    public void setData(List<Project> items) {
        // The copy keeps later changes to the caller's list from reaching the carousel.
        this.projects = items != null ? new ArrayList<>(items) : Collections.emptyList();
        notifyDataSetChanged();
    }

    static class ViewHolder extends HoldableCarouselAdapter.ViewHolder {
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
