/*
 * Builds a User from one JSON profile object and turns the numeric sex into its display text.
 * Unlike the list parsers, parse expects a single object and returns null instead of an empty
 * result when the text is not one.
 */
package com.tellarix.tuan.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料
 */
public class User {

    private String email;
    private String nickName;// 昵称
    /**
     * Any other value, including the 0 that a missing key gives, shows as empty text.
     */
    private int sex;// 1 男, 2 女
    private String city;
    /**
     * Month and day only, with no padding: March 5 is "3/5".
     */
    private String birth;// "M/D"
    private String phone;
    private String skin;// 肤质
    private String hair;// 发质
    private String buautyCost;// 美容年消费
    private String signature;
    private String avatar;

    /**
     * Returns null when the text is not a JSON object.
     */
    public static User parse(String json) {
        try {
            // Only this constructor can throw, so a valid object with missing keys still yields a
            // User with empty strings and sex 0.
            JSONObject obj = new JSONObject(json);
            User user = new User();
            user.email = obj.optString("email");
            user.nickName = obj.optString("nickName");
            user.sex = obj.optInt("sex");
            user.city = obj.optString("city");
            user.birth = obj.optString("birth");
            // The phone comes from the "cell" key.
            user.phone = obj.optString("cell");
            user.skin = obj.optString("skin");
            user.hair = obj.optString("hair");
            user.buautyCost = obj.optString("buautyCost");
            user.signature = obj.optString("signature");
            user.avatar = obj.optString("avatar");
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 1 shows as 男, 2 as 女, anything else as nothing.
     */
    public String getShowSex() {
        // For example, sex 2 gives "女", and sex 0 or 3 gives "".
        return sex == 1 ? "男" : sex == 2 ? "女" : "";
    }

    public int getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCity() {
        return city;
    }

    public String getBirth() {
        return birth;
    }

    public String getPhone() {
        return phone;
    }

    public String getSkin() {
        return skin;
    }

    public String getHair() {
        return hair;
    }

    public String getBuautyCost() {
        return buautyCost;
    }

    public String getSignature() {
        return signature;
    }

    public String getAvatar() {
        return avatar;
    }
}
