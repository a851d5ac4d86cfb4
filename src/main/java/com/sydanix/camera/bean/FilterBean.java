package com.sydanix.camera.bean;

/**
 * One filter of the filter sheet: type "0" is "no filter".
 */
public class FilterBean {
    public String type;
    public String name;
    public int icon;
    public boolean isSelect;
}
