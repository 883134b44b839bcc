package com.lannozo.www.bean;

/**
 * A focus banner (the presenter keeps a list of them).
 */
public class TzmFocusModel {
}
