/*
 * Shows a project's contacts in six sections: owners, developers, shareholders, contractors,
 * consultants and subcontractors. Each section pairs an ExpandableLayout with a dimmed header, a
 * RecyclerView and a divider view. onViewCreated first prepares all six lists identically and then
 * subscribes to requested projects. For each matching project it swaps in new adapters and shows a
 * section only when that role's list has entries.
 */
package com.dortevan.trp.ui.projects.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.TabFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import orwir.widget.expandable.layout.ExpandableLayout;

public class ContactsFragment extends TabFragment {

  @BindView(R.id.rvOwner)
  RecyclerView rvOwner;
  @BindView(R.id.rvDeveloper)
  RecyclerView rvDeveloper;
  @BindView(R.id.rvShareholder)
  RecyclerView rvShareholder;
  @BindView(R.id.rvContractor)
  RecyclerView rvContractor;
  @BindView(R.id.rvConsultant)
  RecyclerView rvConsultant;
  @BindView(R.id.rvSubContractor)
  RecyclerView rvSubContractor;

  @BindView(R.id.elOwner)
  ExpandableLayout elOwner;
  @BindView(R.id.elDeveloper)
  ExpandableLayout elDeveloper;
  @BindView(R.id.elShareholder)
  ExpandableLayout elShareholder;
  @BindView(R.id.elContractor)
  ExpandableLayout elContractor;
  @BindView(R.id.elConsultant)
  ExpandableLayout elConsultant;
  @BindView(R.id.elSubContractor)
  ExpandableLayout elSubContractor;

  @BindView(R.id.div_owner)
  View divOwner;
  @BindView(R.id.div_developer)
  View divDeveloper;
  @BindView(R.id.div_shareholder)
  View divShareholder;
  @BindView(R.id.div_contractor)
  View divContractor;
  @BindView(R.id.div_consultant)
  View divConsultant;
  @BindView(R.id.div_subcontractor)
  View divSubContractor;

  private String projectId;

  /**
   * Builds the tab for one project id, stored under "project_id". The key is written after
   * setArguments and still arrives, because the fragment keeps this same Bundle.
   */
  public static ContactsFragment newInstance(String projectId) {
    ContactsFragment contactsFragment = new ContactsFragment();
    Bundle args = new Bundle();
    contactsFragment.setArguments(args);
    args.putString("project_id", projectId);
    return contactsFragment;
  }


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_project_contacts, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    projectId = getArguments().getString("project_id");
    // Each list gets its own vertical, non-reversed layout manager, and all six sections are set
    // up the same way.
    rvOwner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    rvDeveloper.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    rvShareholder.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    rvContractor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    rvConsultant.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    rvSubContractor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    // Nested scrolling is turned off on every list, so scroll gestures inside a list are not
    // dispatched as nested scrolls to a scrolling parent.
    rvOwner.setNestedScrollingEnabled(false);
    rvDeveloper.setNestedScrollingEnabled(false);
    rvShareholder.setNestedScrollingEnabled(false);
    rvContractor.setNestedScrollingEnabled(false);
    rvConsultant.setNestedScrollingEnabled(false);
    rvSubContractor.setNestedScrollingEnabled(false);

    // An adapter built without a list is attached before any data arrives. It stays in place for
    // any section whose list is empty, because the subscriber replaces adapters only for non-empty
    // lists.
    rvOwner.setAdapter(new ContactsAdapter());
    rvDeveloper.setAdapter(new ContactsAdapter());
    rvShareholder.setAdapter(new ContactsAdapter());
    rvContractor.setAdapter(new ContactsAdapter());
    rvConsultant.setAdapter(new ContactsAdapter());
    rvSubContractor.setAdapter(new ContactsAdapter());

    // All six section headers are drawn at half opacity (alpha 0.5).
    elOwner.getHeader().getView().setAlpha(0.5f);
    elDeveloper.getHeader().getView().setAlpha(0.5f);
    elShareholder.getHeader().getView().setAlpha(0.5f);
    elContractor.getHeader().getView().setAlpha(0.5f);
    elConsultant.getHeader().getView().setAlpha(0.5f);
    elSubContractor.getHeader().getView().setAlpha(0.5f);

    // Same filter as the associated tab: an empty id accepts any project, otherwise ids must
    // match. Lifecycle binding comes after the switch to the main thread, as in the other tabs.
    AppFacade.with(getActivity())
        .flatMapPublisher(facade -> facade.getProjectsService().requestedProject())
        .filter(project -> TextUtils.isEmpty(projectId) || projectId.equals(project.getId()))
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .subscribe(project -> {
          // Every role follows one rule. A non-empty list gets a new ContactsAdapter and makes the
          // section and its divider visible; otherwise both are set GONE, so they take no space.
          // Since both branches set visibility, a later emission can bring back a hidden section,
          // e.g. owners going from none to two entries.
          if (Lists.isNotEmpty(project.getOwners())) {
            rvOwner.setAdapter(new ContactsAdapter(project.getOwners()));
            elOwner.setVisibility(View.VISIBLE);
            divOwner.setVisibility(View.VISIBLE);
          } else {
            elOwner.setVisibility(View.GONE);
            divOwner.setVisibility(View.GONE);
          }

          if (Lists.isNotEmpty(project.getDevelopers())) {
            rvDeveloper.setAdapter(new ContactsAdapter(project.getDevelopers()));
            elDeveloper.setVisibility(View.VISIBLE);
            divDeveloper.setVisibility(View.VISIBLE);
          } else {
            elDeveloper.setVisibility(View.GONE);
            divDeveloper.setVisibility(View.GONE);
          }

          // Sections are checked independently, so any mix can be visible; a project with only
          // contractors shows one section and one divider.
          if (Lists.isNotEmpty(project.getShareholders())) {
            rvShareholder.setAdapter(new ContactsAdapter(project.getShareholders()));
            elShareholder.setVisibility(View.VISIBLE);
            divShareholder.setVisibility(View.VISIBLE);
          } else {
            elShareholder.setVisibility(View.GONE);
            divShareholder.setVisibility(View.GONE);
          }

          if (Lists.isNotEmpty(project.getContractors())) {
            rvContractor.setAdapter(new ContactsAdapter(project.getContractors()));
            elContractor.setVisibility(View.VISIBLE);
            divContractor.setVisibility(View.VISIBLE);
          } else {
            elContractor.setVisibility(View.GONE);
            divContractor.setVisibility(View.GONE);
          }

          if (Lists.isNotEmpty(project.getConsultants())) {
            rvConsultant.setAdapter(new ContactsAdapter(project.getConsultants()));
            elConsultant.setVisibility(View.VISIBLE);
            divConsultant.setVisibility(View.VISIBLE);
          } else {
            elConsultant.setVisibility(View.GONE);
            divConsultant.setVisibility(View.GONE);
          }

          // Subcontractors use the same show-or-hide rule as the five roles above.
          if (Lists.isNotEmpty(project.getSubContractors())) {
            rvSubContractor.setAdapter(new ContactsAdapter(project.getSubContractors()));
            elSubContractor.setVisibility(View.VISIBLE);
            divSubContractor.setVisibility(View.VISIBLE);
          } else {
            elSubContractor.setVisibility(View.GONE);
            divSubContractor.setVisibility(View.GONE);
          }
        });
  }

  /**
   * Icon and title are resource ids the tab host uses to label this fragment.
   */
  @Override
  public int getIcon() {
    return R.drawable.contacts_tab;
  }

  @Override
  public int getTitle() {
    return R.string.contacts;
  }
}
