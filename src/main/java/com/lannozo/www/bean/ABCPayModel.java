package com.lannozo.www.bean;

/**
 * The bank payment answer (the pay screen only declares it).
 */
public class ABCPayModel {
}
