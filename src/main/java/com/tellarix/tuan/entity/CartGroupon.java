/*
 * Turns a cart JSON array into CartGroupon items, one per object, in array order. All fields
 * except count are fixed after parsing; count can be changed with setCount.
 */
package com.tellarix.tuan.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车中的团购商品
 */
public class CartGroupon {

    /**
     * Filled from the "pId" key, not "uid".
     */
    private String uid;// 购物车商品ID
    private String title;// 标题
    private String picL;// 大图
    /**
     * Prices are kept as the strings the server sent, so no rounding happens here.
     */
    private String price;// 特价
    private String originalPrice;// 原价
    private int count;// 购买数量

    /**
     * Gives an empty list for invalid JSON.
     */
    public static List<CartGroupon> parse(String json) {
        List<CartGroupon> groupons = new ArrayList<CartGroupon>();
        // Each object of the array becomes one item, and the array order is kept.
        for (JSONObject obj : Parser.getJsonList(json)) {
            CartGroupon groupon = new CartGroupon();
            groupon.uid = obj.optString("pId");
            // optString gives an empty string for a missing key, so a missing field never fails
            // the whole list.
            groupon.title = obj.optString("gTitle");
            groupon.picL = obj.optString("gLPic");
            groupon.price = obj.optString("gPrice");
            groupon.originalPrice = obj.optString("gOriginalPrice");
            // A missing or non-numeric "gCount" gives 0.
            groupon.count = obj.optInt("gCount");
            groupons.add(groupon);
        }
        return groupons;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getPicL() {
        return picL;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
