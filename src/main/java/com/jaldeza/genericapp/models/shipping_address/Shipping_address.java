/*
 * A shipping address: first and last name, two address lines, city, state, country, postcode and
 * mobile number, read through getters with no setters. The class is Serializable and every field
 * is a String, so Java serialization can write the whole object, for instance as an Intent extra.
 */
package com.jaldeza.genericapp.models.shipping_address;

import java.io.Serializable;

public class Shipping_address implements Serializable {
    private String firstname;
    private String lastname;
    private String address_1;
    private String address_2;
    private String city;
    private String state;
    private String country;
    private String postcode;
    private String mobile_no;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getAddress_1() {
        return address_1;
    }

    public String getAddress_2() {
        return address_2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getMobile_no() {
        return mobile_no;
    }
}
