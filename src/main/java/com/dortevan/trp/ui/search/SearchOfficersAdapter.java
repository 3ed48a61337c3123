package com.dortevan.trp.ui.search;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.SearchOfficer;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.BaseAdapter;
import com.dortevan.trp.ui.base.BaseViewHolder;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.OpenUtils;

import java.util.Collections;
import java.util.List;

/**
 * Contact search rows: full name, first position title, add-to-contacts and favourite buttons.
 */
public class SearchOfficersAdapter extends BaseAdapter<SearchOfficer, SearchOfficersAdapter.ViewHolder> {

    private final String type = "Officer";
    private List<SearchOfficer> officers = Collections.emptyList();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_employee, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchOfficer officer = officers.get(position);
        holder.name.setText(officer.getFullName());
        holder.position.setText(Lists.isNotEmpty(officer.getPositions()) ? officer.getPositions().get(0).getTitle() : "");
        holder.addContact.setOnClickListener(v -> OpenUtils.addContact(v, officer));
        holder.addFavorite.setSelected(officer.getFavoriteId() != null);
        holder.addFavorite.setOnClickListener(v -> {
            if (isRemoveIfUnfavorite() && officer.getFavoriteId() != null) {
                new AlertDialog.Builder(v.getContext())
                        .setMessage(R.string.ask_remove_from_favorites)
                        .setPositiveButton(R.string.delete, (dialog, which) -> onFavoriteClick(holder, officer))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
            } else {
                onFavoriteClick(holder, officer);
            }
        });
    }

    private void onFavoriteClick(ViewHolder holder, SearchOfficer officer) {
        FavBuilder.with((BaseActivity) holder.itemView.getContext())
                .itemId(officer.getId())
                .type(type)
                .favoriteId(officer.getFavoriteId())
                .toggle(favorite -> {
                    officer.setFavoriteId(favorite != null ? favorite.getId() : null);
                    holder.addFavorite.setSelected(favorite != null);
                    int index = officers.indexOf(officer);
                    if (favorite == null && isRemoveIfUnfavorite() && index >= 0) {
                        officers.remove(index);
                        notifyItemRemoved(index);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return officers.size();
    }

    @Override
    public void setItems(List<SearchOfficer> officers) {
        this.officers = officers == null ? Collections.<SearchOfficer>emptyList() : officers;
        notifyDataSetChanged();
    }

    static class ViewHolder extends BaseViewHolder<SearchOfficer> {
        final TextView name, position;
        final View addContact, addFavorite;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            position = itemView.findViewById(R.id.position);
            addContact = itemView.findViewById(R.id.add_contact);
            addFavorite = itemView.findViewById(R.id.add_favorite);
        }
    }
}
