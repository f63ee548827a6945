/*
 * Groups fixed Alipay settings as string constants: partner and seller ids, an RSA private key, an
 * Alipay RSA public key and a payment plugin APK file name.
 */
package com.tellarix.tuan.alipay;

public class PartnerConfig {

	public static final String PARTNER = "YOUR_PARTNER_ID";

	public static final String SELLER = "YOUR_SELLER_ID";

	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";


	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCu6ghOCFUuklzHUdiVfJFKuespftA/Qwg4wDnp"
			+ " Q3WcEaLvUzT47h6cxapb30zhw8F/1mZxFY7kJnapLuTQDD9KDL7d84Lry4BqsowfG/M3pji8N/eswceC50ScHgF6uWzTQqSgpOrTxhbo9mSfNMOQc7V1lc2BNlas/EUDdfGsCwIDAQAB";


	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
}
