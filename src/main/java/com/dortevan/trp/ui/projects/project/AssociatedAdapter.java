/*
 * Flattens a project tree into rows: the constructor walks it once, depth first, recording each
 * project and its depth in two parallel lists, and binding reads both at the same position to fill
 * a two-line row and indent it. The lists are filled only during construction, so the adapter
 * shows the tree as it was then.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.logic.model.AssociatedProject;
import com.dortevan.trp.util.PixelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The associated projects tree, master first, each project indented under its parent with its
 * type. A row opens its project.
 */
public class AssociatedAdapter extends RecyclerView.Adapter<AssociatedAdapter.ViewHolder> {

    private final List<AssociatedProject> projects = new ArrayList<>();
    /**
     * depths.get(i) is the nesting level of projects.get(i): the master is 0, its children 1,
     * their children 2.
     */
    private final List<Integer> depths = new ArrayList<>();

    public AssociatedAdapter(AssociatedProject masterProject) {
        add(masterProject, 0);
    }

    private void add(AssociatedProject project, int depth) {
        // A null master gives an empty adapter; a null entry in a child list adds no row.
        if (project == null) {
            return;
        }
        // A parent is added before its children, so each row sits directly above its subtree.
        projects.add(project);
        depths.add(depth);
        if (project.getChildren() != null) {
            for (AssociatedProject child : project.getChildren()) {
                add(child, depth + 1);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AssociatedProject project = projects.get(position);
        holder.title.setText(project.getProjectName());
        holder.text.setText(project.getType());
        // Start padding is 16dp times depth plus one: depth 0 gives 16dp, depth 2 gives 48dp. It
        // is set outright on every bind, so a recycled row never keeps the indent of its previous
        // project.
        holder.itemView.setPaddingRelative(PixelUtils.getPixelsFromDp(holder.itemView.getContext(), 16 * (depths.get(position) + 1)),
                holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
        // The listener is replaced on each bind, so a recycled row opens the project it currently
        // shows.
        holder.itemView.setOnClickListener(v -> ProjectActivity.startActivity(v.getContext(), project.getId()));
    }

    @Override
    public int getItemCount() {
        return projects.size();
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
