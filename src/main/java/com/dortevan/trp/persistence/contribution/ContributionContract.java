/*
 * Names the contribution table, its columns and the column set read back by queries.
 */
package com.dortevan.trp.persistence.contribution;

public class ContributionContract {

    public static final String TABLE_NAME = "contribution";
    public static final String[] PROJECTION = {Col.ID, Col.USER_ID, Col.JSON};

    private ContributionContract() {}

    public static final class Col {

        /**
         * rowid is SQLite's implicit row identifier, so the table needs no declared id column for
         * it.
         */
        public static final String ID = "rowid";
        public static final String USER_ID = "user_id";
        public static final String JSON = "json";

    }

}
