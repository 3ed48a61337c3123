/*
 * Lists a company's subsidiaries as one-line rows of their names, each opening CompanyActivity for
 * that company's id. setSubsidiaries replaces the whole list and redraws all rows.
 */
package com.dortevan.trp.ui.companies.company;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.logic.model.RelatedCompany;

import java.util.Collections;
import java.util.List;

/**
 * Subsidiaries of a company by name; each opens its company.
 */
public class SubsidiariesAdapter extends RecyclerView.Adapter<SubsidiariesAdapter.ViewHolder> {

    private List<RelatedCompany> subsidiaries = Collections.emptyList();

    public void setSubsidiaries(List<RelatedCompany> subsidiaries) {
        this.subsidiaries = subsidiaries;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is itself a TextView, which is why onBindViewHolder casts
        // itemView directly and the holder keeps no fields.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RelatedCompany company = subsidiaries.get(position);
        ((TextView) holder.itemView).setText(company.getCompanyName());
        // Every subsidiary is clickable, so the listener is replaced on each bind and never
        // cleared.
        holder.itemView.setOnClickListener(v -> CompanyActivity.startActivity(v.getContext(), company.getId()));
    }

    @Override
    public int getItemCount() {
        return subsidiaries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
