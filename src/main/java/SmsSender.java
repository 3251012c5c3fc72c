import javax.microedition.io.Connector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable, CommandListener
{
	private MessageConnection	messageConnection	= null;
	private TextMessage textMessage = null;
	private String recipientAddr = "";
	private String smsMessage = "";
	private GunBound midlet;

	public SmsSender(GunBound midlet)
	{
		this.midlet = midlet;
	}

	public final void send(String addr, String message)
	{
		// A new instance per call gives each send its own recipientAddr, smsMessage and
		// connection.
		SmsSender sender = new SmsSender(midlet);
		sender.recipientAddr = addr;
		sender.smsMessage = message;
		System.out.println("fullSMS: "+message);

		new Thread(sender).start();
	}
	
	public final void run()
	{
		try
		{
			messageConnection = (MessageConnection)Connector.open("sms://" + recipientAddr);
			textMessage = (TextMessage)messageConnection.newMessage("text");		
			textMessage.setPayloadText(smsMessage);
			messageConnection.send(textMessage);	
		}
		catch (Exception e)
		{
			midlet.getDisplay().setCurrent(new Alert("SMS", midlet.langID == 1 ? "Gửi tin nhắn không thành công" : "The message could not be sent", null, AlertType.ERROR));
		}
		finally
		{
			try
			{
				// If open failed, messageConnection is still null and close throws; the empty
				// catch absorbs that too.
				messageConnection.close();
			}
			catch (Exception ex) {}
		}
	}

	public final void commandAction(Command command, Displayable displayable)
	{

	}
}
