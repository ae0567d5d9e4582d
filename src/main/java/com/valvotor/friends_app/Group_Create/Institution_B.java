/*
 * Pairs an institution id with its name, and code outside this package cannot read either field.
 */
package com.valvotor.friends_app.Group_Create;

public class Institution_B {
    String  institution_id;
    String  institution_name;

    public Institution_B(  String  institution_id, String  institution_name  ) {
        this.institution_id = institution_id;
        this.institution_name = institution_name;
    }
}
