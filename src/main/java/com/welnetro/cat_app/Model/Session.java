/*
 * Wraps the app's default SharedPreferences to store and read four string settings: theme mode,
 * user id, status and full name, each under its own fixed key.
 */
package com.welnetro.cat_app.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {
    private SharedPreferences prefs;
    public Session(Context context){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setModeTheme(String modeTheme){
        // commit writes synchronously on the calling thread, and its boolean result is not
        // returned to the caller.
        prefs.edit().putString("ModeTheme", modeTheme).commit();
    }

    public void setUid(String uid){
        prefs.edit().putString("Uid", uid).commit();
    }

    public void setStatus(String status) {
        prefs.edit().putString("Status", status).commit();
    }

    public void setNamaLengkap(String namaLengkap) {
        prefs.edit().putString("NamaLengkap", namaLengkap).commit();
    }

    public String getUid(){
        // A key that was never set reads back as the empty string rather than null.
        return prefs.getString("Uid","");
    }

    public String getStatus() {
        return prefs.getString("Status","");
    }

    public String getNamaLengkap() {
        return prefs.getString("NamaLengkap","");
    }

    public String getModeTheme(){
        return prefs.getString("ModeTheme","");
    }
}
