/*
 * Shows employees as RecyclerView rows and handles each row's buttons. Add-contact passes the
 * employee and the stored company on to OpenUtils. The favourite button toggles through
 * FavBuilder, and its callback updates the employee's favoriteId and the button state.
 * setEmployees stores the company before setItems swaps the list and redraws every row, so
 * contacts added afterwards see that company. When isRemoveIfUnfavorite is true, unfavouriting
 * first asks for confirmation and then drops the row.
 */
package com.dortevan.trp.ui.companies.company;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Employee;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.BaseAdapter;
import com.dortevan.trp.ui.base.BaseViewHolder;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.OpenUtils;

import java.util.Collections;
import java.util.List;

/**
 * Employee rows: name, first position title, add-to-contacts and favourite buttons. The company,
 * when known, fills in missing phones and e-mails of the saved contact.
 */
public class EmployeesAdapter extends BaseAdapter<Employee, EmployeesAdapter.ViewHolder> {

    /**
     * Sent with every favourite toggle as the item type; all rows share it.
     */
    private final String type = "Officer";
    /**
     * Rows can be removed only if the list given to setItems supports remove; the empty default
     * never reaches removal, because no index is found in it.
     */
    private List<Employee> employees = Collections.emptyList();
    private Company company;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_employee, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Employee employee = employees.get(position);
        holder.name.setText(name(employee));
        // Only the first position's title is shown; a null or empty list of positions leaves the
        // line blank.
        holder.position.setText(Lists.isNotEmpty(employee.getPositions()) ? employee.getPositions().get(0).getTitle() : "");
        // Listeners are set again on every bind and capture this row's employee, so a recycled
        // holder never acts on the employee it showed before.
        holder.addContact.setOnClickListener(v -> addContact(v, employee));
        holder.addFavorite.setSelected(employee.getFavoriteId() != null);
        holder.addFavorite.setOnClickListener(v -> {
            // Confirmation is asked only when the click would also drop the row. Adding a
            // favourite, or unfavouriting in a list that keeps its rows, toggles at once.
            if (isRemoveIfUnfavorite() && employee.getFavoriteId() != null) {
                new AlertDialog.Builder(v.getContext())
                        .setMessage(R.string.ask_remove_from_favorites)
                        .setPositiveButton(R.string.delete, (dialog, which) -> onFavoriteClick(holder, employee))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
            } else {
                onFavoriteClick(holder, employee);
            }
        });
    }

    protected String name(Employee employee) {
        // Protected so subclasses can change the label; a null name part appears as "null" through
        // string concatenation.
        return employee.getFirstName() + " " + employee.getLastName();
    }

    protected void addContact(View view, Employee employee) {
        OpenUtils.addContact(view, employee, company);
    }

    private void onFavoriteClick(ViewHolder holder, Employee employee) {
        FavBuilder.with((BaseActivity) holder.itemView.getContext())
                .itemId(employee.getId())
                .type(type)
                .favoriteId(employee.getFavoriteId())
                .toggle(favorite -> {
                    // A null favorite means the item is no longer a favourite, so the id is
                    // cleared and the next click adds it again.
                    employee.setFavoriteId(favorite != null ? favorite.getId() : null);
                    holder.addFavorite.setSelected(favorite != null);
                    // Looked up again instead of using the bound position, because rows may have
                    // moved or been removed since the click; -1 means the employee is already gone
                    // and nothing is removed.
                    int index = employees.indexOf(employee);
                    if (favorite == null && isRemoveIfUnfavorite() && index >= 0) {
                        employees.remove(index);
                        // Only this row is announced as removed, so the list animates it rather
                        // than redrawing every row.
                        notifyItemRemoved(index);
                    }
                });
    }

    public void setEmployees(List<Employee> employees, Company company) {
        this.company = company;
        setItems(employees);
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    @Override
    public void setItems(List<Employee> employees) {
        // Null becomes the empty list so that getItemCount and binding never meet null; any other
        // list is kept as the same object, not copied.
        this.employees = employees == null ? Collections.<Employee>emptyList() : employees;
        notifyDataSetChanged();
    }

    static class ViewHolder extends BaseViewHolder<Employee> {
        final TextView name, position;
        final View addContact, addFavorite;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            position = itemView.findViewById(R.id.position);
            addContact = itemView.findViewById(R.id.add_contact);
            addFavorite = itemView.findViewById(R.id.add_favorite);
        }
    }
}
