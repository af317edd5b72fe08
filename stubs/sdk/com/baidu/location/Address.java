// Stand-in for the Baidu location SDK address: the city code and address text of a fix.
package com.baidu.location;

public class Address {
    /** The location SDK's own city code (not an administrative code). */
    public final String cityCode;
    /** The address as one line of text. */
    public final String address;

    Address(String cityCode, String address) {
        this.cityCode = cityCode;
        this.address = address;
    }

    @Override
    public String toString() {
        return "Address{cityCode=" + cityCode + ", address=" + address + "}";
    }
}
