/*
 * Holds the fields of one registration form as plain text values, read and written through getters
 * and setters; nothing is checked or converted on the way in or out.
 */
package com.alritia.psd.tracupdate.objects;

/**
 * A fresh instance has every field null until it is set.
 */
public class Object_registration {
    private String fname;
    private String mobile;
    private String email;
    private String gender;
    private String date_of_birth;
    private String password;
    private String smspin;
    private String smspinstatus;
    private String ime;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmspin() {
        return smspin;
    }

    public void setSmspin(String smspin) {
        this.smspin = smspin;
    }

    public String getSmspinstatus() {
        return smspinstatus;
    }

    public void setSmspinstatus(String smspinstatus) {
        this.smspinstatus = smspinstatus;
    }

    public String getIme() {
        return ime;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }
}
