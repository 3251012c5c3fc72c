/*
 * Stand-in for the phone's SMS network, loaded by the emulator's Connector for "sms://" URLs.
 * "sms://NUMBER" sends: number and text go to standard output and to the list sent; a number that is not all digits fails.
 * "sms://:PORT" receives: the last connection opened on a port gets what deliver() brings to it.
 * Nothing answers by itself, premium numbers included: only a test's or a trial's call to deliver() brings a message.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{
	public static final Vector sent = new Vector();
	private static final Hashtable ports = new Hashtable();
	private String address;
	private final Vector inbox = new Vector();
	private MessageListener listener;

	public javax.microedition.io.Connection open(String name)
	{
		address = name.substring("sms://".length());
		if (address.startsWith(":"))
		{
			ports.put(address.substring(1), this);
		}
		return this;
	}

	public static void deliver(String port, String text)
	{
		Connection conn = (Connection) ports.get(port);
		if (conn == null)
		{
			return;
		}
		TextMessage msg = (TextMessage) conn.newMessage("text");
		msg.setPayloadText(text);
		synchronized (conn)
		{
			conn.inbox.addElement(msg);
			conn.notifyAll();
		}
		if (conn.listener != null)
		{
			conn.listener.notifyIncomingMessage(conn);
		}
	}

	public Message newMessage(String type)
	{
		return new TextMessage()
		{
			private String text;

			public String getPayloadText()
			{
				return text;
			}

			public void setPayloadText(String data)
			{
				text = data;
			}
		};
	}

	public void send(Message msg) throws IOException
	{
		if (!address.matches("\\+?[0-9]+"))
		{
			throw new IOException("invalid number: " + address);
		}
		String sms = address + ": " + ((TextMessage) msg).getPayloadText();
		System.out.println("SMS to " + sms);
		sent.addElement(sms);
	}

	public synchronized Message receive() throws IOException
	{
		while (inbox.isEmpty())
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				throw new InterruptedIOException();
			}
		}
		Message msg = (Message) inbox.elementAt(0);
		inbox.removeElementAt(0);
		return msg;
	}

	public void setMessageListener(MessageListener l)
	{
		listener = l;
	}

	public void close()
	{
		if (ports.get(address.substring(1)) == this)
		{
			ports.remove(address.substring(1));
		}
	}
}
