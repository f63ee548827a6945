/*
 * Plain stand-in for the Umeng sharing service (a posting service, served by no registry).
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
