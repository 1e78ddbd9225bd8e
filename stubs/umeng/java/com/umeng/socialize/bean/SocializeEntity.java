package com.umeng.socialize.bean;

/**
 * Stand-in, in stubs/, for the Umeng social service: the post handed to the
 * listener when it completes. The app reads nothing from it.
 */
public class SocializeEntity {
}
