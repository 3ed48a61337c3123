/*
 * Lists the sort choices for the companies list, each pairing a label string resource with a field
 * and an order through the Sort interface; both constants sort on the update date, newest or
 * oldest first.
 */
package com.dortevan.trp.ui.companies;

import android.support.annotation.StringRes;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.predicate.Sort;

public enum CompaniesSort implements Sort {

    UPDATED_DATE_DESC(R.string.latest_updated_date, CompaniesField.UPDATED_DATE, Order.DESC),
    UPDATED_DATE_ASC(R.string.oldest_updated_date, CompaniesField.UPDATED_DATE, Order.ASC);


    private int labelId;
    private Field field;
    private Order order;

    CompaniesSort(@StringRes int labelId, Field field, Order order) {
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


    /**
     * Sortable company fields, each carrying the string value that getValue returns for the sort;
     * only UPDATED_DATE is referenced by the constants above.
     */
    enum CompaniesField implements Field {

        UPDATED_DATE("UpdatedDate"),
        COMPANY_NAME("CompanyName"),
        PRIMARY_SECTOR("Sector"),
        COUNTRY("Country"),
        OWNERSHIP_TYPE("Ownership");

        CompaniesField(String value) {
            this.value = value;
        }


        private String value;

        @Override
        public String getValue() {
            return value;
        }
    }
}
