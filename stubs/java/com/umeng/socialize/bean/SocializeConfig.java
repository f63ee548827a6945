/*
 * Plain stand-in for the Umeng sharing service (a posting service, served by no registry): the
 * share panel's settings and the Sina SSO handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;

public class SocializeConfig {
	private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
	private boolean shareSms;
	private boolean shareMail;
	private UMSsoHandler sinaSsoHandler;

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public SHARE_MEDIA[] getPlatforms() {
		return platforms;
	}

	public void setShareSms(boolean shareSms) {
		this.shareSms = shareSms;
	}

	public void setShareMail(boolean shareMail) {
		this.shareMail = shareMail;
	}

	public void setSinaSsoHandler(UMSsoHandler sinaSsoHandler) {
		this.sinaSsoHandler = sinaSsoHandler;
	}

	public UMSsoHandler getSinaSsoHandler() {
		return sinaSsoHandler;
	}
}
