/*
 * Feeds a looping carousel with company cards. setData replaces the list and refreshes the
 * carousel, and the carousel asks getRealCount for the true size. Positions are wrapped onto the
 * list when binding. Each card shows the sector, name, flagged country, update date and ownership.
 * The favorite toggle writes its result back into the shared Company object, which
 * updateFavoriteState can also change from outside.
 */
package com.dortevan.trp.ui.home;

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
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import orwir.widget.carousel.HoldableCarouselAdapter;

public class MostViewedCompaniesAdapter extends HoldableCarouselAdapter<MostViewedCompaniesAdapter.ViewHolder> {

    /**
     * Used both as the favorite type passed to FavBuilder and as the prefix of the favorite icon's
     * tag.
     */
    private final String type = "Company";

    private List<Company> companies;

    public MostViewedCompaniesAdapter() {
        // Starts empty so getRealCount works before setData is called.
        companies = Collections.emptyList();
    }

    @Override
    public int getRealCount() {
        return companies.size();
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_company, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        Company company = getItem(position);
        holder.topic.setText(company.getSector());
        holder.name.setText(company.getCompanyName());
        FormatUtils.setTextWithFlagAtStart(holder.country, company.getCountry(), company.getCountryCode());
        holder.updated.setText(FormatUtils.toUiDate(company.getUpdatedDate()));
        holder.ownership.setText(company.getOwnership());
        // The icon is selected exactly when the company has a favorite id.
        holder.favorite.setSelected(company.getFavoriteId() != null);
        // The item view's context is cast to BaseActivity, so the adapter must be shown inside
        // one. The callback gets the new favorite or null and updates both the model and the icon,
        // so a later rebind shows the same state.
        holder.favorite.setOnClickListener(v -> FavBuilder.with((BaseActivity) holder.itemView.getContext())
                .itemId(company.getId())
                .type(type)
                .favoriteId(company.getFavoriteId())
                .toggle(favorite -> {
                    company.setFavoriteId(favorite != null ? favorite.getId() : null);
                    holder.favorite.setSelected(favorite != null);
                }));
        // For a company with id 42 the tag reads Company:42.
        holder.favorite.setTag(type + ":" + company.getId());
        holder.itemView.setOnClickListener(v -> CompanyActivity.startActivity(holder.itemView.getContext(), company.getId()));
    }

    /**
     * Sets the favorite id on the first company whose id matches, ignoring case; entityId must not
     * be null. No refresh is triggered, so a visible card shows the change only on its next bind.
     */
    public void updateFavoriteState(String entityId, String favId) {
        Company company;
        for (int i = 0; i < companies.size(); i++) {
            company = companies.get(i);
            if (entityId.equalsIgnoreCase(company.getId())) {
                company.setFavoriteId(favId);
                break;
            }
        }
    }

    public void setData(List<Company> items) {
        // Copies the list so later changes by the caller do not reach the adapter; null becomes an
        // empty list.
        this.companies = items != null ? new ArrayList<>(items) : Collections.emptyList();
        notifyDataSetChanged();
    }

    private Company getItem(int position) {
        // Wraps carousel positions onto the list: with three companies, position 7 gives index 7 %
        // 3 = 1. The list must be non-empty, since a modulo by zero throws.
        return companies.get(position % getRealCount());
    }

    class ViewHolder extends HoldableCarouselAdapter.ViewHolder {

        @BindView(R.id.topic)
        TextView topic;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.country)
        TextView country;
        @BindView(R.id.updated)
        TextView updated;
        @BindView(R.id.ownership)
        TextView ownership;
        @BindView(R.id.favorite)
        ImageView favorite;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
