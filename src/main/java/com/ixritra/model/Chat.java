/*
 * Holds one chat message as a mutable bean with the sender name, text, date string and the side
 * flag that ChatAdapter reads to choose the left or right row layout.
 */
package com.ixritra.model;

/**
 * 聊天记录的一条消息
 */
public class Chat {
	private String name;
	/**
	 * true = 对方（客服）发的消息，显示在左边；false = 顾客自己的消息，显示在右边
	 */
	private boolean msgType;
	private String message;
	private String date;

	/**
	 * Fields start null and msgType starts false, so a new message sits on the right until it is
	 * set.
	 */
	public Chat() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
