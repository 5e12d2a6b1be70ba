package com.ixritra.share;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义分享平台Logo的实体类 */
public class CustomerLogo {

	/** 平台图标 */
	public Bitmap enableLogo;

	/** 置灰显示的平台图标 */
	public Bitmap disableLogo;

	/** 平台名称 */
	public String label;

	/** 图标的点击事件 */
	public View.OnClickListener listener;

}
