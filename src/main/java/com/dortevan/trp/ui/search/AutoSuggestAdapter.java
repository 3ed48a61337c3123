/*
 * Binds each suggestion as a one-line row whose name gets a bold span over every case-insensitive
 * occurrence of the query, and makes the row open its entity through open. setData swaps both list
 * and query and rebinds every row, so the highlighting follows the latest query. Which screen a
 * tap opens is taken from the id of the RecyclerView holding the row, not from the entity.
 */
package com.dortevan.trp.ui.search;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Entity;
import com.dortevan.trp.logic.model.EntityType;
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.ui.news.ArticleActivity;
import com.dortevan.trp.ui.projects.project.ProjectActivity;

import java.util.List;
import java.util.Locale;

/**
 * Suggestions of one search section, with the query shown in bold wherever it occurs in a name.
 * Tapping one opens its profile or article, the section (the list it sits in) telling its type;
 * a contact, having no profile, is searched for by name among contacts.
 */
public class AutoSuggestAdapter extends RecyclerView.Adapter<AutoSuggestAdapter.ViewHolder> {

    private List<Entity> items;
    private String query;

    public AutoSuggestAdapter(List<Entity> items, String query) {
        this.items = items;
        this.query = query;
    }

    public void setData(List<Entity> items, String query) {
        this.items = items;
        this.query = query;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = items.get(position).getName();
        // A null name shows as an empty row with no spans.
        SpannableString text = new SpannableString(name == null ? "" : name);
        // TextUtils.isEmpty covers a null query too; an empty query must be kept out because
        // indexOf of an empty string returns the start index again and the loop would never
        // advance.
        if (!TextUtils.isEmpty(query)) {
            // Both sides are lower-cased with a fixed locale, so the match ignores case the same
            // way on every device.
            String lower = text.toString().toLowerCase(Locale.ENGLISH);
            String q = query.toLowerCase(Locale.ENGLISH);
            // Matches do not overlap, because the next search starts after the end of the last
            // match. With name "Bay Bridge Bay" and query "bay", spans cover 0–3 and 11–14; with
            // "aaa" and "aa", only 0–2.
            for (int i = lower.indexOf(q); i >= 0; i = lower.indexOf(q, i + q.length())) {
                text.setSpan(new StyleSpan(Typeface.BOLD), i, i + q.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ((TextView) holder.itemView).setText(text);
        Entity entity = items.get(position);
        holder.itemView.setOnClickListener(v -> open(v, entity));
    }

    private static void open(View v, Entity entity) {
        // The row's parent is the RecyclerView it is attached to, so its id picks the section;
        // rvContacts, and any other id, falls through to a contact search by name.
        int section = ((View) v.getParent()).getId();
        if (section == R.id.rvProjects) ProjectActivity.startActivity(v.getContext(), entity.getId());
        else if (section == R.id.rvCompanies) CompanyActivity.startActivity(v.getContext(), entity.getId());
        else if (section == R.id.rvNews) ArticleActivity.startActivity(v.getContext(), entity.getId());
        else SearchActivity.startActivity(v.getContext(), entity.getName(), EntityType.CONTACT);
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
