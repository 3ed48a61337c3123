/*
 * Each row is bound from officers.get(position), and its add-to-contacts tap hands both that
 * officer and the shared contact to OpenUtils.addContact.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Contact;
import com.dortevan.trp.logic.model.Officer;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.util.OpenUtils;

import java.util.List;

/**
 * Officers of one contact card: name, first position and an add-to-contacts button that falls
 * back to the contact's phones and e-mails.
 */
public class OfficersAdapter extends RecyclerView.Adapter<OfficersAdapter.ViewHolder> {

    /**
     * The caller's list is stored, not copied, so its current size is the row count; after
     * changing it the caller must notify the adapter.
     */
    private final List<Officer> officers;
    private final Contact contact;

    public OfficersAdapter(List<Officer> officers, Contact contact) {
        this.officers = officers;
        this.contact = contact;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_employee, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Officer officer = officers.get(position);
        // The row shows first then last name joined by one space, with neither part trimmed.
        holder.name.setText(officer.getFirstName() + " " + officer.getLastName());
        // Only the first position is shown; with none the line is set to empty, so a recycled row
        // does not keep an earlier officer's title.
        holder.position.setText(Lists.isNotEmpty(officer.getPositions()) ? officer.getPositions().get(0) : "");
        // The listener is replaced on each bind, so a recycled row always adds the officer it
        // currently shows.
        holder.addContact.setOnClickListener(v -> OpenUtils.addContact(v, officer, contact));
    }

    @Override
    public int getItemCount() {
        return officers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, position;
        final View addContact;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            position = itemView.findViewById(R.id.position);
            // Hiding is done once per inflated row, since every row here comes from the same
            // layout.
            addContact = itemView.findViewById(R.id.add_contact);
            // Officers carry no favourite.
            itemView.findViewById(R.id.add_favorite).setVisibility(View.GONE);
        }
    }
}
