package com.alritia.psd.tracupdate.objects;

/**
 * One conversation on the chat dashboard: the friend's id and name, the last message and
 * whether it is read ("0" unread).
 */
public class MessageHistory {
    String id, name, message, isread;

    /**
     * isread stays the string it was given, so unread is the text "0", not the number 0.
     */
    public MessageHistory(String id, String name, String message, String isread) {
        this.id = id;
        this.name = name;
        this.message = message;
        this.isread = isread;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getIsread() {
        return isread;
    }
}
