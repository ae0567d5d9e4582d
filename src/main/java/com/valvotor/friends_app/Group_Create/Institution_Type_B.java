/*
 * Holds one institution type as a string id and name. The constructor takes the id first and then
 * the name, and the setters replace either value with no validation, so nulls are kept as given.
 */
package com.valvotor.friends_app.Group_Create;

public class Institution_Type_B {
    String  institution_type_id;
    String  institution_type_name;

    public Institution_Type_B(       String  institution_type_id ,String  institution_type_name  ) {
        this.institution_type_id          =  institution_type_id;
        this.institution_type_name        =  institution_type_name;
    }

    public  String getInstitution_type_id() {
        return institution_type_id;
    }

    public void setInstitution_type_id(String  institution_type_id) {
        this.institution_type_id = institution_type_id;
    }

    public  String getInstitution_type_name() {
        return institution_type_name;
    }

    public void setInstitution_type_name(String  institution_type_name) {
        this.institution_type_name = institution_type_name;
    }

    @Override
    public String toString() {
        // Builds a readable string with both values quoted; for id "2" and name "School" it
        // returns Institution_Type_B{institution_type_id='2', institution_type_name='School'}.
        return "Institution_Type_B{" +
                "institution_type_id='" + institution_type_id + '\'' +
                ", institution_type_name='" + institution_type_name + '\'' +
                '}';
    }


}
