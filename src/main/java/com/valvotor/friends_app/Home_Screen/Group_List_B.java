/*
 * Carries one group row as five strings: an id, the institution name, the class name, the year
 * name and the member count. The constructor fills all five in that fixed order, and because every
 * parameter is a String, arguments passed in the wrong order are swapped without any error.
 */
package com.valvotor.friends_app.Home_Screen;

public class Group_List_B {
    String    classmate_id;
    String    institution_name;
    String    myclass_name;
    String    myclass_year_name;
    /**
     * The member count is kept as text, so arithmetic or numeric sorting on it needs parsing
     * first.
     */
    String    noofmember;

    public Group_List_B(String classmate_id,String institution_name,String myclass_name,String myclass_year_name,String noofmember){
        this.classmate_id          = classmate_id;
        this.institution_name      = institution_name;
        this.myclass_name          = myclass_name;
        this.myclass_year_name     = myclass_year_name;
        this.noofmember            = noofmember;

    }




    public String getClassmate_id() {
        return classmate_id;
    }

    public void setClassmate_id(String classmate_id) {
        this.classmate_id = classmate_id;
    }

    public String getInstitution_name() {
        return institution_name;
    }

    public void setInstitution_name(String institution_name) {
        this.institution_name = institution_name;
    }

    public String getMyclass_name() {
        return myclass_name;
    }

    public void setMyclass_name(String myclass_name) {
        this.myclass_name = myclass_name;
    }

    public String getMyclass_year_name() {
        return myclass_year_name;
    }

    public void setMyclass_year_name(String myclass_year_name) {
        this.myclass_year_name = myclass_year_name;
    }

    public String getNoofmember() {
        return noofmember;
    }

    public void setNoofmember(String noofmember) {
        this.noofmember = noofmember;
    }

    @Override
    public String toString() {
        // Lists all five fields in constructor order, each quoted, which makes a swapped argument
        // easy to spot in logs.
        return "Group_List_B{" +
                "classmate_id='" + classmate_id + '\'' +
                ", institution_name='" + institution_name + '\'' +
                ", myclass_name='" + myclass_name + '\'' +
                ", myclass_year_name='" + myclass_year_name + '\'' +
                ", noofmember='" + noofmember + '\'' +
                '}';
    }
}
