/*
 * Looks up each view the details fragment uses in the inflated layout and stores it in the
 * fragment's fields, then clears those fields again on unbind. The constructor must run once on
 * the UI thread after the layout exists. unbind may then run once, after which the fragment no
 * longer holds the views. Both methods touch the same fields in the same order, so a field added
 * to one must be added to the other.
 */
package com.dortevan.trp.ui.companies.company;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

import orwir.widget.expandable.layout.ExpandableLayout;

public class DetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It becomes null once unbind has run, which is how a second
   * unbind is detected.
   */
  private DetailsFragment target;

  @UiThread
  public DetailsFragment_ViewBinding(DetailsFragment target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class. ButterKnife
    // throws IllegalStateException naming the quoted field when the id is missing or the view has
    // another type, so a layout lacking any of these ids fails here rather than later in the
    // fragment.
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
    target.labelTel = Utils.findRequiredViewAsType(source, R.id.label_tel, "field 'labelTel'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.labelFax = Utils.findRequiredViewAsType(source, R.id.label_fax, "field 'labelFax'", TextView.class);
    target.fax = Utils.findRequiredViewAsType(source, R.id.fax, "field 'fax'", TextView.class);
    target.labelEmail = Utils.findRequiredViewAsType(source, R.id.label_email, "field 'labelEmail'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.labelWebsite = Utils.findRequiredViewAsType(source, R.id.label_website, "field 'labelWebsite'", TextView.class);
    target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", TextView.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", ImageButton.class);
    target.sendEmail = Utils.findRequiredViewAsType(source, R.id.send_email, "field 'sendEmail'", ImageButton.class);
    target.addContact = Utils.findRequiredViewAsType(source, R.id.add_contact, "field 'addContact'", ImageButton.class);
    target.labelOvwCountry = Utils.findRequiredViewAsType(source, R.id.label_ovw_country, "field 'labelOvwCountry'", TextView.class);
    target.ovwCountry = Utils.findRequiredViewAsType(source, R.id.ovw_country, "field 'ovwCountry'", TextView.class);
    // Divider fields need no cast, so findRequiredView returns a plain View. It still throws when
    // the id is absent.
    target.divOvwCountry = Utils.findRequiredView(source, R.id.div_ovw_country, "field 'divOvwCountry'");
    target.labelOvwOwnership = Utils.findRequiredViewAsType(source, R.id.label_ovw_ownership, "field 'labelOvwOwnership'", TextView.class);
    target.ovwOwnership = Utils.findRequiredViewAsType(source, R.id.ovw_ownership, "field 'ovwOwnership'", TextView.class);
    target.divOvwOwnership = Utils.findRequiredView(source, R.id.div_ovw_ownership, "field 'divOvwOwnership'");
    target.labelOvwCompanyType = Utils.findRequiredViewAsType(source, R.id.label_ovw_company_type, "field 'labelOvwCompanyType'", TextView.class);
    target.ovwCompanyType = Utils.findRequiredViewAsType(source, R.id.ovw_company_type, "field 'ovwCompanyType'", TextView.class);
    target.divOvwCompanyType = Utils.findRequiredView(source, R.id.div_ovw_company_type, "field 'divOvwCompanyType'");
    target.labelOvwPrimarySector = Utils.findRequiredViewAsType(source, R.id.label_ovw_primary_sector, "field 'labelOvwPrimarySector'", TextView.class);
    target.ovwPrimarySector = Utils.findRequiredViewAsType(source, R.id.ovw_primary_sector, "field 'ovwPrimarySector'", TextView.class);
    target.divOvwPrimarySector = Utils.findRequiredView(source, R.id.div_ovw_primary_sector, "field 'divOvwPrimarySector'");
    // The field name and the id differ in case (SubSector against subsector). The binding goes by
    // the id, so renaming either side has to keep this pairing.
    target.labelOvwPrimarySubSector = Utils.findRequiredViewAsType(source, R.id.label_ovw_primary_subsector, "field 'labelOvwPrimarySubSector'", TextView.class);
    target.ovwPrimarySubSector = Utils.findRequiredViewAsType(source, R.id.ovw_primary_subsector, "field 'ovwPrimarySubSector'", TextView.class);
    // The shareholders and subsidiaries sections each bind an ExpandableLayout and a RecyclerView
    // as two separate fields.
    target.shareholdersLayout = Utils.findRequiredViewAsType(source, R.id.shareholders_layout, "field 'shareholdersLayout'", ExpandableLayout.class);
    target.shareholders = Utils.findRequiredViewAsType(source, R.id.shareholders, "field 'shareholders'", RecyclerView.class);
    target.subsidiariesLayout = Utils.findRequiredViewAsType(source, R.id.subsidiaries_layout, "field 'subsidiariesLayout'", ExpandableLayout.class);
    target.subsidiaries = Utils.findRequiredViewAsType(source, R.id.subsidiaries, "field 'subsidiaries'", RecyclerView.class);
    target.shareAndSubsLabel = Utils.findRequiredViewAsType(source, R.id.label_share_and_subs, "field 'shareAndSubsLabel'", TextView.class);
    // The field operations maps to the id companyOperations, the only camel-case id in this
    // constructor.
    target.operations = Utils.findRequiredViewAsType(source, R.id.companyOperations, "field 'operations'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local first, so the guard and the clearing work on one reference
    // even though the field is nulled on the next lines.
    DetailsFragment target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the fragment's references to the views while the fragment
    // object lives on. Fragment code that reads these fields after unbind sees null.
    target.address = null;
    target.country = null;
    target.labelTel = null;
    target.tel = null;
    target.labelFax = null;
    target.fax = null;
    target.labelEmail = null;
    target.email = null;
    target.labelWebsite = null;
    target.website = null;
    target.call = null;
    target.sendEmail = null;
    target.addContact = null;
    target.labelOvwCountry = null;
    target.ovwCountry = null;
    target.divOvwCountry = null;
    target.labelOvwOwnership = null;
    target.ovwOwnership = null;
    target.divOvwOwnership = null;
    target.labelOvwCompanyType = null;
    target.ovwCompanyType = null;
    target.divOvwCompanyType = null;
    target.labelOvwPrimarySector = null;
    target.ovwPrimarySector = null;
    target.divOvwPrimarySector = null;
    target.labelOvwPrimarySubSector = null;
    target.ovwPrimarySubSector = null;
    target.shareholdersLayout = null;
    target.shareholders = null;
    target.subsidiariesLayout = null;
    target.subsidiaries = null;
    target.shareAndSubsLabel = null;
    target.operations = null;
  }
}
