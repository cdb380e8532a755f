/*
 * Carries one address as plain strings. It is built either empty or with all ten values in a fixed
 * positional order. There are no setters, and code outside this package reads it only through the
 * getters.
 */
package com.alnoza.stylebaby.utils;

/**
 * A customer's delivery address as the address forms and the order summary hold it.
 */
public class CustomerAddressInfo {
    /**
     * The no-argument constructor leaves every field null, and since there are no setters, only
     * code in this package can fill them afterwards.
     */
    String id, email, name, lastName, address, pincode, city, state, countryCode, mobileNo;

    public CustomerAddressInfo() {
    }

    /**
     * Values are stored unchanged, with nothing trimmed or validated.
     */
    public CustomerAddressInfo(String id, String email, String name, String lastName, String address, String pincode,
                               String city, String state, String countryCode, String mobileNo) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.lastName = lastName;
        this.address = address;
        this.pincode = pincode;
        this.city = city;
        this.state = state;
        this.countryCode = countryCode;
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress() {
        return address;
    }

    public String getPincode() {
        return pincode;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }
}
