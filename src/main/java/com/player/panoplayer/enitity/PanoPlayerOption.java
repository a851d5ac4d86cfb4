/*
 * A key/value option tagged with an option type. Values are kept as strings, and optionValueType
 * records whether the value came in as a String or as a long.
 */
package com.player.panoplayer.enitity;

import android.text.TextUtils;

public class PanoPlayerOption {
    public PanoPlayerOptionType optionType;
    public String key;
    public String value;
    public Class optionValueType;
    public PanoPlayerOption(PanoPlayerOptionType optionType, String key, String value) {
        this.optionType = optionType;
        this.key = key;
        this.value = value;
        this.optionValueType = String.class;
    }

    /**
     * The long is stored as its decimal text, so 5000 becomes "5000", and isLongValue then reports
     * true for this option.
     */
    public PanoPlayerOption(PanoPlayerOptionType optionType, String key, long value) {
        this.optionType = optionType;
        this.key = key;
        this.value = String.valueOf(value);
        this.optionValueType = Long.class;
    }

    /**
     * Returns the enum's ordinal, so reordering the PanoPlayerOptionType constants changes the
     * number returned.
     */
    public int  getOptionType() {
        return this.optionType.ordinal();
    }

    /**
     * Valid only when the type, value class, key and value are all set and neither key nor value
     * is empty. For example, an option built with key "" fails.
     */
    public boolean isValidate() {
        if (this.optionType == null)
            return false;
        if (this.key == null || TextUtils.isEmpty(key))
            return false;
        if (this.optionValueType == null)
            return false;
        if (this.value == null || TextUtils.isEmpty(value))
            return false;
        return true;
    }
    public boolean isLongValue(){
        return this.optionValueType == Long.class;
    }
}
