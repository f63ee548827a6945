/*
 * Plain stand-in for the Umeng sharing service (a posting service, served by no registry): it
 * posts nowhere, and keeps each share with its platform (null for the share panel), its text and
 * its picture.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final List<Post> posts = new ArrayList<Post>();
	private String content;
	private UMImage media;

	public interface SnsPostListener {
	}

	public static class Post {
		public final SHARE_MEDIA platform;
		public final String content;
		public final UMImage media;

		Post(SHARE_MEDIA platform, String content, UMImage media) {
			this.platform = platform;
			this.content = content;
			this.media = media;
		}
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	public void openShare(Context context, boolean forceLogin) {
		posts.add(new Post(null, content, media));
	}

	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		posts.add(new Post(platform, content, media));
	}

	public List<Post> getPosts() {
		return posts;
	}
}
