/*
 * Holds one class as a string id and display name set by the constructor; the accessors read or
 * replace either field with no checks, so null or empty values pass straight through.
 */
package com.valvotor.friends_app.Group_Create;

public class Class_B {
    String  myclass_id;
    String  myclass_name;

    public Class_B(  String  myclass_id,String  myclass_name  ) {
        this.myclass_id          =  myclass_id;
        this.myclass_name        =  myclass_name;
    }

    public  String getMyclass_id() {
        return myclass_id;
    }

    public void setMyclass_id(String  myclass_id) {
        this.myclass_id = myclass_id;
    }

    public  String getMyclass_name() {
        return myclass_name;
    }

    public void setMyclass_name(String  myclass_name) {
        this.myclass_name = myclass_name;
    }

    @Override
    public String toString() {
        // Each value is quoted, so id "7" with a null name prints as Class_B{myclass_id='7',
        // myclass_name='null'}.
        return "Class_B{" +
                "myclass_id='" + myclass_id + '\'' +
                ", myclass_name='" + myclass_name + '\'' +
                '}';
    }


}
