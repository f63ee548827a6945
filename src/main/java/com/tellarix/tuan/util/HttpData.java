package com.tellarix.tuan.util;

import com.tellarix.tuan.entity.Parser;

/**
 * One server reply: {"status":1 on success, "info":message, "data":the payload}.
 */
public class HttpData extends Parser {

	public HttpData(String reply) {
		parseJson(reply);
	}

	public boolean isSucess() {
		return parseInt("status") == 1;
	}

	public String getInfo() {
		return parse("info");
	}

	/**
	 * The payload as JSON text (or the plain text of a string payload), for the entity parsers.
	 */
	public String getData() {
		return parse("data");
	}
}
