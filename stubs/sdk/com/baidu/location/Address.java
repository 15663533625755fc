// Stand-in for the Baidu location SDK (not served by any registry): the position comes from a setting.
package com.baidu.location;

/** Stand-in for the Baidu location SDK's address of a fix: the whole address text and the city. */
public class Address {

    public final String address;
    public final String city;

    Address(String address, String city) {
        this.address = address;
        this.city = city;
    }
}
