package com.lannozo.www.bean;

/**
 * A help entry: its title, and the text shown on its detail page.
 */
public class HelpCenterModel {

    public int id;
    public String title;
    public String content;
}
