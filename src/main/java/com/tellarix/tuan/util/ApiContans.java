/*
 * Builds request URLs for the server API. Each path constant is joined to API_ROOT, then comes a
 * token query parameter taken from Client.token, then any extra parameters. Client.token must be
 * set before calling this for requests that need a signed-in user; otherwise the URL carries an
 * empty token.
 */
package com.tellarix.tuan.util;

import android.util.Log;

import java.util.Map;
import java.util.Set;

public class ApiContans {
	/**
	 * Every path below is appended to this root, which already ends in "/", so the paths must not
	 * start with one. The system property tuan.api.root points it at another server.
	 */
	public static final String API_ROOT = System.getProperty("tuan.api.root", "https://app.groupbuy.example/app/");

	public static final String API_GROUPON_DETAIL = "groupon/get_groupon_detail";
	public static final String API_GROUPON_LIST = "groupon/get_groupon_list";
	public static final String API_GROUPON_SEARCH = "groupon/search_groupon";
	public static final String API_GROUPON_ADVERT = "groupon/get_groupon_advert";

	public static final String API_ACCOUNT_REGISTER = "account/get_register";
	public static final String API_ACCOUNT_LOGIN = "account/get_login";

	public static final String API_USER_PROFILE = "userinfo/get_profile";
	public static final String API_USER_UPDATE = "userinfo/update_profile";
	public static final String API_ORDER_INFO = "userinfo/get_order_info";
	public static final String API_ORDER_LIST = "userinfo/get_my_orders";

	public static final String API_CART_LIST = "cart/get_product_list";
	public static final String API_CART_ADD = "cart/add_cart";
	public static final String API_CART_UPDATE = "cart/remove_cart";

	public static final String API_CONSIGNEE_ADD = "order/add_consignee_info";
	public static final String API_CONSIGNEE_UPDATE = "order/update_consignee_info";

	public static final String API_ORDER_DETAIL = "order/get_checkout_config";
	public static final String API_ORDER_CREATE = "order/checkout";
	public static final String API_ORDER_ALIPAY = "order/wireless_trade";

	/**
	 * 获取API网址
	 * @param path
	 * @param entity
	 * @return
	 */
	public static String getAPIUrl(String path, Map<String, String> entity){
		// Example: path "cart/add_cart" with map {id=7} gives API_ROOT + "cart/add_cart?token=" +
		// token + "&id=7". Because the token always comes first, every extra entry is joined with
		// "&".
		StringBuilder sb = new StringBuilder(API_ROOT+path+"?token="+Client.token);
		if(entity != null && entity.size() > 0){
			Set<String> keys = entity.keySet();
			for (String key : keys) {
				// Entries follow the map's iteration order, and keys and values are appended
				// exactly as given.
				sb.append("&"+key+"="+entity.get(key));
			}
		}
		// 只记录接口路径，不记录token和参数
		Log.d("url", API_ROOT+path);
		return sb.toString();
	}

	/**
	 * 获取API网址
	 * @param path
	 * @return
	 */
	public static String getAPIUrl(String path){
        // A null map skips the parameter loop, so the URL ends right after the token.
        return getAPIUrl(path, null);
	}
}
