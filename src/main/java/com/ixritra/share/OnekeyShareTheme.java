/*
 * Lists the two share themes a caller can choose from.
 */
package com.ixritra.share;

/** 一键分享的主题定义 */
public enum OnekeyShareTheme {

	CLASSIC,

	SKYBLUE;

}
