/*
 * Holds a user's order as three strings (account id, check code and price), built from a JSON
 * object by parse.
 */
package com.tellarix.tuan.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 *
 */
public class Order{

    private String uid;//账户id
    private String checkCode;//订单号
    private String price;//价格

    /**
     * Returns null only when the text is not a JSON object. If a key is missing, the instance
     * already created is returned, with that field and the ones read after it left null. Keys are
     * read in the order uId, checkCode, price.
     */
    public static Order parse(String json) {
        Order order = null;
        try {
            JSONObject obj = new JSONObject(json);
            order = new Order();
            order.setUid(obj.getString("uId"));
            order.setCheckCode(obj.getString("checkCode"));
            order.setPrice(obj.getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
