package com.ixritra.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** 主题分享的回调 */
public interface ThemeShareCallback {

	/**
	 * @param selectedMap
	 *            选择的分享平台以及其分享内容
	 */
	void doShare(HashMap<Platform, HashMap<String, Object>> selectedMap);

}
