/*
 * Has a single field, num, an int that stays 0 until it is filled.
 */
package com.lannozo.www.bean;

public class TzmMyCartNumModel {
    public int num;
}
