package com.lannozo.www.bean;

/**
 * The payment parameters of a monthly settlement for the chosen method, as an order's are.
 */
public class MonthlyOrderAddModel extends OrderAddModel {
}
