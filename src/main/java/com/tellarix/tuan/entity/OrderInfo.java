/*
 * Holds what comes back after an order is submitted: the order id and price from the response
 * JSON, plus a postage fee field.
 */
package com.tellarix.tuan.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单成功后
 *
 */
public class OrderInfo implements Serializable{
    
    private static final long serialVersionUID = 4949791055170622261L;
    private String orderId;//订单编号
    private String price;//订单价格
    private String postfee;//快递费
    
    /**
     * Reads only order_id and price; postfee stays null unless setPostfee is called. Any
     * JSONException returns null, never a partly filled object.
     */
    public static OrderInfo parse(String json) {
        OrderInfo orderInfo = null;
        try {
            JSONObject obj = new JSONObject(json);
            orderInfo = new OrderInfo();
            orderInfo.setOrderId(obj.getString("order_id"));
            orderInfo.setPrice(obj.getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
            orderInfo = null;
        }
        return orderInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPostfee() {
        return postfee;
    }

    public void setPostfee(String postfee) {
        this.postfee = postfee;
    }
    
}
