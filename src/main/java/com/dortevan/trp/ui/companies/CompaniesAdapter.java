/*
 * Shows a list of companies as rows and lets each row toggle its favorite state. setItems replaces
 * the backing list and redraws every row. onBindViewHolder fills a row and wires its favorite icon
 * and row click. A favorite tap either asks for confirmation or goes straight to onFavoriteClick,
 * whose callback updates the company and the icon, and drops the row when the adapter removes
 * unfavorited entries. updateFavoriteState lets outside code push a favorite change for one
 * company by id.
 */
package com.dortevan.trp.ui.companies;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.BaseAdapter;
import com.dortevan.trp.ui.base.BaseViewHolder;
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.FormatUtils;

import java.util.Collections;
import java.util.List;

public class CompaniesAdapter extends BaseAdapter<Company, CompaniesAdapter.ViewHolder> {
    /**
     * Sent to FavBuilder as the favorite type for every row of this adapter.
     */
    private final String type = "Company";
    /**
     * Starts empty, so getItemCount is 0 before any setItems call.
     */
    private List<Company> companies = Collections.emptyList();

    @Override @SuppressWarnings("ConstantConditions") public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_company, parent, false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
        final Company company = getCompany(position);

        holder.topic.setText(company.getSector());
        FormatUtils.setTextWithFlagAtStart(holder.country, company.getCountry(), company.getCountryCode());
        holder.name.setText(company.getCompanyName());
        holder.updated.setText(FormatUtils.toUiDate(company.getUpdatedDate()));
        holder.ownership.setText(company.getOwnership());
        // The icon's selected state mirrors whether the company currently has a favorite id.
        holder.favorite.setSelected(company.getFavoriteId() != null);
        holder.favorite.setOnClickListener(v -> {
            // Confirmation is asked only when unfavoriting would also remove the row. Adding a
            // favorite, or unfavoriting in a list that keeps its rows, toggles at once.
            if (isRemoveIfUnfavorite() && company.getFavoriteId() != null) {
                new AlertDialog.Builder(holder.itemView.getContext())
                        .setMessage(R.string.ask_remove_from_favorites)
                        .setPositiveButton(R.string.delete, (dialog, which) -> onFavoriteClick(holder, company, position))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
            } else {
                onFavoriteClick(holder, company, position);
            }
        });
        holder.itemView.setOnClickListener(v -> CompanyActivity.startActivity(holder.itemView.getContext(), company.getId()));
    }

    /**
     * Matches ids ignoring case and updates only the first match, redrawing just that row.
     * entityId must be non-null, and a null favId shows the company as not favorited.
     */
    public void updateFavoriteState(String entityId, String favId) {
        for(int i=0; i < companies.size(); i++ ) {
            Company company = companies.get(i);
            if (entityId.equalsIgnoreCase(company.getId())) {
                company.setFavoriteId(favId);
                notifyItemChanged(i);
                break;
            }
        }
    }

    private void onFavoriteClick(ViewHolder holder, Company company, int position) {
        // The row's context is cast to BaseActivity, so this adapter must be displayed inside one.
        FavBuilder.with(((BaseActivity) holder.itemView.getContext()))
                .itemId(company.getId())
                .type(type)
                .favoriteId(company.getFavoriteId())
                .toggle(favorite -> {
                    company.setFavoriteId(favorite != null ? favorite.getId() : null);
                    holder.favorite.setSelected(favorite != null);
                    if (favorite == null && isRemoveIfUnfavorite()) {
                        // the bound position may be stale after earlier removals
                        int index = companies.indexOf(company);
                        // With rows A, B and C, once B is removed, C still carries bound position
                        // 2 while indexOf returns 1. An index of -1 means the company is already
                        // gone, so nothing is removed.
                        if (index >= 0) {
                            companies.remove(index);
                            notifyItemRemoved(index);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    @Override public void setItems(List<Company> companies) {
        // A null list becomes an empty one. A non-null list is stored as given rather than copied,
        // so row removals also change the caller's list.
        this.companies = companies == null ? Collections.<Company>emptyList() : companies;
        notifyDataSetChanged();
    }

    private Company getCompany(int position) {
        return companies.get(position);
    }

    class ViewHolder extends BaseViewHolder<Company> {
        @BindView(R.id.topic) TextView topic;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.country) TextView country;
        @BindView(R.id.updated) TextView updated;
        @BindView(R.id.ownership) TextView ownership;
        @BindView(R.id.favorite) ImageView favorite;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
