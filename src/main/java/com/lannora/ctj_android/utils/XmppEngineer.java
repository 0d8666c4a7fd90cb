/*
 * Holds one XMPP connection to a configured server, logs in with stored credentials and sends chat
 * messages through it. getInstance records the settings in static fields on every call but builds
 * a connection only when no instance exists; the constructor connects and logs in at once.
 * Incoming packets pass a filter that parses each one, stores chat messages in the database and
 * accepts every packet, so the listener then prints it. When a send throws IllegalStateException,
 * the instance is dropped and rebuilt and the send retried, up to three times in a row.
 */
package com.lannora.ctj_android.utils;

import android.app.NotificationManager;
import android.util.Log;

import com.lannora.ctj_android.bean.XmppMessage;
import com.lannora.ctj_android.db.XmppMessageDao;

import java.text.SimpleDateFormat;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class XmppEngineer {
	/**
	 * The shared instance; sendMessage sets it to null to force a new connection.
	 */
	private static XmppEngineer SINGLE = null; 

	private XMPPConnection con;

	/**
	 * Static handle to the latest connection; after a reconnect, sendMessage retries on it.
	 */
	public static XMPPConnection xmppc;

	public static String serverDomain ;
	public static String messageProducer;
	public static String messageProducerPassword;
	public static  Integer port;
	
	/**
	 * Count of consecutive IllegalStateException failures in sendMessage, shared by all instances
	 * because it is static.
	 */
	private static int deal_times =0;

	/**
	 * Settings are overwritten even when the existing instance is returned, so they only take
	 * effect at the next rebuild.
	 */
	public static XmppEngineer getInstance(String serverDomain,String messageProducer, String messageProducerPassword, Integer port) { // 单例模式。保存对象。保存状态
		XmppEngineer.serverDomain = serverDomain;
		XmppEngineer.messageProducer = messageProducer;
		XmppEngineer.messageProducerPassword = messageProducerPassword;
		XmppEngineer.port = port;
		if (SINGLE == null) { // 如果 ，如果对象不存在，再给创建。
			SINGLE = new XmppEngineer(serverDomain,messageProducer,messageProducerPassword,port);
		}
		return SINGLE;
	}
	
	
	public XmppEngineer(String serverDomain,String messageProducer,String messageProducerPassword, Integer port) {

		// 链接服务器
		connect(serverDomain,messageProducer,messageProducerPassword,port);

	}
	
	/**
	 * The filter and listener are registered before connect, so packets arriving right after
	 * connecting reach them; login uses the static credential fields, not these parameters.
	 */
	public XMPPConnection connect(String serverDomain, String messageProducer,
			String messageProducerPassword, Integer port) {

		// 创建连接配置对象
		ConnectionConfiguration config = new ConnectionConfiguration(
				serverDomain, port);
		// xmppc is static, so a newer instance replaces the connection that close() acts on.
		con = xmppc = new XMPPConnection(config); // con: the one logout closes
		try {
			xmppc.addPacketListener(packetListener, packetFilter);

			xmppc.connect();//连接服务器

			Thread.sleep(10);
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Login runs even if connect failed; failures are only logged, and the connection is
		// returned either way, possibly not logged in.
		try {
			xmppc.login(XmppEngineer.messageProducer, 
					XmppEngineer.messageProducerPassword);//登录服务器
		} catch (XMPPException | IllegalStateException e) { // IllegalStateException: connect above failed
			Log.e(XmppEngineer.class.getName(), "\u9422\u3126\u57db" + messageProducer	+ "\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6:"+ e.toString());
		}
		return xmppc;
	}
	
	
	public void sendMessage(XMPPConnection con, String to, String message) {
		
		try {
			// A fresh Chat is created for each send; its listener ignores replies, since incoming
			// packets are handled by the filter.
			Chat newChat = con.getChatManager().createChat(to,new MessageListener() {

						public void processMessage(Chat chat, Message message) {
						}
					});

			newChat.sendMessage(message);
			deal_times = 0; // sent: a later drop may reconnect again

		} catch (XMPPException e) {
			Log.e(XmppEngineer.class.getName(), "not sent: " + e.toString());
		} catch (IllegalStateException e) {
			// On consecutive failures deal_times goes to 1, 2 and 3, and each time triggers a
			// logout, a rebuilt instance and a recursive retry; the fourth failure in a row only
			// logs.
			deal_times++;
			if (deal_times < 4) {
				//重新链接上
				logout();
				// With SINGLE cleared, getInstance builds a new connection from the stored static
				// settings.
				XmppEngineer.SINGLE = null;
				XmppEngineer.getInstance(serverDomain, messageProducer,
						messageProducerPassword, port);
				this.sendMessage(xmppc, to, message); // the new connection

			} else {
				Log.e(XmppEngineer.class.getName(), "need to login again: "+ e.toString());
			}
		}

	}
	

	/**
	 * Closes this instance's own connection, whereas close() closes whichever connection xmppc
	 * currently holds.
	 */
	public void logout() {
		if (con != null && con.isConnected()) {
			con.disconnect();
		}
	}

	public void close() {
		if (xmppc != null && xmppc.isConnected()) {
			xmppc.disconnect();
		}
	}


	/**
	 * Prints every packet, since the filter accepts all of them.
	 */
	PacketListener packetListener = new PacketListener() {

		public void processPacket(Packet packet) {
			System.out.println("Activity----processPacket" + packet.toXML());
		}
	};

	/**
	 * 聊天消息处理
	 */
	PacketFilter packetFilter = new PacketFilter() {
		private NotificationManager nm;
		private SimpleDateFormat sdformat;

		// Works as a hook: it parses and stores chat messages as a side effect, then returns true
		// so every packet reaches the listener.
		public boolean accept(Packet packet) {

			Log.e("XmppEngine", "xml::" + packet.toXML());
			
			// Gives null for non-chat, self-addressed or unparsable packets, and those are not
			// stored.
			XmppMessage cm = XmppMessageParser.getXmppMessage(packet.toXML());
			
			if (cm != null) {
				new XmppMessageDao().addXmppMessage(cm);
				AppUtil.getTopActivityName();
			}

			return true;
		}
	};

}
