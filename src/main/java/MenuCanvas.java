/*
 * Draws a full-screen menu over a background image and turns key actions into choices that call
 * back into the GunBound MIDlet. The choices continue or start a game, switch language, open the
 * shop, help or exit, or open one of four ListScreen lists. A Timer runs MenuTimerTask every 100
 * ms, and the game, shop, help and exit choices cancel it and clear running. Five rows are visible
 * at a time, with topIndex and selectedIndex scrolling through the eleven items. A listener on SMS
 * port 5001 stores the last payload in lastMessage, which paint shows instead of the menu while
 * running is false.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public final class MenuCanvas extends Canvas implements MessageListener
{
	private Timer		timer;
	private TimerTask	timerTask;
    private boolean		running =true;
	/**
	 * selectedIndex indexes currentItems; topIndex is the first of the five drawn rows, and the
	 * key handling keeps topIndex <= selectedIndex <= topIndex + 4.
	 */
	private int 		selectedIndex = 0;
	/**
	 * 0 selects the English items, any other value Vietnamese; it starts as midlet.langID.
	 */
	private int			language = 1;
	private int			topIndex = 0;
	int 				itemsPerPage = 0;
	int 				counter = 0;
	/**
	 * Assigned in paint and in the language choice; keyPressed wraps the selection using its
	 * length.
	 */
	private String[]	currentItems;
	/**
	 * Both menus hold eleven items in the same order, because select switches on selectedIndex
	 * whatever the language; index 2 names the other language.
	 */
	private String	 	menuItemsVi[] = {"CHƠI TIẾP", "VÁN MỚI", "ENGLISH", "CỬA HÀNG", "TẢI GAME KHÁC", "TẢI THEME", "NHẠC CHUÔNG", "HOT GIRL", "GAME MIỄN PHÍ", "HƯỚNG DẪN", "THOÁT"};
	private String	 	menuItemsEn[] = {"CONTINUE", "NEW GAME", "TIẾNG VIỆT", "SHOP", "ORTHER GAME", "DOWNLOAD THEME", "RINGTONE", "HOT GIRL", "FREE GAME", "HELP", "EXIT"};
	//Ten game
	private String[]	gameNames = {	
									"1. Audition",
									"2. Pikachu",
									"3. Kim Cương",
									"4. Contra",
									"5. Fifa",
									"6. Mario",
									"7. Pacman",
									"8. Dò mìn",
									"9. Cờ vua",
									"10. Cờ tướng",
									"12. Harry",
									"13. Xếp hình",
									"14. Xếp bài",
									"15. Sudoku",
									"16. Đào vàng",
									"17. Line 98",
									"18. Không chiến",
									"19. Gấu trúc",
									"20. Nông trại",
									"21. Trồng hoa",
									"22. Nuôi thú",
									"23. Giải cứu",
									"24. Ninja",
									"25. Tàu thoát",
									"26. Doremon",
									"27. Gunbound",
									"28. Hugo",
									"29. Boom",
									"30. RobinHood",
									"31. Khi con",
									"32. Alibaba",
									"33. Cướp biển",
									"34. Xây thành",
									"35. Tank",
									"36. Bắn trái cây",
									"37. Titanic",
									"38. Cờ vây",
									"39. Cá ngựa",
									"40. Phòng thủ",
									"41. Cưa bom",
									"42. Xếp thuốc",
									"43. Boxing",
									"44. Bi sắt",
									"45. UFO",
									"46. Hứng trứng",
									"47. Seven Seas",
									"48. Tom And Jerry",
									"49. Sắc màu",
									"50. Pacman",
	};
	private String[] 	gameCodes = 	{
									"Audition","Pikachu","KimCuong","Contra","Fifa","Mario",
									"Pacman","Domin",
									"Covua","Cotuong",
									"Harry","Xephinh","Xepbai","Sudoku",
									"Daovang",
									"Line9",
									"Khongchien",
									"Gautruc","Nongtrai","Tronghoa","Nuoithu","Giaicuu","Ninja",
									"Tauthoat","Doremon","Gunbound","Hugo","Boom","Robinhood",
									"Khicon","Alibaba","Cuopbien","Xaythanh","Tank",
									"bantraicay","Titanic","Covay","Cangua","phongthu","cuabom","Xepthuoc","Boxing","Bisat","UFO","SaveEgg",
									"7Seas","TomJerry",
									"Sacmau","Pacman"
										};
	/**
	 * Parallel to themeCodes, 25 entries each.
	 */
	private String[]	themeNames = 	{
										"1. Cute",
										"2. Love",
										"e. Sexy",
										"4. Sport",
										"5. Film",
										"6. Thiên Nhiên",
										"7. Tết Ngày lễ",
										"8. Người đẹp",
										"9. Phim hoạt hình",
										"10. Vũ khí",
										"11. Bigbang",
										"12. YouAreHandSome",
										"13. BOF",
										"14. Logo",
										"15. Kinh dị",
										"16. Game",
										"17. Cỏ 4 lá",
										"18. MU",
										"19. Chelsea",
										"20. Barca",
										"21. Baby",
										"22. Bikini",
										"23. Super Junior",
										"24. Doremon",
										"25. Pink"
	};
	private String[] 	themeCodes = {
										"Cute","Love","Sexy","Sport",
										"Film","Nature","TET","Woman",
										"Cartoon","Weapon","Bigbang","YouAreHandSome",
										"BOF","Logo","Kinhdi","Game","Co4la","MU",
										"Chelsea","Barca","Baby","Bikini","suju","Doremon",
										"Pink"
	};
	/**
	 * Parallel to musicCodes, 15 entries each.
	 */
	private String[]	musicNames = 	{
										"1. Nhạc chế 5",
										"2. Nhạc chế 1",
										"3. Nhạc chế 2 ",
										"4. Nhạc chế 3",
										"5. Nhạc chế 4",
										"6. Top 1",
										"7. Top 2",
										"8. Top 3",
										"9. Top 4",
										"10. Top 5",
										"11. Quảng cáo 1",
										"12. Quảng cáo 2",
										"13. Quảng cáo 3",
										"14. Quảng cáo 4",
										"15. Quảng cáo 5"
	};
	private String[] 	musicCodes = {
										"nhacdoc5",
										"nhacdoc1",
										"nhacdoc2",
										"nhacdoc3",
										"Nhacdoc4",
										"top1",
										"top2",
										"top3",
										"top4",
										"top5",
										"quangcao1",
										"quangcao2",
										"quangcao3",
										"quangcao4",
										"quangcao5"
	};
	/**
	 * Parallel to hotCodes, 10 entries each.
	 */
	private String[]	hotNames = 	{
										"1. hot girl",
										"2. hot girl1",
										"e. hot girl2",
										"4. hot girl3",
										"5. hot girl4",
										"6. bikini",
										"7. bikini1",
										"8. bikini2",
										"9. bikini3",
										"10. bikini4"
	};
	private String[] 	hotCodes = {
										"hot",
										"hot1",
										"hot2",
										"hot3",
										"hot4",
										"hot7",
										"hot8",
										"hot9",
										"hot10",
										"hot11"
	};
	private Font midFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
	private Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
    private GunBound		midlet;
    // Message
	private String 		lastMessage = "no Message";
	private byte byteMsg[];
	
	//Glyph drawing
	private int glyphColor = 0;
	/**
	 * Loaded lazily on the first paint and reused after that.
	 */
	private Image background = null;
	
  	public MenuCanvas(GunBound m) 
	{
		// The timer fires at once and then every 100 ms; if the port 5001 connection cannot be
		// opened, the IOException is dropped and the menu works without it.
		setFullScreenMode(true);
		this.midlet = m;
		language = midlet.langID;
		timer = new Timer();
		timerTask = new MenuTimerTask(this);		
		timer.schedule(timerTask, 0, 100);
		try
		{
			MessageConnection conn = (MessageConnection) Connector.open("sms://:5001");
			conn.setMessageListener(this);
		}
		catch (IOException e) {}
	}

	// Painting
	protected final void paint(Graphics g)
	{
		// Background
		g.setColor(0x09023c);		
		g.fillRect(0, 0, getWidth(), getHeight());
		if (background==null) {
			try {
				background = Image.createImage("/menugame.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}			
		}
        // The background art is taken as 240x320. The source rectangle is the screen size capped
        // to that and centred in the image, and the destination offset centres it on larger
        // screens. On 176x208 it copies from (32,56) to (0,0); on 360x640 it copies the whole
        // image to (60,160).
        int width = getWidth();
        int height = getHeight();
        if (width > 240)
            width = 240;
        if (height > 320)
            height = 320;
        g.drawRegion(
                background,
                ( 240 - width) / 2,
                (320 - height) / 2,
                width,
                height,
                0,
                Math.abs(getWidth() - Math.min(getWidth(), 240)) / 2,
                Math.abs(getHeight() - Math.min(getHeight(), 320)) / 2,
                0);

		
		// Display the menu
		if (running)
		{
			int h = getHeight();
			// Centres a five-row block vertically; with h = 320 and a 20 px medium font,
			// menuTopPos is (320 - 100) / 2 = 110.
			int menuTopPos = (h - midFont.getHeight()*5) / 2;

			if (language == 0)
				currentItems = menuItemsEn;
			else
				currentItems = menuItemsVi;
		
			g.setFont(smallFont);

			// Draws rows topIndex through topIndex + 4, 16 px apart starting at menuTopPos - 6 and
			// centred horizontally; the selected row uses glyph colour 10 and the others use 1.
			for (int i = topIndex; i < topIndex+5; i++)
			{
				if (selectedIndex == i)
				{	
					glyphColor = 10;
				}
				else
				{
					glyphColor = 1;
				}

				String str = currentItems[i];
				
				// A fresh buffer of one byte per character is filled by GlyphRenderer.prepare
				// before draw renders str.length() bytes of it.
				byteMsg = new byte[str.length()];
				GlyphRenderer.prepare(str, byteMsg);
				GlyphRenderer.draw(g, byteMsg, 0, str.length(), (byte) 0, glyphColor, getWidth()/2, (menuTopPos - 6) + ((i-topIndex) << 4));	
			}	
			Runtime.getRuntime().gc();
		} 
		else
		{
			g.setColor(0xffffff);
			g.drawString(lastMessage,getWidth()/29 ,getHeight()/2, 0);
		}
		// Release resources
		Runtime.getRuntime().gc();
	}

	
	protected final void keyPressed(int keyCode)
	{
		System.out.println(keyCode);
		// KeyMapper turns the raw key code into an action; below, -203 and 225 select, 221 and 222
		// move up and down, and the other handled actions only redraw.
		int action = KeyMapper.getInstance().map(keyCode);
		System.out.println(action);
		System.out.println(-201);
		
		switch (action) {
			case -201:
				// hide/unhide menu
				running = !running;
				repaint();
				break;
			case -203:
				select();
				repaint();
				break;
			case -202:
				repaint();
				break;
			case 221:
				// Moving up from the top visible row scrolls the window by one; from index 0 it
				// wraps to the last item and shows the last five, so with 11 items selectedIndex
				// becomes 10 and topIndex 6.
				if (selectedIndex > 0)
				{
					if (topIndex == selectedIndex)
					{
						topIndex--;
					}
					selectedIndex--;
				}
				else
				{
					selectedIndex = currentItems.length - 1;	
					topIndex = currentItems.length - 5;					
				}
				repaint();
				break;
			case 222:
				if (selectedIndex < currentItems.length - 1)
				{
					// Moving down from the fifth visible row scrolls the window by one; from the
					// last item it wraps to the first page.
					if (selectedIndex == topIndex+4)
					{
						topIndex++;
					}
					selectedIndex++;
				}
				else
				{
					selectedIndex = 0;
					topIndex = 0;
				}
				repaint();
				break;
			case 223:
				repaint();
				break;
			case 224:
				repaint();
				break;
			case 225:
				select();
				repaint();
				break;
		}
	}

	private void select()
	{
		// Choices act only while the menu is shown, so a key that reaches select while lastMessage
		// is displayed does nothing.
		if (running)
		{
			switch (selectedIndex)
			{
			case 0:
				midlet.newGame();
				running = false;
                timer.cancel();
				break;
			case 1:
				// Resets characters, gold and level before the game starts, unlike case 0, which
				// keeps the values loaded at startup.
				midlet.Init();
				midlet.newGame();
				running = false;
                timer.cancel();
				break;
			case 2:
				// Updates both the canvas and midlet.langID, so Help and the other screens use the
				// same language.
				if (language == 1)
				{
					language = 0;
					midlet.langID = 0;
					currentItems = menuItemsEn;
				}
				else
				{
					language = 1;
					midlet.langID =1;
					currentItems = menuItemsVi;
				}
				break;
			case 3:
				running = false;
                timer.cancel();
                midlet.newShop();
				break;
			case 4:
				// The list screen gets two identifier strings, a name array with its parallel code
				// array, this canvas and the MIDlet; the menu timer keeps running.
				Display.getDisplay(midlet).setCurrent(
					new ListScreen("JAHBT", "6711", gameNames, gameCodes, this, midlet));
				break;
			case 5:
				Display.getDisplay(midlet).setCurrent(
					new ListScreen("THHBT", "6711", themeNames, themeCodes, this, midlet));				
				break;
			case 6:
				Display.getDisplay(midlet).setCurrent(
					new ListScreen("HTHBT", "6711", musicNames, musicCodes, this, midlet));
				break;
			case 7:
				Display.getDisplay(midlet).setCurrent(
						new ListScreen("HTHHBT", "6711", hotNames, hotCodes, this, midlet));
					break;
			case 8:
                try
                {
                	// The exit follows whether the platform request succeeds or throws.
                	midlet.platformRequest("http://games.example");
                }
                catch (ConnectionNotFoundException ex)
                {
                	ex.printStackTrace();
                }
                midlet.doExit();
				break;
			case 9:
                midlet.Help();
				
				timer.cancel();
				running = false;	
				break;
			case 10:
				midlet.doExit();
				
				running = false;	
				timer.cancel();
				break;
			}
		}
	}
    
	// Messaging
	public final void notifyIncomingMessage(MessageConnection conn)
	{
		// Reads the message in the callback itself; if receive throws, lastMessage holds the
		// exception text and msg stays null, so neither branch below runs.
		Message msg = null;
		try
		{
				msg = conn.receive();
		}
		catch(Exception e)
		{
			lastMessage = e.toString();
			System.out.println("processMessage.receive " + e);
		}

	  	if (msg instanceof TextMessage) 
	  	{
			TextMessage tmsg = (TextMessage) msg;
			lastMessage = tmsg.getPayloadText();
		}
	  	else if (msg instanceof BinaryMessage)
	  	{
	  		BinaryMessage bmsg = (BinaryMessage) msg;
	  		// Binary payloads are turned into text with the platform's default character encoding.
	  		lastMessage = new String(bmsg.getPayloadData());
	  	}
	}
	
}
