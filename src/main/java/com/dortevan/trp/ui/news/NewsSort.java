/*
 * Lists the ways a news list can be sorted, each pairing a string resource label with a field and
 * an order through the Sort interface. Both constants sort on the publication date, newest first
 * or oldest first. NewsField names news fields, each carrying a fixed value string that getValue
 * returns.
 */
package com.dortevan.trp.ui.news;

import android.support.annotation.StringRes;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.predicate.Sort;

public enum NewsSort implements Sort {

    PUBLISHED_DATE_DESC(R.string.latest_published_date, NewsField.PUBLISHED_DATE, Order.DESC),
    PUBLISHED_DATE_ASC(R.string.oldest_published_date, NewsField.PUBLISHED_DATE, Order.ASC);

    private int labelId;
    private Field field;
    private Order order;

    NewsSort(@StringRes int labelId, Field field, Order order) {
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


    enum NewsField implements Field {
        PUBLISHED_DATE("TransmissionedAt"),
        PROVIDER("Source"),
        SECTOR("PrimarySectorId"),
        COUNTRY("CountryName");

        private String value;

        NewsField(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
