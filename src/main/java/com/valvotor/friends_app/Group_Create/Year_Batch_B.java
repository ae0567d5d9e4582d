/*
 * Holds one year or batch entry as a string id and name, set together by the constructor and
 * changed one at a time through setters that accept any value, including null.
 */
package com.valvotor.friends_app.Group_Create;

public class Year_Batch_B {
    String  myclass_year_id;
    String  myclass_year_name;

    public Year_Batch_B(  String  myclass_year_id, String  myclass_year_name  ) {
        this.myclass_year_id          =  myclass_year_id;
        this.myclass_year_name        =  myclass_year_name;
    }

    public  String getMyclass_year_id() {
        return myclass_year_id;
    }

    public void setMyclass_year_id(String  myclass_year_id) {
        this.myclass_year_id = myclass_year_id;
    }

    public  String getMyclass_year_name() {
        return myclass_year_name;
    }

    public void setMyclass_year_name(String  myclass_year_name) {
        this.myclass_year_name = myclass_year_name;
    }

    @Override
    public String toString() {
        // A null field is printed inside the quotes as the text null rather than being left out.
        return "Year_Batch_B{" +
                "myclass_year_id='" + myclass_year_id + '\'' +
                ", myclass_year_name='" + myclass_year_name + '\'' +
                '}';
    }


}
