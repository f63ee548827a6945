/*
 * Turns a JSON array of groupon rows into Groupon objects, one per object in array order. The
 * numbers are parsed with the opt methods, so a row with missing fields still appears with default
 * values.
 */
package com.tellarix.tuan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A row of the groupon list; its keys are those of GrouponDetail.
 */
public class Groupon implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value unreadable by Java
     * serialization.
     */
    private static final long serialVersionUID = -3585720327326640331L;

    private int gid;// 团购ID
    private String title;// 标题
    private String spic;// 小图
    private int leftTime;// 剩余时间
    /**
     * Prices are doubles here, unlike the string prices of the cart and order items.
     */
    private double originalPrice;// 原价
    private double price;// 特价
    private int count;// 已团

    /**
     * Gives an empty list for invalid JSON.
     */
    public static List<Groupon> parse(String json) {
        List<Groupon> groupons = new ArrayList<Groupon>();
        for (JSONObject obj : Parser.getJsonList(json)) {
            Groupon groupon = new Groupon();
            // optInt gives 0 for a missing or non-numeric "gid".
            groupon.gid = obj.optInt("gid");
            groupon.title = obj.optString("gTitle");
            groupon.spic = obj.optString("gSPic");
            groupon.leftTime = obj.optInt("gLeftTime");
            // optDouble gives NaN, not 0, when "gOriginalPrice" is missing or not a number.
            groupon.originalPrice = obj.optDouble("gOriginalPrice");
            groupon.price = obj.optDouble("gPrice");
            // "gCount" here is the number already bought, not a cart quantity.
            groupon.count = obj.optInt("gCount");
            groupons.add(groupon);
        }
        return groupons;
    }

    public int getGid() {
        return gid;
    }

    public String getTitle() {
        return title;
    }

    public String getSpic() {
        return spic;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }
}
