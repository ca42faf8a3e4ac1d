package com.alritia.psd.tracupdate.objects;

/**
 * A phone contact; flag 1 marks a registered user of the app, whose user id is in id.
 */
public class Contacts {
    String name, number, id;
    int flag;

    public Contacts() {
    }

    /**
     * Only flag is set here; id stays null.
     */
    public Contacts(String name, String number, int flag) {
        this.name = name;
        this.number = number;
        this.flag = flag;
    }

    public Contacts(String name, String number, int flag, String id) {
        this(name, number, flag);
        this.id = id;
    }

    /**
     * Only id is set here, so flag is 0 and the contact is not marked as a registered user.
     */
    public Contacts(String name, String number, String id) {
        this.name = name;
        this.number = number;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }
}
