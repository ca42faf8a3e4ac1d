/*
 * Wraps a single pin string, which stays null until setSmspin is called; toString embeds its
 * current value.
 */
package com.alritia.psd.tracupdate.objects;

public class Object_smsPin {
    private String smspin;

    public String getSmspin() {
        return smspin;
    }

    public void setSmspin(String smspin) {
        this.smspin = smspin;
    }

    @Override
    public String toString() {
        return "Object_registration{" +
                " smspin='" + smspin + '\'' +
                '}';
    }
}
