/*
 * Pairs a city id with its name; neither field has a getter.
 */
package com.valvotor.friends_app.Group_Create;

public class City_B {
    String  city_id;
    String  city_name;

    public City_B(  String  city_id, String  city_name  ) {
        this.city_id = city_id;
        this.city_name = city_name;
    }
}
