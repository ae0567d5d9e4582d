/*
 * Holds one profession entry as strings set in the constructor; city_id is stored, but unlike the
 * other five fields it has no getter.
 */
package com.valvotor.friends_app.My_Profession;

public class My_Profession_B {
    String  myprofession_id;
    String  company_name;
    /**
     * Years are kept as text, and nothing here checks that they are numeric or that from_year
     * comes before to_year.
     */
    String  from_year;
    String  to_year;
    String  city_id;
    String  city_name;

    public My_Profession_B(  String  myprofession_id, String  company_name, String  from_year, String  to_year, String  city_id, String  city_name  ) {
        this.myprofession_id = myprofession_id;
        this.company_name = company_name;
        this.from_year = from_year;
        this.to_year = to_year;
        this.city_id = city_id;
        this.city_name = city_name;
    }

    public String getMyprofession_id() {
        return myprofession_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getFrom_year() {
        return from_year;
    }

    public String getTo_year() {
        return to_year;
    }

    public String getCity_name() {
        return city_name;
    }
}
