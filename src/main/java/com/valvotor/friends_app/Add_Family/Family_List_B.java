/*
 * Holds one family member's entry as five strings that the constructor stores as given, with no
 * checks for null or format, and each getter returns its field unchanged.
 */
package com.valvotor.friends_app.Add_Family;

public class Family_List_B {
    /**
     * These fields have package access, so code in this package can read or reassign them without
     * using the getters.
     */
    String  myfamily_id;
    String  family_name;
    String  relationship;
    String  date_of_birth;
    String  family_image;

    public Family_List_B(  String  myfamily_id, String  family_name, String  relationship, String  date_of_birth, String  family_image  ) {
        this.myfamily_id = myfamily_id;
        this.family_name = family_name;
        this.relationship = relationship;
        this.date_of_birth = date_of_birth;
        this.family_image = family_image;
    }

    public String getMyfamily_id() {
        return myfamily_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getFamily_image() {
        return family_image;
    }
}
