package com.tellarix.tuan.entity;

/**
 * The advert shown in the banner of the groupon list.
 */
public class GrouponAdvert extends Parser {

    public String getImageUrl() {
        return parse("imageUrl");
    }
}
