// Stand-in for Umeng's share SDK: the kind of service asked for.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
