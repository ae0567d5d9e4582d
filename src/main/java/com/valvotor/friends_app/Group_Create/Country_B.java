/*
 * Pairs a country id with its name, both package-private strings with no getters.
 */
package com.valvotor.friends_app.Group_Create;

public class Country_B {
    String  country_id;
    String  country_name;

    public Country_B(  String  country_id, String  country_name  ) {
        this.country_id = country_id;
        this.country_name = country_name;
    }
}
