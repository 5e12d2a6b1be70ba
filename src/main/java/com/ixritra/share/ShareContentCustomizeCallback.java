package com.ixritra.share;

import cn.sharesdk.framework.Platform;

/** 定制分享内容的回调 */
public interface ShareContentCustomizeCallback {

	/**
	 * @param platform
	 *            当前点击的平台对象
	 * @param paramsToShare
	 *            要被定制分享参数
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
