/*
 * Turns a JSON array of addresses into Consignee objects and joins their parts into one address
 * string. Instances are Serializable so they can be handed between screens.
 */
package com.tellarix.tuan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收货人
 */
public class Consignee implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value unreadable by Java
     * serialization.
     */
    private static final long serialVersionUID = 6049181960251428337L;

    private String uid;// 地址ID
    private String name;
    private String phone;
    /**
     * Filled from the "province" key.
     */
    private String prinvice;// 省份
    private String city;
    private String area;
    private String addressDetails;// 详细地址
    private String postcode;

    /**
     * Gives an empty list for invalid JSON.
     */
    public static List<Consignee> parse(String json) {
        List<Consignee> consignees = new ArrayList<Consignee>();
        for (JSONObject obj : Parser.getJsonList(json)) {
            Consignee consignee = new Consignee();
            // Server keys differ from field names: "id", "mobile", "address" and "zip" fill uid,
            // phone, addressDetails and postcode.
            consignee.uid = obj.optString("id");
            consignee.name = obj.optString("name");
            consignee.phone = obj.optString("mobile");
            consignee.prinvice = obj.optString("province");
            consignee.city = obj.optString("city");
            consignee.area = obj.optString("area");
            consignee.addressDetails = obj.optString("address");
            consignee.postcode = obj.optString("zip");
            // Each object adds one address, and the array order is kept.
            consignees.add(consignee);
        }
        return consignees;
    }

    /**
     * The whole address: province, city, area, then the details.
     */
    public String getAddress() {
        // The parts are joined with no separator. For objects built by parse, a missing part is an
        // empty string, so it adds nothing.
        return prinvice + city + area + addressDetails;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrinvice() {
        return prinvice;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public String getPostcode() {
        return postcode;
    }
}
