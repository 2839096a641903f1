package com.sylavik.o4all.data;

/**
 * A task as listed in ViewTask; task_assigned_to_ids is a comma list of user ids.
 */
public class MyTaskData {

    String id;
    String created_by_user_id;
    String created_by_name;
    String task_date;
    String task_description;
    String assigned_to_me;
    String task_status;
    String task_assigned_to_ids;
    boolean checked;

    public MyTaskData(String id, String created_by_user_id, String created_by_name, String task_date, String task_description, String assigned_to_me, String task_status, String task_assigned_to_ids, boolean checked) {
        this.id = id;
        this.created_by_user_id = created_by_user_id;
        this.created_by_name = created_by_name;
        this.task_date = task_date;
        this.task_description = task_description;
        this.assigned_to_me = assigned_to_me;
        this.task_status = task_status;
        this.task_assigned_to_ids = task_assigned_to_ids;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getCreated_by_user_id() {
        return created_by_user_id;
    }

    public String getTask_date() {
        return task_date;
    }

    public String getTask_description() {
        return task_description;
    }

    public String getTask_status() {
        return task_status;
    }

    public String getTask_assigned_to_ids() {
        return task_assigned_to_ids;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
