/*
 * Stores the signed-in user's details in the private shared preferences file "Friends" and reads
 * them back. createLoginSession writes all the details at once, the getters read single values,
 * and logoutUser erases the whole file. One editor is made in the constructor and reused by every
 * write of the instance.
 */
package com.valvotor.friends_app.OTHERS;

import android.content.Context;
import android.content.SharedPreferences;

public class Session_Friends {

    public static final String chkstatus = "Checkstatus";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context context;
    int private_mode = Context.MODE_PRIVATE;
    private static final String pref_Name = "Friends";
    private static final String is_login = "Is_Logged_In";
    private static final String appuser_id = "appuser_id";
    private static final String username = "username";
    private static final String app_password = "app_password";
    private static final String email_id = "email_id";
    private static final String mobile_no = "mobile_no";
    private static final String first_name = "first_name";
    private static final String login_count = "login_count";
    private static final String log_chk = "login_chk";
    //1)user id 2)username 3)password 4) email id 5) mobile no 6) first name 7) login count


    public Session_Friends(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(pref_Name, private_mode);
        editor = preferences.edit();
    }

    /**
     * commit writes synchronously before returning, so a getter called right after sees the new
     * values; the login count is kept as a string, not a number.
     */
    public void createLoginSession(String user_id, String user_name, String password, String email, String mobile, String name,String count) {
        editor.putBoolean(is_login, true);
        editor.putString(appuser_id, user_id);
        editor.putString(username, user_name);
        editor.putString(app_password,password);
        editor.putString(email_id, email);
        editor.putString(mobile_no, mobile);
        editor.putString(first_name, name);
        editor.putString(login_count, count);
        editor.commit();
    }

    /**
     * Each getter returns null when its key is absent, for example before any login or after
     * logoutUser.
     */
    public String getAppuser_id(){
        return preferences.getString(appuser_id,null);
    }
    public String getUsername(){
        return preferences.getString(username, null);
    }
    public String getApp_password(){
        return preferences.getString(app_password, null);
    }
    public String getEmail_id(){
        return preferences.getString(email_id,null);
    }
    public String getMobile_no(){
        return preferences.getString(mobile_no,null);
    }
    public String getFirst_name(){
        return preferences.getString(first_name,null);

    }
    public String getLogin_count(){
        return preferences.getString(login_count,null);

    }
    public String getChkstatus(){
        return preferences.getString(chkstatus,null);
    }

    public void logoutUser() {
        // clear removes every key in the file, including the Is_Logged_In flag and the value set
        // by checkStatus.
        editor.clear();
        editor.commit();
    }

    /**
     * Kept under the public chkstatus key beside the login details, so it can be changed without
     * touching them, but logoutUser erases it too.
     */
    public void checkStatus(String status) {
        editor.putString(chkstatus, status);
        editor.commit();
    }
}
