package com.sylavik.o4all.data;

/**
 * One receiver of a mail: id, name and user type.
 */
public class MessageReceiver {

    String to_id;
    String to_name;
    String to_type;

    public MessageReceiver(String to_id, String to_name, String to_type) {
        this.to_id = to_id;
        this.to_name = to_name;
        this.to_type = to_type;
    }

    public String getTo_id() {
        return to_id;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getTo_type() {
        return to_type;
    }
}
