/*
 * Fixed sort choices for the projects list, each pairing a string-resource label with a field and
 * a direction and exposed through the Sort interface. ProjectsField supplies the string value for
 * each sortable field.
 */
package com.dortevan.trp.ui.projects;

import android.support.annotation.StringRes;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.predicate.Sort;

public enum ProjectsSort implements Sort {
    START_DATE_DESC(R.string.latest_start_date, ProjectsField.START_DATE, Order.DESC),
    START_DATE_ASC(R.string.oldest_start_date, ProjectsField.START_DATE, Order.ASC),
    PROJECT_VALUE_DESC(R.string.highest_project_value, ProjectsField.VALUE, Order.DESC),
    PROJECT_VALUE_ASC(R.string.lowest_project_value, ProjectsField.VALUE, Order.ASC);

    private int labelId;
    private Field field;
    private Order order;

    ProjectsSort(@StringRes int labelId, Field field, Order order) {
        this.labelId = labelId;
        this.field = field;
        this.order = order;
    }

    @Override
    public int getLabelId() {
        return labelId;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    enum ProjectsField implements Field {
        START_DATE("StartDate"),
        VALUE("Value");

        /**
         * Returned by getValue; for example, START_DATE gives "StartDate" and VALUE gives "Value".
         */
        private String value;

        ProjectsField(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
