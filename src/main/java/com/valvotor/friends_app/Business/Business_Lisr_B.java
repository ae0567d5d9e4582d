/*
 * Holds one business record as four strings (id, name, logo and about text) with getters, setters
 * and a readable toString. The category loader fills only the id and name, passing empty strings
 * for the logo and about text.
 */
package com.valvotor.friends_app.Business;

public class Business_Lisr_B {
 String business_name, business_logo, about_us, mybusiness_id;

 /**
  * The id comes first, before name, logo and about, which differs from the field declaration
  * order.
  */
 public Business_Lisr_B(String mybusiness_id, String business_name, String business_logo, String about_us) {
  this.mybusiness_id = mybusiness_id;
  this.business_name = business_name;
  this.business_logo = business_logo;
  this.about_us = about_us;
 }

 public String getMybusiness_id() {
  return mybusiness_id;
 }

 public void setMybusiness_id(String mybusiness_id) {
  this.mybusiness_id = mybusiness_id;
 }

 public String getBusiness_name() {

  return business_name;
 }

 public void setBusiness_name(String business_name) {
  this.business_name = business_name;
 }

 public String getBusiness_logo() {
  return business_logo;
 }

 public void setBusiness_logo(String business_logo) {
  this.business_logo = business_logo;
 }

 public String getAbout_us() {
  return about_us;
 }

 public void setAbout_us(String about_us) {
  this.about_us = about_us;
 }

 @Override
 public String toString() {
  return "Business_Lisr_B{" +
          "mybusiness_id='" + mybusiness_id + '\'' +
          ", business_name='" + business_name + '\'' +
          ", business_logo='" + business_logo + '\'' +
          ", about_us='" + about_us + '\'' +
          '}';
 }
}
