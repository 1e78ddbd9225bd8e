package com.umeng.socialize.controller;

/**
 * Stand-in, in stubs/, for the Umeng social service: the kind of service asked for.
 */
public enum RequestType {
	SOCIAL
}
