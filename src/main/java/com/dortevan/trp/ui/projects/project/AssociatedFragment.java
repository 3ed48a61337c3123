/*
 * Shows a project's associated-project tree as a tab: two totals and a list rooted at the master
 * project. Once the view exists it reads the project id from its arguments and subscribes to the
 * projects service's stream of requested projects. It keeps only matching projects and, on the
 * main thread, fills both counts and installs a fresh adapter for each one.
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
import android.widget.TextView;

import butterknife.BindView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.AssociatedProjectTree;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.TabFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AssociatedFragment extends TabFragment {

  @BindView(R.id.package_count)
  TextView packageCount;
  @BindView(R.id.contract_count)
  TextView contractCount;
  @BindView(R.id.associated)
  RecyclerView associatedView;
  private String projectId;

  /**
   * Builds the tab for one project id, which travels in the arguments Bundle under "project_id" so
   * onViewCreated can read it back. The key is written after setArguments and still reaches the
   * fragment, because the fragment holds this same Bundle object.
   */
  public static AssociatedFragment newInstance(String projectId) {
    AssociatedFragment associatedFragment = new AssociatedFragment();
    Bundle args = new Bundle();
    associatedFragment.setArguments(args);
    args.putString("project_id", projectId);
    return associatedFragment;
  }

  /**
   * Icon and title are resource ids the tab host uses to label this fragment.
   */
  @Override
  public int getIcon() {
    return R.drawable.associated_tab;
  }

  @Override
  public int getTitle() {
    return R.string.associated;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_associated, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    projectId = getArguments().getString("project_id");
    // A null or empty projectId lets every requested project through; otherwise a project with id
    // "42" passes only when projectId is "42". Results are moved to the main thread before any
    // view is touched.
    AppFacade.with(getContext())
        .flatMapPublisher(facade -> facade.getProjectsService().requestedProject())
        .filter(project -> TextUtils.isEmpty(projectId) || projectId.equals(project.getId()))
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .subscribe(project -> {
          // Each emission rebuilds the counts and the list from scratch, so a repeated or updated
          // project replaces what is shown rather than adding to it.
          AssociatedProjectTree associatedProjectTree = project.getAssociatedProjectTree();
          packageCount.setText(String.valueOf(associatedProjectTree.getTotalPackageProjects()));
          contractCount.setText(String.valueOf(associatedProjectTree.getTotalContractProjects()));
          // The adapter is rooted at the tree's master project, and a new layout manager is set
          // alongside it on every emission.
          AssociatedAdapter associatedAdapter = new AssociatedAdapter(project.getAssociatedProjectTree()
              .getMasterProject());
          associatedView.setLayoutManager(new LinearLayoutManager(getContext()));
          associatedView.setAdapter(associatedAdapter);
        });
  }
}
