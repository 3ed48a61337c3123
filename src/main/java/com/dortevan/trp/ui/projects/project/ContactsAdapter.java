/*
 * Binds a list of contacts to cards in a RecyclerView: each bind fills name, category, address,
 * phone, fax, email and website rows, shows or hides each optional row from its data, and wires
 * buttons to call, email, add to the device's contacts, toggle a favorite and open the company
 * screen. Favorite toggles go through FavBuilder, write the new favorite id back into the Contact,
 * and, when isRemoveIfUnfavorite() holds, drop the row from the held list. Because holders are
 * recycled, each optional row, padding and listener is set in both its shown and hidden case on
 * every bind.
 */
package com.dortevan.trp.ui.projects.project;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Contact;
import com.dortevan.trp.logic.model.ParticipationDetail;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.BaseAdapter;
import com.dortevan.trp.ui.base.BaseViewHolder;
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.FormatUtils;
import com.dortevan.trp.util.OpenUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsAdapter extends BaseAdapter<Contact, ContactsAdapter.ViewHolder> {

    /**
     * Set to "Company" by both constructors and passed to FavBuilder as the favorite type.
     */
    private final String type;
    /**
     * Starts empty so getItemCount works before any items arrive; favorite removals modify
     * whatever list is held here, including one given by a caller.
     */
    private List<Contact> contacts = Collections.emptyList();

    public ContactsAdapter() {
        this.type = "Company";
    }

    /**
     * Keeps the given list itself rather than a copy, and unlike setItems does not turn null into
     * an empty list.
     */
    public ContactsAdapter(List<Contact> contacts) {
        this.type = "Company";
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for its layout params but does not attach, since
        // RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        Context context = holder.itemView.getContext();

        // Only the first participation detail is shown. With category "A" and an empty subcategory
        // the label reads "A"; with both set it uses the contact_category format; the note is used
        // only when both are empty.
        if (Lists.isNotEmpty(contact.getParticipationDetails())) {
            ParticipationDetail participationDetail = contact.getParticipationDetails().get(0);
            if (TextUtils.isEmpty(participationDetail.getCategory())
                    && TextUtils.isEmpty(participationDetail.getSubCategory())
                    && TextUtils.isEmpty(participationDetail.getNote())) {
                holder.category.setVisibility(View.GONE);
                // Both branches set the top padding, so a recycled card never keeps the other
                // case's padding.
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(), (int) context.getResources().getDimension(R.dimen.screen_margin), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());

            } else {
                if (TextUtils.isEmpty(participationDetail.getCategory())
                        && TextUtils.isEmpty(participationDetail.getSubCategory())) {
                    holder.category.setText(participationDetail.getNote());

                } else if (TextUtils.isEmpty(participationDetail.getCategory())) {

                    holder.category.setText(participationDetail.getSubCategory());

                } else if (TextUtils.isEmpty(participationDetail.getSubCategory())) {
                    holder.category.setText(participationDetail.getCategory());

                } else {
                    holder.category.setText(context.getString(R.string.contact_category, participationDetail.getCategory(), participationDetail.getSubCategory()));
                }
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(), 0, holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
                holder.category.setVisibility(View.VISIBLE);
            }
        } else {
            holder.category.setVisibility(View.GONE);
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), (int) context.getResources().getDimension(R.dimen.screen_margin), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        }

        holder.name.setText(contact.getName());

        // The address row hides only when country and city are both empty; otherwise they are
        // joined with ", ".
        if (TextUtils.isEmpty(contact.getCountry()) && TextUtils.isEmpty(contact.getCity())) {
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setText(
                    FormatUtils.join(", ",
                            contact.getCountry(),
                            contact.getCity())
            );
            holder.address.setVisibility(View.VISIBLE);
        }

        if (Lists.isNotEmpty(contact.getPhones())) {
            holder.tel.setText(TextUtils.join(", ", contact.getPhones()));
            holder.labelTel.setVisibility(View.VISIBLE);
            holder.tel.setVisibility(View.VISIBLE);
            holder.call.setVisibility(View.VISIBLE);

            // The cast requires the card to sit in a BaseActivity; all phone numbers are handed
            // over, not only the first.
            holder.call.setOnClickListener(view -> {
                OpenUtils.call(((BaseActivity) context), contact.getPhones().toArray(new String[0]));
            });

        } else {
            holder.labelTel.setVisibility(View.GONE);
            holder.tel.setVisibility(View.GONE);
            holder.call.setVisibility(View.GONE);
        }

        if (Lists.isNotEmpty(contact.getFaxes())) {
            holder.fax.setText(TextUtils.join(", ", contact.getFaxes()));
            holder.labelFax.setVisibility(View.VISIBLE);
            holder.fax.setVisibility(View.VISIBLE);
        } else {
            holder.labelFax.setVisibility(View.GONE);
            holder.fax.setVisibility(View.GONE);
        }

        if (Lists.isNotEmpty(contact.getEmails())) {
            // A HashSet removes duplicate addresses from the shown text but does not keep their
            // order; the send button below still gets the full list.
            Set<String> distinctEmails = new HashSet<>();
            distinctEmails.addAll(contact.getEmails());
            // Each address is run through Html.fromHtml, so markup or entities in the stored text
            // are rendered rather than shown raw.
            holder.email.setText(TextUtils.join(", ", Lists.transform(distinctEmails, item -> Html.fromHtml(item))));
            holder.labelEmail.setVisibility(View.VISIBLE);
            holder.email.setVisibility(View.VISIBLE);
            holder.sendEmail.setVisibility(View.VISIBLE);

            holder.sendEmail.setOnClickListener(view -> {
                OpenUtils.email(context, contact.getEmails());
            });

        } else {
            holder.labelEmail.setVisibility(View.GONE);
            holder.email.setVisibility(View.GONE);
            holder.sendEmail.setVisibility(View.GONE);
        }

        if (Lists.isNotEmpty(contact.getWebsites())) {
            // Unlike emails, websites are not deduplicated before joining.
            holder.website.setText(TextUtils.join(", ", Lists.transform(contact.getWebsites(), item -> Html.fromHtml(item))));
            holder.labelWebsite.setVisibility(View.VISIBLE);
            holder.website.setVisibility(View.VISIBLE);
        } else {
            holder.labelWebsite.setVisibility(View.GONE);
            holder.website.setVisibility(View.GONE);
        }

        // Set on every bind, whether or not the contact is active.
        holder.addContact.setOnClickListener(view -> {
            OpenUtils.addContact(holder.itemView, contact, contact.getName());
        });

        if (contact.isActive()) {
            holder.addFavorite.setVisibility(View.VISIBLE);
            // The star is selected exactly when the contact has a favorite id.
            holder.addFavorite.setSelected(contact.getFavoriteId() != null);
            holder.addFavorite.setOnClickListener(view -> {
                // A confirmation is asked only when unfavoriting would also remove the row; every
                // other click toggles at once.
                if (isRemoveIfUnfavorite() && contact.getFavoriteId() != null) {
                    new AlertDialog.Builder(holder.itemView.getContext())
                            .setMessage(R.string.ask_remove_from_favorites)
                            .setPositiveButton(R.string.delete, (di, which) -> onFavoriteClick(holder, contact))
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                } else {
                    onFavoriteClick(holder, contact);
                }
            });
        } else {
            holder.addFavorite.setVisibility(View.GONE);
        }

        // Each bind gives the nested list a new layout manager and OfficersAdapter; nested
        // scrolling is off so it moves with the outer list.
        if (Lists.isNotEmpty(contact.getOfficers())) {
            holder.rvOfficers.setVisibility(View.VISIBLE);
            holder.rvOfficers.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.rvOfficers.setNestedScrollingEnabled(false);
            holder.rvOfficers.setAdapter(new OfficersAdapter(contact.getOfficers(), contact));
        } else {
            holder.rvOfficers.setVisibility(View.GONE);
        }

        if (contact.getOfficersCount() > 0) {
            holder.officersCount.setVisibility(View.VISIBLE);
            holder.officersCount.setText(context.getString(R.string.officersCount, contact.getOfficersCount()));

            // Only active contacts make the count clickable and colored; it opens the company
            // screen with an extra argument of 1. A recycled holder loses both otherwise.
            if (contact.isActive()) {
                holder.officersCount.setOnClickListener(view -> {
                    CompanyActivity.startActivity(context, contact.getId(), 1);
                });
                holder.officersCount.setTextColor(holder.itemView.getResources().getColor(R.color.deepSaffron));

            } else {
                holder.officersCount.setOnClickListener(null);
                holder.officersCount.setTextColor(holder.officersCountColors);
            }

            // When the officers list is visible, the count's top and bottom margins are set to
            // zero while its start and end margins are kept.
            if (holder.rvOfficers.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.officersCount.getLayoutParams();
                params.setMargins(params.getMarginStart(), 0, params.getMarginEnd(), 0);
                holder.officersCount.setLayoutParams(params);
            }

        } else {
            holder.officersCount.setVisibility(View.GONE);
        }

        // The whole card opens the company screen for active contacts; the listener is cleared
        // otherwise so a recycled card does not open a stale contact.
        if (contact.isActive()) {
            holder.itemView.setOnClickListener(view -> {
                CompanyActivity.startActivity(context, contact.getId());
            });

        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Toggles the favorite through FavBuilder with the contact's id, the adapter type and its
     * current favorite id; the callback gets the new favorite, or null once it is removed.
     */
    private void onFavoriteClick(ViewHolder holder, Contact contact) {
        FavBuilder.with((BaseActivity) holder.itemView.getContext())
                .itemId(contact.getId())
                .type(type)
                .favoriteId(contact.getFavoriteId())
                .toggle(favorite -> {
                    // Writing the id back keeps the next bind and the next click in line with the
                    // server state without reloading the list.
                    contact.setFavoriteId(favorite != null ? favorite.getId() : null);
                    holder.addFavorite.setSelected(favorite != null);
                    if (favorite == null && isRemoveIfUnfavorite()) {
                        // Look the row up again, earlier removals may have shifted it
                        int index = contacts.indexOf(contact);
                        if (index >= 0) {
                            contacts.remove(index);
                            notifyItemRemoved(index);
                        }
                    }
                });
    }

    @Override
    public void setItems(List<Contact> contacts) {
        // Null becomes an empty list so getItemCount and removals never see null; the whole list
        // is redrawn.
        this.contacts = contacts != null ? contacts : Collections.emptyList();
        notifyDataSetChanged();
    }

    /**
     * Views are filled in by ButterKnife from layout_contact_card.
     */
    class ViewHolder extends BaseViewHolder<Contact> {

        @BindView(R.id.category)
        TextView category;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.address)
        TextView address;


        @BindView(R.id.label_tel)
        TextView labelTel;

        @BindView(R.id.tel)
        TextView tel;

        @BindView(R.id.label_email)
        TextView labelEmail;

        @BindView(R.id.email)
        TextView email;

        @BindView(R.id.label_fax)
        TextView labelFax;

        @BindView(R.id.fax)
        TextView fax;

        @BindView(R.id.label_website)
        TextView labelWebsite;

        @BindView(R.id.website)
        TextView website;

        @BindView(R.id.officersCount)
        TextView officersCount;

        @BindView(R.id.call)
        ImageButton call;

        @BindView(R.id.send_email)
        ImageButton sendEmail;

        @BindView(R.id.add_contact)
        ImageButton addContact;

        @BindView(R.id.add_favorite)
        ImageButton addFavorite;

        @BindView(R.id.rvOfficers)
        RecyclerView rvOfficers;

        /** The count's colors from the layout, put back for an inactive contact. */
        final ColorStateList officersCountColors;

        ViewHolder(View itemView) {
            super(itemView);
            // Binding must run before the colors are read, since officersCount is null until then.
            ButterKnife.bind(this, itemView);
            officersCountColors = officersCount.getTextColors();
        }

    }
}
