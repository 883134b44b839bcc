package com.lannozo.www.bean;

/**
 * The envelope of every answer of the shop's server.
 */
public class BaseModel<T> {

    public boolean success;

    public T result;

    public String error_msg;
}
