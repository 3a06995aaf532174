// Stand-in for the Baidu location SDK (not served): the address part of a BDLocation.
package com.baidu.location;

public class Address {

    public final String address;
    public final String province;
    public final String city;
    public final String adcode;

    Address(String address, String province, String city, String adcode) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.adcode = adcode;
    }
}
