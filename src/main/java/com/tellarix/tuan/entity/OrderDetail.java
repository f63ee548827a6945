/*
 * Describes an order before payment: consignee addresses, the shopping list, the two amounts, a
 * free-postage flag and delivery methods. parse reads the top-level object and hands the address,
 * shoppingList and postMethod values, read as strings, to the parse methods of Consignee,
 * OrderGroupon and OrderPostMethod. The amounts are kept as strings exactly as received, so no
 * arithmetic or rounding happens here.
 */
package com.tellarix.tuan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 *
 */
public class OrderDetail implements Serializable{
    
    private static final long serialVersionUID = -2758108406526164992L;
    /**
     * parse never sets uid, so it stays null unless setUid is called.
     */
    private String uid;// 用户ID
    /**
     * Every list starts empty, so a fresh instance returns empty lists rather than null.
     */
    private List<Consignee> consignees = new ArrayList<Consignee>();// 收货人
    private List<OrderGroupon> groupons = new ArrayList<OrderGroupon>();// 团购列表
    private String shouldPay;// 商品总金额
    private String actualPay;// 应付金额
    private int isPostFree;// 是否包邮
    private List<OrderPostMethod> postMethods = new ArrayList<OrderPostMethod>();// 快递信息

    /**
     * Unlike GrouponDetail.parse, any JSONException here throws away the partly built instance and
     * returns null, so callers must check for null. Keys are read in the order address,
     * shoppingList, shouldPay, actualPay, isPostFree, postMethod, and the first failing one ends
     * the parse.
     */
    public static OrderDetail parse(String json) {
        OrderDetail orderDetail = null;
        try {
            JSONObject obj = new JSONObject(json);
            orderDetail = new OrderDetail();
            orderDetail.setConsignees(Consignee.parse(obj.getString("address")));
            orderDetail.setGroupons(OrderGroupon.parse(obj.getString("shoppingList")));
            orderDetail.setShouldPay(obj.getString("shouldPay"));
            orderDetail.setActualPay(obj.getString("actualPay"));
            orderDetail.setIsPostFree(obj.getInt("isPostFree"));
            orderDetail.setPostMethods(OrderPostMethod.parse(obj.getString("postMethod")));
        } catch (JSONException e) {
            e.printStackTrace();
            orderDetail = null;
        }
        return orderDetail;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<OrderGroupon> getGroupons() {
        return groupons;
    }

    public void setGroupons(List<OrderGroupon> groupons) {
        this.groupons = groupons;
    }

    public String getShouldPay() {
        return shouldPay;
    }

    public void setShouldPay(String shouldPay) {
        this.shouldPay = shouldPay;
    }

    public String getActualPay() {
        return actualPay;
    }

    public void setActualPay(String actualPay) {
        this.actualPay = actualPay;
    }

    public int getIsPostFree() {
        return isPostFree;
    }

    public void setIsPostFree(int isPostFree) {
        this.isPostFree = isPostFree;
    }

    public List<OrderPostMethod> getPostMethods() {
        return postMethods;
    }

    public void setPostMethods(List<OrderPostMethod> postMethods) {
        this.postMethods = postMethods;
    }

    public List<Consignee> getConsignees() {
        return consignees;
    }

    public void setConsignees(List<Consignee> consignees) {
        this.consignees = consignees;
    }

}
