/*
 * Shows name-search hits in one-line rows and turns a tap into the hosting activity's result. The
 * list is untyped and each row decides by instanceof what to show. The tapped item goes into the
 * activity's own launch intent, which is set as the result with RESULT_OK before the activity
 * finishes.
 */
package com.dortevan.trp.ui.contribution;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.company.Company;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Name search results, projects or companies. Tapping one returns it to the caller of the
 * enclosing activity as its RESULT extra.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private List<?> items = Collections.emptyList();

    public void setItems(List<?> items) {
        // Null becomes the empty list, so getItemCount and binding never see null.
        this.items = items != null ? items : Collections.emptyList();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Anything that is not a Project is cast to Company, so the list may hold only these two
        // types; any other type throws ClassCastException on bind.
        Object item = items.get(position);
        ((TextView) holder.itemView).setText(item instanceof Project ? ((Project) item).getProjectName()
                : ((Company) item).getCompanyName());
        holder.itemView.setOnClickListener(v -> {
            // Relies on the row's context being the hosting activity.
            Activity activity = (Activity) v.getContext();
            // The intent that started the activity is reused, so whatever extras it came with go
            // back as well. The item must be Serializable or the cast fails.
            activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra(SearchNameActivity.RESULT, (Serializable) item));
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
