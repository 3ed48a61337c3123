package com.dortevan.trp.ui.search;

import android.view.View;

import com.dortevan.trp.logic.model.Employee;
import com.dortevan.trp.logic.model.SearchOfficer;
import com.dortevan.trp.ui.companies.company.EmployeesAdapter;
import com.dortevan.trp.util.OpenUtils;

/**
 * Contact search rows: the employee rows, with the officer's full name and its own contact card.
 */
public class SearchOfficersAdapter extends EmployeesAdapter {

    @Override
    protected String name(Employee officer) {
        return ((SearchOfficer) officer).getFullName();
    }

    @Override
    protected void addContact(View view, Employee officer) {
        OpenUtils.addContact(view, (SearchOfficer) officer);
    }
}
