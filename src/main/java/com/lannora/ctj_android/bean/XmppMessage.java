/*
 * Plain data holder for one pushed message: sender, receiver, received time, type and content, all
 * strings.
 */
package com.lannora.ctj_android.bean;

/**
 * A pushed message; the body is time#@type#@content (XmppMessageParser, TD_XMPPMESSAGE_PARAM).
 */
public class XmppMessage extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String sender;
	private String receiver;
	/**
	 * XmppMessageAdapter shows this as each row's time, unformatted.
	 */
	private String receiverTime;
	private String type;
	/**
	 * XmppMessageAdapter shows this as each row's text.
	 */
	private String content;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiverTime() {
		return receiverTime;
	}

	public void setReceiverTime(String receiverTime) {
		this.receiverTime = receiverTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
