package com.lannora.ctj_android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.activity.XmppMessageActivity;
import com.lannora.ctj_android.bean.XmppMessage;
import com.lannora.ctj_android.db.XmppMessageDao;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Push messages through the XMPP server on this machine (prosody, set up by .ci/run with the accounts
 * ctj1/secret1 and ctj2/secret2); the app's server address setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppEngineerTest {

	@Test
	public void sendsAChatAndStoresAndListsTheOneItReceives() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String host = context.getString(R.string.ipaddress);
		final int stored = new XmppMessageDao().getAllXmppMessages().size();
		XmppEngineer engineer = XmppEngineer.getInstance(host, "ctj1", "secret1", 5222);
		XMPPConnection peer = new XMPPConnection(new ConnectionConfiguration(host, 5222));
		try {
			assertTrue(XmppEngineer.xmppc.isAuthenticated());
			BlockingQueue<String> received = logInAsCtj2(peer);

			engineer.sendMessage(XmppEngineer.xmppc, "ctj2@" + host, "已收到");
			assertEquals("已收到", received.poll(10, TimeUnit.SECONDS));

			// Smack hands ctj1's packets to its listeners one at a time, in order, so once the plain message sent
			// after the chat is seen there, the chat has been stored; the DB is not read while the listener writes.
			final BlockingQueue<Packet> plain = new LinkedBlockingQueue<Packet>();
			XmppEngineer.xmppc.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					plain.add(packet);
				}
			}, new MessageTypeFilter(Message.Type.normal));
			peer.getChatManager().createChat("ctj1@" + host, null).sendMessage("2024-05-06 08:00:00#@1#@明天交数学错题本");
			peer.sendPacket(new Message("ctj1@" + host, Message.Type.normal));
			assertNotNull(plain.poll(15, TimeUnit.SECONDS));
			ListView list = (ListView) Flow.open(new Intent(context, XmppMessageActivity.class))
					.findViewById(R.id.lv_xppmessages);
			assertEquals(stored + 1, list.getAdapter().getCount()); // newest first
			XmppMessage message = (XmppMessage) list.getAdapter().getItem(0);
			assertEquals("ctj2>ctj1 2024-05-06 08:00:00 1 明天交数学错题本", message.getSender() + ">" + message.getReceiver()
					+ " " + message.getReceiverTime() + " " + message.getType() + " " + message.getContent());
		} finally {
			peer.disconnect();
			engineer.close();
		}
	}

	@Test
	public void aConnectionThatFailedOrDroppedIsMadeAgainForEachSend() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.ipaddress);
		XmppEngineer engineer = XmppEngineer.getInstance(host, "ctj1", "secret1", 5222);
		XMPPConnection peer = new XMPPConnection(new ConnectionConfiguration(host, 5222));
		try {
			BlockingQueue<String> received = logInAsCtj2(peer);
			ServerSocket free = new ServerSocket(0);
			free.close();
			engineer.close();
			engineer.connect(host, "ctj1", "secret1", free.getLocalPort()); // nothing listens there
			for (int i = 1; i <= 4; i++) { // the first send goes over the connection that never connected
				if (i > 1) {
					XmppEngineer.xmppc.disconnect(); // dropped
				}
				engineer.sendMessage(XmppEngineer.xmppc, "ctj2@" + host, "第" + i + "条");
				assertEquals("第" + i + "条", received.poll(10, TimeUnit.SECONDS));
			}
		} finally {
			peer.disconnect(); // the engineer's last connection stays up, as getInstance keeps it for the other test
		}
	}

	/** Logs the peer in as ctj2 and returns the bodies of the messages it receives, as they come. */
	private static BlockingQueue<String> logInAsCtj2(XMPPConnection peer) throws XMPPException {
		peer.connect();
		peer.login("ctj2", "secret2");
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		peer.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				received.add(((Message) packet).getBody());
			}
		}, new PacketTypeFilter(Message.class));
		return received;
	}
}
