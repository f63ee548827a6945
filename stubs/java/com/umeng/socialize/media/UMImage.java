/*
 * Plain stand-in for the Umeng sharing service (a posting service, served by no registry): a
 * picture to share, by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
