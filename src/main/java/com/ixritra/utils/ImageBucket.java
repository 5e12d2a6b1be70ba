/*
 * Data holder for a named list of ImageItem with a count starting at zero.
 */
package com.ixritra.utils;

import java.util.List;

/**
 * 封装图集
 * <p>类名称：ImageBucket
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
