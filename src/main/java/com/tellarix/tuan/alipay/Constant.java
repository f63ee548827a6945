/*
 * Holds one HTTPS endpoint string on an Alipay host.
 */
package com.tellarix.tuan.alipay;

// 交互网址
public class Constant {

	public static final String server_url = "https://msp.alipay.com/x.htm";
}
