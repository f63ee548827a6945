/*
 * Message ids built on BASE_ID 0: the pay request is 1 and the install check is 2.
 */
package com.tellarix.tuan.alipay;

public final class AlixId {

	public static final int BASE_ID = 0;
	public static final int RQF_PAY = BASE_ID + 1;
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
