/*
 * Turns a JSON array of an order's items into OrderGroupon objects that hold only title, count and
 * price. The objects are Serializable so they can be handed between screens.
 */
package com.tellarix.tuan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单中的团购商品
 */
public class OrderGroupon implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value unreadable by Java
     * serialization.
     */
    private static final long serialVersionUID = -1630787212365398071L;

    private String title;
    private int count;
    private String price;

    /**
     * Gives an empty list for invalid JSON.
     */
    public static List<OrderGroupon> parse(String json) {
        List<OrderGroupon> groupons = new ArrayList<OrderGroupon>();
        // Each object becomes one item, and the array order is kept.
        for (JSONObject obj : Parser.getJsonList(json)) {
            OrderGroupon groupon = new OrderGroupon();
            groupon.title = obj.optString("gTitle");
            // A missing "gCount" gives 0; the price stays a string as sent.
            groupon.count = obj.optInt("gCount");
            groupon.price = obj.optString("gPrice");
            groupons.add(groupon);
        }
        return groupons;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }
}
