/*
 * Turns a JSON array of delivery options into OrderPostMethod objects with id, title and price.
 * Callers tell the two kinds apart by postId.
 */
package com.tellarix.tuan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 快递方式
 */
public class OrderPostMethod implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value unreadable by Java
     * serialization.
     */
    private static final long serialVersionUID = 2741508187440367913L;

    private String postId;// "1" 快递, otherwise EMS
    private String title;
    private String price;

    /**
     * Gives an empty list for invalid JSON.
     */
    public static List<OrderPostMethod> parse(String json) {
        List<OrderPostMethod> methods = new ArrayList<OrderPostMethod>();
        for (JSONObject obj : Parser.getJsonList(json)) {
            OrderPostMethod method = new OrderPostMethod();
            // Kept as a string, so the compare with "1" must be made on the string.
            method.postId = obj.optString("postId");
            method.title = obj.optString("title");
            // The price stays text as sent and is not parsed into a number.
            method.price = obj.optString("price");
            methods.add(method);
        }
        return methods;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
