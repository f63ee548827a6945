/*
 * Plain stand-in for the Umeng sharing service (a posting service, served by no registry): the
 * Sina single sign-on handler.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
}
