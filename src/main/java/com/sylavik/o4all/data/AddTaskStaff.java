package com.sylavik.o4all.data;

/**
 * A staff member who can be given a task. MyNotifications reuses it for a notification:
 * id, text (user_type), date (user_name) and the checked flag.
 */
public class AddTaskStaff {

    String id;
    String user_type;
    String user_name;
    boolean checked;

    public AddTaskStaff(String id, String user_type, String user_name, boolean checked) {
        this.id = id;
        this.user_type = user_type;
        this.user_name = user_name;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
