/*
 * Turns a JSON array of the user's orders into PayOrder objects. The parse method here is named
 * list rather than parse.
 */
package com.tellarix.tuan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单列表中的一条
 */
public class PayOrder implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value unreadable by Java
     * serialization.
     */
    private static final long serialVersionUID = 8833262470912725155L;

    private String orderId;
    private String amount;
    private long time;// 下单时间，毫秒
    private int status;// 1 已支付, 0 未支付

    /**
     * Gives an empty list for invalid JSON.
     */
    public static List<PayOrder> list(String json) {
        List<PayOrder> orders = new ArrayList<PayOrder>();
        for (JSONObject obj : Parser.getJsonList(json)) {
            PayOrder order = new PayOrder();
            order.orderId = obj.optString("orderId");
            order.amount = obj.optString("amount");
            // optLong gives 0 when "time" is missing, so such an order reads as placed at the
            // epoch.
            order.time = obj.optLong("time");
            // A missing "status" gives 0, which reads as unpaid.
            order.status = obj.optInt("status");
            orders.add(order);
        }
        return orders;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
