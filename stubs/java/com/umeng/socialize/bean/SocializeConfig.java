/*
 * Plain stand-in for the Umeng sharing service (a posting service, served by no registry): it
 * takes the share panel's settings and keeps only the Sina SSO handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;

public class SocializeConfig {
	private UMSsoHandler sinaSsoHandler;

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void setShareSms(boolean shareSms) {
	}

	public void setShareMail(boolean shareMail) {
	}

	public void setSinaSsoHandler(UMSsoHandler sinaSsoHandler) {
		this.sinaSsoHandler = sinaSsoHandler;
	}

	public UMSsoHandler getSinaSsoHandler() {
		return sinaSsoHandler;
	}
}
