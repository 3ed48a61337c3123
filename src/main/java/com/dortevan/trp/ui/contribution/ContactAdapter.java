package com.dortevan.trp.ui.contribution;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The key contact lines of a contribution. Every change calls notifyDataSetChanged, which the
 * contribution screen watches.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {

    private final List<String> contacts = new ArrayList<>();

    /**
     * A null list adds nothing.
     */
    public void addContacts(List<String> contacts) {
        if (contacts != null) {
            this.contacts.addAll(contacts);
            notifyDataSetChanged();
        }
    }

    public List<String> getContacts() {
        return new ArrayList<>(contacts);
    }

    /**
     * Drops the swiped row at once.
     */
    public void postponedRemove(ContactHolder holder) {
        int index = holder.getAdapterPosition();
        if (index >= 0) {
            contacts.remove(index);
        }
        notifyDataSetChanged();
    }

    /**
     * Contact lines live only in the contribution, so a removal leaves nothing to clean up.
     */
    public void clearPostponed() {
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        ((TextView) holder.itemView).setText(contacts.get(position));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class ContactHolder extends RecyclerView.ViewHolder {
        ContactHolder(View itemView) {
            super(itemView);
        }
    }
}
