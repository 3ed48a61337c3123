/*
 * Looks up every view of one contact card in the holder's item view and stores it in the holder's
 * fields: category, name and address, four label-and-value pairs for phone, e-mail, fax and
 * website, an officers count, four action buttons and the nested officers list. unbind nulls the
 * same seventeen fields. This binding only assigns fields and attaches no listeners.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

/**
 * Binds the contact card row; every view is required.
 */
public class ContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactsAdapter.ViewHolder target;

  @UiThread
  public ContactsAdapter$ViewHolder_ViewBinding(ContactsAdapter.ViewHolder target, View source) {
    // source is the card's item view; the views are assigned in the order listed, and the first
    // missing or mistyped id stops the rest with an exception naming that field.
    this.target = target;

    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.labelTel = Utils.findRequiredViewAsType(source, R.id.label_tel, "field 'labelTel'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.labelEmail = Utils.findRequiredViewAsType(source, R.id.label_email, "field 'labelEmail'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.labelFax = Utils.findRequiredViewAsType(source, R.id.label_fax, "field 'labelFax'", TextView.class);
    target.fax = Utils.findRequiredViewAsType(source, R.id.fax, "field 'fax'", TextView.class);
    target.labelWebsite = Utils.findRequiredViewAsType(source, R.id.label_website, "field 'labelWebsite'", TextView.class);
    target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", TextView.class);
    target.officersCount = Utils.findRequiredViewAsType(source, R.id.officersCount, "field 'officersCount'", TextView.class);
    // The four buttons are bound as ImageButton, so the layout must use that class or a subclass
    // for call, send e-mail, add contact and favourite.
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", ImageButton.class);
    target.sendEmail = Utils.findRequiredViewAsType(source, R.id.send_email, "field 'sendEmail'", ImageButton.class);
    target.addContact = Utils.findRequiredViewAsType(source, R.id.add_contact, "field 'addContact'", ImageButton.class);
    target.addFavorite = Utils.findRequiredViewAsType(source, R.id.add_favorite, "field 'addFavorite'", ImageButton.class);
    // rvOfficers is a RecyclerView nested inside the card row.
    target.rvOfficers = Utils.findRequiredViewAsType(source, R.id.rvOfficers, "field 'rvOfficers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.category = null;
    target.name = null;
    target.address = null;
    target.labelTel = null;
    target.tel = null;
    target.labelEmail = null;
    target.email = null;
    target.labelFax = null;
    target.fax = null;
    target.labelWebsite = null;
    target.website = null;
    target.officersCount = null;
    target.call = null;
    target.sendEmail = null;
    target.addContact = null;
    target.addFavorite = null;
    target.rvOfficers = null;
  }
}
