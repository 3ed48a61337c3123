package com.dortevan.trp.logic.model.predicate;

import android.support.annotation.StringRes;

/**
 * A sort choice of a list: its label, the field and the direction sent to the server.
 */
public interface Sort {

    @StringRes
    int getLabelId();

    Field getField();

    Order getOrder();

    interface Field {
        String getValue();
    }

    enum Order {
        ASC("Asc"),
        DESC("Desc");

        private final String value;

        Order(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
