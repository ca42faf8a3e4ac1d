package com.alritia.psd.tracupdate.objects;

/**
 * One chat bubble: its text, whether this user sent it, flag 1 for a shared location, and the
 * time shown under it.
 */
public class Message {
    String message, time;
    boolean isMine, isStatusMessage;
    int flag;

    /**
     * Text and sender only: flag stays 0 (not a shared location) and time stays null.
     */
    public Message(String message, boolean isMine) {
        this.message = message;
        this.isMine = isMine;
    }

    public Message(String message, boolean isMine, int flag, String time) {
        this(message, isMine);
        this.flag = flag;
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public boolean isMine() {
        return isMine;
    }

    public boolean isStatusMessage() {
        return isStatusMessage;
    }

    public int getFlag() {
        return flag;
    }
}
