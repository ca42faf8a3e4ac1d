/*
 * Holds one chat message in public fields, alongside the string keys for a message list and for
 * each message's parts.
 */
package com.alritia.psd.tracupdate.chat.types;

public class MessageInfo
{
    public static final String MESSAGE_LIST = "messageList";

    /**
     * The key's value is "from", so code that looks up USERID reads or writes a "from" entry.
     */
    public static final String USERID = "from";
    public static final String FROMNAME = "fromname";
    public static final String MESSAGETEXT = "text";
    public static final String SENDT = "sendt";
    /**
     * The key's value is "islocation", and the messagetype field holds that value.
     */
    public static final String MESSAGE_TYPE = "islocation";

    public String userid;
    public String fromname;
    public String messagetext;
    public String sendt;
    public String messagetype;
}
