/*
 * Holds one friend's account details as strings that are set once in the constructor without
 * validation; each getter returns its value unchanged.
 */
package com.valvotor.friends_app.Friend_List;

public class Friend_List_B {
    /**
     * These fields have package access, so classes in this package can still reassign them after
     * construction.
     */
    String  appuser_id;
    String  first_name;
    String  email_id;
    String  mobile_no;
    String  profile_image;

    public Friend_List_B(  String  appuser_id, String  first_name, String  email_id, String  mobile_no, String  profile_image  ) {
        this.appuser_id = appuser_id;
        this.first_name = first_name;
        this.email_id = email_id;
        this.mobile_no = mobile_no;
        this.profile_image = profile_image;
    }

    public String getAppuser_id() {
        return appuser_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getProfile_image() {
        return profile_image;
    }
}
