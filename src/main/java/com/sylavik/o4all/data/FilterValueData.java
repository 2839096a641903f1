package com.sylavik.o4all.data;

/**
 * One choice in a filter list: its id, the text shown and whether it is ticked.
 */
public class FilterValueData {

    String id;
    String value;
    boolean checked;

    public FilterValueData(String id, String value, boolean checked) {
        this.id = id;
        this.value = value;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
