/*
 * Plain stand-in for the Umeng sharing service (a posting service, served by no registry): the
 * platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	TENCENT, SINA
}
