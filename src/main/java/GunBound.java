/*
 * Acts as the MIDlet that holds the state every screen shares and switches the Display between the
 * flash screen, the menu, the game, the shop and the help form. That state covers six characters'
 * genders, item indices, bullet values and shop values, plus gold and level. startApp resets the
 * state with Init, overlays it from the string SaveStore.read returns, listens for SMS on port
 * 5000 and shows the flash screen. buyGold sends a purchase SMS through SmsSender, shows a waiting
 * alert and starts a thread whose run blocks on receive and adds 2000 gold when a message arrives.
 */
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

public class GunBound extends MIDlet implements Runnable, CommandListener, MessageListener
{
	private Display		display;	
	/**
	 * One entry per character, each 0 or 1; Init draws them at random and then pins indices 0, 2
	 * and 4.
	 */
	public int[]		gender;
	public int			sumPer;
	public int			langID;
	public int			itemSound;
	private Random		random;
	/**
	 * bodyItem, canhItem and animalItem are indexed by character; Init sets every entry to -1, and
	 * startApp restores only indices 0, 2 and 4.
	 */
	public int[]		bodyItem;
	public int[]		canhItem;
	public int[]		animalItem;
	public int[]		perBullet;
	public int			gold;
	/**
	 * Six values per character: Init sets slot 0 to 3 and slots 1 to 5 to 5.
	 */
	public int[][]		itemMenu;
	public Thread		t;
	public SaveStore	rc;
	public int			level;
	public int			maxlevel;
	private Command		helpCommand;
	public static FlashScreen	sunnetFlash;
	public long			heapSize;
	
	private MessageConnection	messageConnection	= null;
	private Message 			incomingMessage;
	
	private Thread smsThread;
	
	private Alert alert;
	
	private Command backCommand = new Command("Back", Command.BACK, 1);
	
	public ShopScreen newShop;
	
	private SmsSender smsSender  = new SmsSender(this);
	
	/**
	 * Rewrites every per-character array, gold, level and language, so any values loaded by
	 * startApp are lost in memory; MenuCanvas calls this for a new game.
	 */
	public void Init()
	{
		sumPer = 6;
		random = new Random();
		gender = new int[sumPer];
		for(int i=0;i<sumPer;i++)
		{
			gender[i] = random.nextInt(2);
		}
		// Only indices 0, 2 and 4 are fixed; indices 1, 3 and 5 keep their random draw.
		gender[0] = 0;
		gender[2] = 1;
		gender[4] = 0;
		bodyItem = new int[sumPer];
		canhItem = new int[sumPer];
		animalItem = new int[sumPer];
		perBullet = new int[sumPer];
		itemMenu = new int[sumPer][6];
		for(int i=0;i<sumPer;i++)
		{
			perBullet[i] = 0;
			bodyItem[i] = -1;
			canhItem[i] = -1;
			animalItem[i] = -1;
			itemMenu[i][0] = 3;
			for(int j=1;j<itemMenu[i].length;j++)
			{
				itemMenu[i][j]=5;
			}
		}
		gold = 999999999;
		level = 1;
		maxlevel = 20;
		langID = 1;
	}
	
	public void startApp()
	{		
		rc = new SaveStore();
		// Init must run before parsing so the arrays exist and the saved values replace the
		// defaults rather than the reverse.
		Init();
		String s;
		if(rc!=null)
		{
			s = rc.read();
			// The save string holds 13 numbers, each followed by a marker letter from a to l with
			// the last after m. The numbers are level, gold, then body, canh and animal items for
			// characters 0, 2 and 4, then perBullet for 0, 2 and 4. For example "3a500b1c..."
			// gives level 3 and gold 500. Every marker must be present and in order for the
			// substrings to line up.
			if(s!=null && s.length()>0)
			{
				level = Integer.parseInt(s.substring(0, s.indexOf("a")));
				gold = Integer.parseInt(s.substring(s.indexOf("a")+1, s.indexOf("b")));
				String s1;
				s1 = s.substring(s.indexOf("b")+1, s.indexOf("c"));
				bodyItem[0] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("c")+1, s.indexOf("d"));
				canhItem[0] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("d")+1, s.indexOf("e"));
				animalItem[0] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("e")+1, s.indexOf("f"));
				bodyItem[2] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("f")+1, s.indexOf("g"));
				canhItem[2] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("g")+1, s.indexOf("h"));
				animalItem[2] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("h")+1, s.indexOf("i"));
				bodyItem[4] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("i")+1, s.indexOf("j"));
				canhItem[4] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("j")+1, s.indexOf("k"));
				animalItem[4] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("k")+1, s.indexOf("l"));
				perBullet[0] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("l")+1, s.indexOf("m"));
				perBullet[2] = Integer.parseInt(s1);
				s1 = s.substring(s.indexOf("m")+1, s.length());
				perBullet[4] = Integer.parseInt(s1);
			}
		}
	
		try
		{
			// An exception while opening or registering is swallowed, so the game still starts
			// without incoming SMS.
			messageConnection = (MessageConnection) Connector.open("sms://:5000");
			messageConnection.setMessageListener(this);
		}
		catch (Exception e) {}
	
		display = Display.getDisplay(this);
		sunnetFlash = new FlashScreen(this);
		display.setCurrent(sunnetFlash);
		
		heapSize = Runtime.getRuntime().totalMemory();
	    System.out.println("Heap Size= " + heapSize);
	}

	public void newGame()
	{
		// Collects garbage before allocating the game screen so it starts with as much free heap
		// as possible.
		Runtime.getRuntime().gc();
		getDisplay().setCurrent(new GameScreen(this));		
	}
	
	public void sunnetMenu()
	{
		// Clearing the static reference lets the flash screen be collected once the menu replaces
		// it.
		if(sunnetFlash != null){
			sunnetFlash = null;
		}
		getDisplay().setCurrent(new MenuCanvas(this));
	}
	
	public void newShop()
	{
		// Kept in a field so commandAction can return to this same shop after the purchase alert.
		newShop = new ShopScreen(this);
		getDisplay().setCurrent(newShop);
	}
	
	public void Help()
	{
		// Vietnamese is used when langID is 1, English otherwise; the back command is stored in
		// helpCommand so commandAction can recognise it and return to the menu.
		String s;
		if(langID ==1)
			helpCommand = new Command("Quay lại", Command.BACK, 0);
		else
			helpCommand = new Command("Back", Command.BACK, 0);
		if(langID ==1)
			s = "Hướng dẫn";
		else
			s = "Help";
		Form form = new Form(s);
		if(langID==1)
		{
			form.append("Hướng dẫn chơi game Gunbound \n");
			form.append("- Trong game có 6 nhân vật, chia làm 2 đội chơi, mỗi đội có 3 người \n");
			form.append("  + Một đội nam \n");
			form.append("  + Một đội nữ \n");
			form.append("- Bạn có nhiệm vụ điều khiển các nhân vật của đội mình để tiêu diệt hết quân địch \n");
			form.append("  + Dùng phím giữa để điều khiển lực bắn, dùng phím lên, xuống, trái, phải để di chuyển và điều khiển góc bắn \n");
			form.append("- Qua từng level mức độ khó sẽ tăng lên \n");
			form.append("\n");
			form.append("- Chức năng mua đồ: \n");
			form.append("  + Mỗi nhân vật trong game có 2 chỉ số: công, thủ. Để tăng sức mạnh cho nhân vật của mình bạn có thể mua đồ ở phần CỬA HÀNG \n");
		}
		else
		{
			form.append("How to play gunbound \n");
			form.append("- In this game, we have 6 characters which are divided into 2 teams. Each team has 3 characters. \n");
			form.append("  + A boy team \n");
			form.append("  + A girl team \n");
			form.append("- You have to control your team's characters to kill the enemy \n");
			form.append("  + Use the central button to control the shooting energy. Use the up-down, left-right button to move and control the shooting angle \n");
			form.append("- It's getting more and more difficult after passing a level. \n");
			form.append("\n");
			form.append("- Buying item function: \n");
			form.append("  + Each character only has 2 indexies: attack and defence.In order to get stronger, you can buy Items at the SHOP \n");			
		}
		
		
		form.addCommand(helpCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
	}
	
	public void doExit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
	
	public Display getDisplay()
	{
		return display;
	}	
	
	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {}

	public void commandAction(Command c, Displayable d)
	{
		if(c==helpCommand)
		{
			sunnetMenu();
		}
		else if(c == backCommand || c==Alert.DISMISS_COMMAND)
		{
			// Both the alert's own Back command and its dismiss command go back to the shop that
			// started the purchase.
			getDisplay().setCurrent(newShop);
		}
	}

	/**
	 * Runs on smsThread: receive blocks on the port 5000 connection until a message arrives, then
	 * gold grows by 2000 and the alert built by buyGold is updated and shown for five seconds.
	 */
	public void run()
	{		
		try
		{
			incomingMessage = messageConnection.receive();
			
			if(incomingMessage != null)
			{
				gold += 2000;
				alert.setString("2000$ added!");
			}
				
			alert.setTimeout(5000);
			display.setCurrent(alert);
		}
		catch (Exception ex) {}
	}
	
	public void buyGold()
	{	
		// SmsSender sends on its own thread, so the alert below appears without waiting for the
		// send to finish.
		sendSMS("900", "MM2 GUNBOUND");
		
		alert = new Alert("Buying 2000$");
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(backCommand);
		alert.setCommandListener(this);
		alert.setString("Bạn vui lòng đợi trong giây lát...");
		getDisplay().setCurrent(alert);
		
		smsThread = new Thread(this);
		smsThread.start();
	}
	
	public void sendSMS(String addr, String smsMessage)
	{
		smsSender.send(addr, smsMessage);
	}
	
	/**
	 * Called by the platform when a message reaches port 5000; a receiving thread is started here
	 * only if buyGold has not already started one.
	 */
	public void notifyIncomingMessage(MessageConnection messageConnection)
	{
		if(smsThread == null)
		{
			smsThread = new Thread(this);
			smsThread.start();
		}
	}
}
