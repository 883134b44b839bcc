/*
 * Wraps a page of settlements in rows. Each SettleData has an id, a month label, an order count, a
 * double total and an int status.
 */
package com.lannozo.www.bean;

import java.util.ArrayList;

/**
 * A page of the user's monthly settlements.
 */
public class MonthlyOrderSettlementModel {
    private ArrayList<SettleData> rows;

    public ArrayList<SettleData> getRows() {
        return rows;
    }

    public static class SettleData {
        public int id;
        public String settlementMonthStr;
        public int orderIdsNumber;
        public double totalAmount;
        public int status;
    }
}
