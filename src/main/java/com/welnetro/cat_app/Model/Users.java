/*
 * Holds one user profile as four strings. The full constructor sets all four at once, while the
 * empty constructor and the setters let a database snapshot fill them.
 */
package com.welnetro.cat_app.Model;

/**
 * One user's profile, stored under Users/uid.
 */
public class Users {
    String namaLengkap, email, uid, nomorTelpon;

    public Users(String namaLengkap, String email, String uid, String nomorTelpon) {
        this.namaLengkap = namaLengkap;
        this.email = email;
        this.uid = uid;
        this.nomorTelpon = nomorTelpon;
    }

    /**
     * Needed by DataSnapshot.getValue, which builds the object before calling the setters.
     */
    public Users(){

    }

    public String getNamaLengkap() {
        return namaLengkap;
    }

    public void setNamaLengkap(String namaLengkap) {
        this.namaLengkap = namaLengkap;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNomorTelpon() {
        return nomorTelpon;
    }

    public void setNomorTelpon(String nomorTelpon) {
        this.nomorTelpon = nomorTelpon;
    }
}
