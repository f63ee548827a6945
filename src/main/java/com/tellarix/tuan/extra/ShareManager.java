/*
 * Wraps one Umeng social-sharing controller. The constructor sets the share platforms, the SMS and
 * mail switches and a Sina SSO handler. The share methods put text and an optional image on that
 * controller, then open the share picker or post straight to Sina. Each call overwrites the
 * content the previous call left on the shared controller. The hosting screen must pass its
 * activity results to sinaSSO so that a pending Sina sign-in can finish.
 */
package com.tellarix.tuan.extra;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

/**
 *
 * 社会化组件管理器
 */
public class ShareManager {

	private UMSocialService controller;
	private SocializeConfig config;
	private Context context;

	public ShareManager(Context context) {
		this.context=context;
		controller = UMServiceFactory.getUMSocialService("obsario", RequestType.SOCIAL);
		// The config field is read only here and setController does not refresh it, so afterwards
		// it still points at the first controller's settings.
		config = controller.getConfig();
		//分享到
		config.setPlatforms(SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
		//分享sms
		config.setShareSms(true);
		//分享email
		config.setShareMail(false);

		controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
	}

	/**
	 * A replacement controller carries its own config, so it gets its own SSO handler for sinaSSO
	 * to forward anything.
	 */
	public void setController(UMSocialService controller){
		this.controller=controller;
		controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
	}

	public UMSocialService getController() {
		return controller;
	}

	/**
	 * 分享
	 * @param content
	 * @param imgUrl
	 */
	public void share(String content, String imgUrl){
		if(!TextUtils.isEmpty(imgUrl)) {
			UMImage shareImg = new UMImage(context, imgUrl);
			controller.setShareMedia(shareImg);
		}
		controller.setShareContent(content);
		// When imgUrl is empty, setShareMedia is skipped, so this method does not clear media that
		// an earlier call set on the controller.
		controller.openShare(context, false);
	}

	/**
	 * 分享到sina
	 * @param content
	 */
	public void shareSina(String content){
		controller.setShareContent(content);
		controller.directShare(context, SHARE_MEDIA.SINA, null);
	}

	/**
	 * 分享到sina
	 * @param content
	 * @param imgUrl
	 */
	public void shareSina(String content, String imgUrl){
		controller.setShareContent(content);
		if(!TextUtils.isEmpty(imgUrl)) {
			UMImage shareImg = new UMImage(context, imgUrl);
			controller.setShareMedia(shareImg);
		}
		controller.directShare(context, SHARE_MEDIA.SINA, null);
	}

	public void sinaSSO(int requestCode, int resultCode, Intent data) {
		final UMSsoHandler sinaSsoHandler = controller.getConfig().getSinaSsoHandler();
	    // The handler is looked up on the current controller each time, so one installed by
	    // setController is used; results with any other request code are ignored.
	    if (sinaSsoHandler != null) {
	    	// 新浪SSO授权的请求码
	    	if(requestCode==64132){
	    		sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	    	}
	    }
	}

}
