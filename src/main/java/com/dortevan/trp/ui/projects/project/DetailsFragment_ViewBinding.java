/*
 * Connects DetailsFragment's view fields to the views under a given root. The constructor looks up
 * twelve divider views and twenty-seven text views by id and stores each one in the matching
 * fragment field. unbind sets all thirty-nine fields back to null. The fragment's fields stay null
 * until this constructor runs, and onViewCreated reads them, so binding must come first. unbind
 * may be called only once, because the target field is the marker of a live binding.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

public class DetailsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this value is what makes a second unbind throw.
   */
  private DetailsFragment target;

  @UiThread
  public DetailsFragment_ViewBinding(DetailsFragment target, View source) {
    this.target = target;

    // Dividers are stored as plain View with no class check. There is none for financing source,
    // matching the fragment, which has no such field.
    target.backgroundDiv = Utils.findRequiredView(source, R.id.div_background, "field 'backgroundDiv'");
    target.scopeofworkDiv = Utils.findRequiredView(source, R.id.div_scopeofwork, "field 'scopeofworkDiv'");
    target.akaDiv = Utils.findRequiredView(source, R.id.div_aka, "field 'akaDiv'");
    target.countryDiv = Utils.findRequiredView(source, R.id.div_country, "field 'countryDiv'");
    target.primarySectorDiv = Utils.findRequiredView(source, R.id.div_primarySector, "field 'primarySectorDiv'");
    target.facilityTypeDiv = Utils.findRequiredView(source, R.id.div_facilityType, "field 'facilityTypeDiv'");
    target.contractTypeDiv = Utils.findRequiredView(source, R.id.div_contractType, "field 'contractTypeDiv'");
    target.capacityDiv = Utils.findRequiredView(source, R.id.div_capacity, "field 'capacityDiv'");
    target.ownershipTypeDiv = Utils.findRequiredView(source, R.id.div_ownershipType, "field 'ownershipTypeDiv'");
    target.projectTypeDiv = Utils.findRequiredView(source, R.id.div_projectType, "field 'projectTypeDiv'");
    target.valueDiv = Utils.findRequiredView(source, R.id.div_value, "field 'valueDiv'");
    target.propertySegmentDiv = Utils.findRequiredView(source, R.id.div_propertySegment, "field 'propertySegmentDiv'");
    // aboutLabel is bound like the rest, so the layout must contain label_about even though the
    // fragment only changes its alpha.
    target.scopeofwork = Utils.findRequiredViewAsType(source, R.id.scopeofwork, "field 'scopeofwork'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", TextView.class);
    target.aboutLabel = Utils.findRequiredViewAsType(source, R.id.label_about, "field 'aboutLabel'", TextView.class);
    target.scopeOfWorkLabel = Utils.findRequiredViewAsType(source, R.id.label_scopeofwork, "field 'scopeOfWorkLabel'", TextView.class);
    target.backgroundLabel = Utils.findRequiredViewAsType(source, R.id.label_background, "field 'backgroundLabel'", TextView.class);
    target.aka = Utils.findRequiredViewAsType(source, R.id.aka, "field 'aka'", TextView.class);
    target.akaLabel = Utils.findRequiredViewAsType(source, R.id.label_aka, "field 'akaLabel'", TextView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
    target.countryLabel = Utils.findRequiredViewAsType(source, R.id.label_country, "field 'countryLabel'", TextView.class);
    target.primarySector = Utils.findRequiredViewAsType(source, R.id.primarySector, "field 'primarySector'", TextView.class);
    target.primarySectorLabel = Utils.findRequiredViewAsType(source, R.id.label_primarySector, "field 'primarySectorLabel'", TextView.class);
    target.facilityType = Utils.findRequiredViewAsType(source, R.id.facilityType, "field 'facilityType'", TextView.class);
    target.facilityTypeLabel = Utils.findRequiredViewAsType(source, R.id.label_facilityType, "field 'facilityTypeLabel'", TextView.class);
    target.contractType = Utils.findRequiredViewAsType(source, R.id.contractType, "field 'contractType'", TextView.class);
    target.contractTypeLabel = Utils.findRequiredViewAsType(source, R.id.label_contractType, "field 'contractTypeLabel'", TextView.class);
    target.capacity = Utils.findRequiredViewAsType(source, R.id.capacity, "field 'capacity'", TextView.class);
    target.capacityLabel = Utils.findRequiredViewAsType(source, R.id.label_capacity, "field 'capacityLabel'", TextView.class);
    target.ownershipType = Utils.findRequiredViewAsType(source, R.id.ownershipType, "field 'ownershipType'", TextView.class);
    target.ownershipTypeLabel = Utils.findRequiredViewAsType(source, R.id.label_ownershipType, "field 'ownershipTypeLabel'", TextView.class);
    target.projectType = Utils.findRequiredViewAsType(source, R.id.projectType, "field 'projectType'", TextView.class);
    target.projectTypeLabel = Utils.findRequiredViewAsType(source, R.id.label_projectType, "field 'projectTypeLabel'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.valueLabel = Utils.findRequiredViewAsType(source, R.id.label_value, "field 'valueLabel'", TextView.class);
    target.financingSource = Utils.findRequiredViewAsType(source, R.id.financingSource, "field 'financingSource'", TextView.class);
    target.financingSourceLabel = Utils.findRequiredViewAsType(source, R.id.label_financingSource, "field 'financingSourceLabel'", TextView.class);
    target.propertySegment = Utils.findRequiredViewAsType(source, R.id.propertySegment, "field 'propertySegment'", TextView.class);
    target.propertySegmentLabel = Utils.findRequiredViewAsType(source, R.id.label_propertySegment, "field 'propertySegmentLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is taken into a local and the field is cleared before the view fields, so any
    // later call finds null and throws IllegalStateException.
    DetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment keeps no reference to its views, and every read of these fields
    // returns null until a new binding is created.
    target.backgroundDiv = null;
    target.scopeofworkDiv = null;
    target.akaDiv = null;
    target.countryDiv = null;
    target.primarySectorDiv = null;
    target.facilityTypeDiv = null;
    target.contractTypeDiv = null;
    target.capacityDiv = null;
    target.ownershipTypeDiv = null;
    target.projectTypeDiv = null;
    target.valueDiv = null;
    target.propertySegmentDiv = null;
    target.scopeofwork = null;
    target.background = null;
    target.aboutLabel = null;
    target.scopeOfWorkLabel = null;
    target.backgroundLabel = null;
    target.aka = null;
    target.akaLabel = null;
    target.country = null;
    target.countryLabel = null;
    target.primarySector = null;
    target.primarySectorLabel = null;
    target.facilityType = null;
    target.facilityTypeLabel = null;
    target.contractType = null;
    target.contractTypeLabel = null;
    target.capacity = null;
    target.capacityLabel = null;
    target.ownershipType = null;
    target.ownershipTypeLabel = null;
    target.projectType = null;
    target.projectTypeLabel = null;
    target.value = null;
    target.valueLabel = null;
    target.financingSource = null;
    target.financingSourceLabel = null;
    target.propertySegment = null;
    target.propertySegmentLabel = null;
  }
}
