/*
 * Wraps one page of pickup sites in rows. Each RowsBean carries the site's id, name, address,
 * phone and a ready-made distance label, plus isCheck for the chosen site and hasInventory.
 */
package com.lannozo.www.bean;

import java.util.List;

/**
 * A page of pickup sites near the user, nearest first.
 */
public class MentionBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int id;
        private String name;
        private String address;
        private String phone;
        private String distanceName;
        private boolean isCheck;
        private int hasInventory;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getDistanceName() {
            return distanceName;
        }

        /**
         * The getter is named getIsCheck after the field, not isCheck.
         */
        public boolean getIsCheck() {
            return isCheck;
        }

        /**
         * hasInventory is an int rather than a boolean, so callers compare it with a number.
         */
        public int getHasInventory() {
            return hasInventory;
        }
    }
}
