/*
 * Immutable pair: the position and the ViewHolder are fixed at construction and only read back
 * through the two getters.
 */
package com.ixritra.model;

import com.ixritra.adapter.GameAdapter;

/**
 * 下载按钮的tag：按钮所在的行号和这一行的ViewHolder
 */
public class Tag {
	private int position;
	private GameAdapter.ViewHolder viewHolder;

	public Tag(int position, GameAdapter.ViewHolder viewHolder) {
		this.position = position;
		this.viewHolder = viewHolder;
	}

	public int getPosition() {
		return position;
	}

	public GameAdapter.ViewHolder getViewHolder() {
		return viewHolder;
	}

}
