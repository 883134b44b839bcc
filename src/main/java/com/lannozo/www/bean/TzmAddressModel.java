package com.lannozo.www.bean;

import java.io.Serializable;

/**
 * A delivery address of the user; isRemote "1" marks a remote area.
 */
public class TzmAddressModel implements Serializable {
    public Long addId;
    public String isRemote;
    public String name;
    public String tel;
    public String address;
}
