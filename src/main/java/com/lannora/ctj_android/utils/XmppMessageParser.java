/*
 * Turns the XML of an XMPP stanza into an XmppMessage, or returns null. It walks the document with
 * a pull parser. The message tag must have type chat and both to and from, and the bare user names
 * taken from those (text before any / and @) must differ. The body then supplies the time, type
 * and content, split on #@. A different first tag, or any parse error, ends parsing with whatever
 * value was built so far.
 */
package com.lannora.ctj_android.utils;

import android.util.Xml;

import com.lannora.ctj_android.bean.XmppMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmppMessageParser {

	public static XmppMessage getXmppMessage(String xmlText) {

		XmppMessage xmppMessage = null;

		
		ByteArrayInputStream bis = new ByteArrayInputStream(xmlText.getBytes());

		XmlPullParser parser = Xml.newPullParser(); 
		boolean isMessage = false;

		try {

			parser.setInput(bis, "utf-8");

			int eventType = parser.getEventType(); 
			// 遇到非聊天消息或自发消息时结束解析
			parsing:
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("message".equals(parser.getName())) { 
						String msgType = parser.getAttributeValue(null, "type"); 

						if (!"chat".equals(msgType)) 
							break parsing;
						isMessage = true; 
						
						String sourceTo = parser.getAttributeValue(null, "to"); 
						String sourceFrom = parser.getAttributeValue(null, "from"); 
						if (sourceTo == null || sourceFrom == null) {
							break parsing;
						}
						// Example: "user@host/res" becomes "user"; a value with no / or @ stays
						// whole.
						String to = sourceTo.split("\\/")[0]; 
						to = to.split("\\@")[0];

						String from = sourceFrom.split("\\/")[0];
						from = from.split("\\@")[0];

						// Messages a user sends to itself are dropped, so the result is null.
						if (from.equals(to)) {
							break parsing;
						}
						xmppMessage = new XmppMessage();
						xmppMessage.setSender(from); 
						xmppMessage.setReceiver(to); 
					}
					// The first start tag must be the message tag; otherwise parsing stops and
					// returns null.
					if (!isMessage)
						break parsing;
					if ("body".equals(parser.getName())) {
						String bodyContent = parser.nextText(); 
						// Example: "T#@2#@hi" sets time T, type 2 and content hi; "T#@2" sets only
						// the time and type; text with no #@ becomes the content, stamped with the
						// current time.
						String[] msgRecevierBodyContents = bodyContent.split("#@");
						int bodylength = msgRecevierBodyContents.length;

						if (msgRecevierBodyContents == null
								|| bodylength <= 1) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date date = new Date();
							xmppMessage.setReceiverTime(sdf.format(date));
							xmppMessage.setContent(bodyContent);
						} else {
							xmppMessage
									.setReceiverTime(msgRecevierBodyContents[0]);
							xmppMessage
									.setType(msgRecevierBodyContents[1]);
							if (bodylength > 2) {
								xmppMessage
										.setContent(msgRecevierBodyContents[2]);
							}
						}
					}
				}
				eventType = parser.next();
			}
			bis.close();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmppMessage;
	}

}
