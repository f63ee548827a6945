package com.tellarix.tuan.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user id and token in the data of a login or register reply.
 */
public class LoginInfo {

    private String uid;
    private String token;

    /**
     * Takes the whole reply. Returns null when it carries no data object.
     */
    public static LoginInfo parse(String reply) {
        try {
            JSONObject data = new JSONObject(reply).getJSONObject("data");
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.uid = data.getString("uid");
            loginInfo.token = data.getString("token");
            return loginInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
