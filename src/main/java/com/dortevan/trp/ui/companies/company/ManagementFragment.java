/*
 * Shows a company's employees in three collapsible lists: board of directors, management and
 * everyone else. newInstance stores the company id in the arguments, and onViewCreated reads it
 * back, sets up one adapter per list and subscribes to the companies service's stream of requested
 * companies. Each company that passes the id filter is split by the type of each employee's first
 * position. A list is filled and shown only when its group is non-empty. getIcon and getTitle
 * supply the tab's drawable and string resources.
 */
package com.dortevan.trp.ui.companies.company;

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
import com.dortevan.trp.logic.model.Employee;
import com.dortevan.trp.logic.model.EmployeeType;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.TabFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import orwir.widget.expandable.layout.ExpandableLayout;

public class ManagementFragment extends TabFragment {

    /**
     * Build fragments through this method so that onViewCreated finds the company_id argument. A
     * null or empty id makes the fragment accept whichever company the service emits.
     */
    public static ManagementFragment newInstance(String companyId) {
        ManagementFragment fragment = new ManagementFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putString("company_id", companyId);
        return fragment;
    }

    @BindView(R.id.rvBoards)
    RecyclerView rvBoards;
    @BindView(R.id.elBoards)
    ExpandableLayout elBoards;
    @BindView(R.id.div_boards)
    View divBoards;
    @BindView(R.id.rvManagement)
    RecyclerView rvManagement;
    @BindView(R.id.elManagement)
    ExpandableLayout elManagement;
    @BindView(R.id.div_management)
    View divManagement;
    @BindView(R.id.rvOther)
    RecyclerView rvOther;
    @BindView(R.id.elOther)
    ExpandableLayout elOther;
    @BindView(R.id.div_other)
    View divOther;

    /**
     * Read from the arguments in onViewCreated and used only by the filter in the subscription.
     */
    private String companyId;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_management, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is non-null only when arguments were set, as newInstance does.
        companyId = getArguments().getString("company_id");

        rvBoards.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapters are local and final so the subscription lambda can fill them. Each list
        // keeps its own adapter for the life of this view.
        final EmployeesAdapter boardsAdapter = new EmployeesAdapter();
        rvBoards.setAdapter(boardsAdapter);

        rvManagement.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        final EmployeesAdapter managementAdapter = new EmployeesAdapter();
        rvManagement.setAdapter(managementAdapter);

        rvOther.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        final EmployeesAdapter otherAdapter = new EmployeesAdapter();
        rvOther.setAdapter(otherAdapter);

        // With nested scrolling off, touch scrolling goes to the enclosing layout rather than to
        // the lists.
        rvBoards.setNestedScrollingEnabled(false);
        rvManagement.setNestedScrollingEnabled(false);
        rvOther.setNestedScrollingEnabled(false);

        elBoards.getHeader().getView().setAlpha(0.5f);
        elManagement.getHeader().getView().setAlpha(0.5f);
        elOther.getHeader().getView().setAlpha(0.5f);

        // Gets the facade once, then switches to the stream of requested companies. The filter
        // passes every company when companyId is null or empty, and otherwise only the company
        // with a matching id. Results move to the main thread before any view is touched, and
        // bindToLifecycle ties the subscription to the fragment's lifecycle.
        AppFacade.with(getActivity())
                .flatMapPublisher(appFacade -> appFacade.getCompaniesService().requestedCompany())
                .filter(company -> TextUtils.isEmpty(companyId) || companyId.equals(company.getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(company -> {
                    // The lists are rebuilt on each emission, so a company emitted again replaces
                    // the previous grouping.
                    List<Employee> board = new ArrayList<>();
                    List<Employee> management = new ArrayList<>();
                    List<Employee> other = new ArrayList<>();
                    for (Employee emp : company.getEmployees()) {
                        // Only the first position decides the group, so every employee must have
                        // at least one position. For example, an employee whose positions are
                        // management and then board lands in management. Types that match neither
                        // name go to other.
                        if (emp.getPositions().get(0).getType().equals(EmployeeType.BOARD_OF_DIRECTORS.getName())) {
                            board.add(emp);
                        } else if (emp.getPositions().get(0).getType().equals(EmployeeType.MANAGEMENT.getName())) {
                            management.add(emp);
                        } else {
                            other.add(emp);
                        }
                    }
                    // An empty group hides both its section and its divider. Its adapter is not
                    // called, so it keeps whatever it last held while hidden.
                    if (Lists.isNotEmpty(board)) {
                        boardsAdapter.setEmployees(board, company);
                        elBoards.setVisibility(View.VISIBLE);
                        divBoards.setVisibility(View.VISIBLE);
                    } else {
                        elBoards.setVisibility(View.GONE);
                        divBoards.setVisibility(View.GONE);
                    }
                    if (Lists.isNotEmpty(management)) {
                        managementAdapter.setEmployees(management, company);
                        elManagement.setVisibility(View.VISIBLE);
                        divManagement.setVisibility(View.VISIBLE);
                    } else {
                        elManagement.setVisibility(View.GONE);
                        divManagement.setVisibility(View.GONE);
                    }
                    if (Lists.isNotEmpty(other)) {
                        otherAdapter.setEmployees(other, company);
                        elOther.setVisibility(View.VISIBLE);
                        divOther.setVisibility(View.VISIBLE);
                    } else {
                        elOther.setVisibility(View.GONE);
                        divOther.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * getIcon and getTitle return the drawable and string resource ids the tab container uses for
     * this page.
     */
    @Override
    public int getIcon() {
        return R.drawable.contacts_tab;
    }

    @Override
    public int getTitle() {
        return R.string.management;
    }

}
