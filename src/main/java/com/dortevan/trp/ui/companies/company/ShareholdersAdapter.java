/*
 * Lists a company's shareholders as contacts in two-line rows and decides per row whether a tap
 * leads anywhere. setShareholders replaces the whole list and redraws all rows. A click starts
 * CompanyActivity with the contact's id, so that id is also a company id.
 */
package com.dortevan.trp.ui.companies.company;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.logic.model.Contact;
import com.dortevan.trp.util.FormatUtils;

import java.util.Collections;
import java.util.List;

/**
 * Shareholders of a company: name over country and city. An active one opens its company.
 */
public class ShareholdersAdapter extends RecyclerView.Adapter<ShareholdersAdapter.ViewHolder> {

    /**
     * Empty until setShareholders is called, so the list shows no rows rather than failing.
     */
    private List<Contact> shareholders = Collections.emptyList();

    public void setShareholders(List<Contact> shareholders) {
        this.shareholders = shareholders;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Contact shareholder = shareholders.get(position);
        holder.title.setText(shareholder.getName());
        // FormatUtils.join receives the separator first and then the parts in order, country
        // before city.
        holder.text.setText(FormatUtils.join(", ", shareholder.getCountry(), shareholder.getCity()));
        // The listener is assigned on every bind, including null for an inactive shareholder;
        // otherwise a recycled row that once showed an active one would keep opening that company.
        holder.itemView.setOnClickListener(shareholder.isActive()
                ? v -> CompanyActivity.startActivity(v.getContext(), shareholder.getId()) : null);
    }

    @Override
    public int getItemCount() {
        return shareholders.size();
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
