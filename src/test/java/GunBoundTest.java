/*
 * The tests share one emulated midlet held in a static field, which is started on first use or
 * after a test has ended it. Each @Before resets it with Init() and opens the menu. Helpers feed
 * keys and commands through the emulator's DisplayAccess, and the pauses give the splash, menu and
 * game threads time to act. Tests then set or check the fields of the midlet and of GameScreen
 * directly, and they read SMS traffic from Connection.sent or inject it with Connection.deliver.
 */
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;
import org.microemu.device.ui.CommandUI;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

import static org.junit.Assert.*;

// Drives the real GunBound in MicroEmulator, headless; each test starts at a fresh menu
public class GunBoundTest
{
	private static GunBound midlet;

	@Before
	public void menu() throws Exception
	{
		// A test that exits destroys the midlet, so the next test launches a fresh emulator with
		// an in-memory record store.
		if (midlet == null || MIDletBridge.getMIDletContext(midlet) == null)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GunBound"});
			midlet = (GunBound) MIDletBridge.getCurrentMIDlet();
			// Waits past the two-second splash.
			pause(2500);
		}
		midlet.Init();
		midlet.sunnetMenu();
		pause(200);
	}

	private static void pause(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {}
	}

	private static DisplayAccess access()
	{
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	private static Displayable current()
	{
		return midlet.getDisplay().getCurrent();
	}

	private static void key(int code)
	{
		access().keyPressed(code);
		pause(50);
	}

	// DOWN as often as given, then SELECT
	private static void choose(int downs)
	{
		for (int i = 0; i < downs; i++)
			key(-2);
		key(-5);
		pause(200);
	}

	private static void press(String label)
	{
		// Every command whose label matches is fired; if none matches nothing happens, so the
		// label must be in the current language.
		Vector commands = access().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++)
		{
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label))
				access().commandAction(c, current());
		}
		pause(300);
	}

	private static void select(int index)
	{
		List list = (List) current();
		list.setSelectedIndex(index, true);
		access().commandAction(List.SELECT_COMMAND, list);
		pause(300);
	}

	/**
	 * Running startApp again reloads progress from the record store.
	 */
	private static void restart()
	{
		try
		{
			MIDletBridge.getMIDletAccess(midlet).startApp();
		}
		catch (Exception e)
		{
			fail(e.toString());
		}
		pause(300);
	}

	// The first row painted in the highlight colour, -1 for none
	private static int highlightRow()
	{
		// Paints into a 176 x 220 image, then divides the index of the first matching pixel by the
		// width to get its row.
		Image img = Image.createImage(176, 220);
		((MenuCanvas) current()).paint(img.getGraphics());
		int[] rgb = new int[176 * 220];
		img.getRGB(rgb, 0, 176, 0, 0, 176, 220);
		for (int i = 0; i < rgb.length; i++)
		{
			if ((rgb[i] & 0xffffff) == 0xffcc00)
				return i / 176;
		}
		return -1;
	}

	private static GameScreen shootAt(int target, int power)
	{
		GameScreen game = (GameScreen) current();
		// Power -1 takes the aimed power at the target; the loop then steps until the shell lands
		// or leaves the screen.
		game.power = power < 0 ? game.aim(game.x[target]) : power;
		game.fire();
		while (game.flying)
			game.step();
		return game;
	}

	@Test
	public void startRestoresProgressThenShowsSplashThenMenu()
	{
		midlet.level = 7;
		midlet.gold = 1234;
		midlet.rc.write(midlet);
		restart();
		// The splash shows with the saved progress already loaded.
		assertTrue(current() instanceof FlashScreen);
		assertEquals(7, midlet.level);
		assertEquals(1234, midlet.gold);
		pause(2500);
		assertTrue(current() instanceof MenuCanvas);
	}

	@Test
	public void menuKeysMoveTheHighlightAndWrap()
	{
		int top = highlightRow();
		assertTrue(top > 0);
		key(-1);
		// Up from the first row wraps to the row 64 px lower, and '8' moves down one 16 px row.
		assertEquals(top + 64, highlightRow());
		key(-2);
		assertEquals(top, highlightRow());
		key('8');
		assertEquals(top + 16, highlightRow());
	}

	@Test
	public void continueKeepsLevelAndItems()
	{
		midlet.level = 5;
		midlet.bodyItem[0] = 2;
		choose(0);
		GameScreen game = (GameScreen) current();
		assertEquals(5, midlet.level);
		// Armour grade 2 gives defence 10, and enemy defence equals level 5.
		assertEquals(10, game.defence[0]);
		assertEquals(5, game.defence[1]);
		key(-7);
	}

	@Test
	public void newGameStartsAtLevelOne()
	{
		midlet.level = 5;
		midlet.bodyItem[0] = 2;
		choose(1);
		GameScreen game = (GameScreen) current();
		assertEquals(1, midlet.level);
		// A new game resets the level and items, so character 0 has no defence.
		assertEquals(0, game.defence[0]);
		key(-7);
	}

	@Test
	public void languageSwitchesMenuAndHelp()
	{
		choose(2);
		assertEquals(0, midlet.langID);
		// Once English is on, row 7 opens Help.
		choose(7);
		assertEquals("Help", current().getTitle());
		press("Back");
		choose(2);
		assertEquals(1, midlet.langID);
	}

	@Test
	public void shopBuysForEachCharacterAndSaves()
	{
		midlet.gold = 1000;
		choose(3);
		select(1);
		press("Nhân vật kế");
		select(0);
		// 1000 - 300 for armour grade 1 on character 1 - 100 for grade 0 on character 2 = 600.
		assertEquals(600, midlet.gold);
		assertEquals(1, midlet.bodyItem[0]);
		assertEquals(0, midlet.bodyItem[2]);
		// The purchases must survive a reload from the record store.
		restart();
		assertEquals(600, midlet.gold);
		assertEquals(1, midlet.bodyItem[0]);
		pause(2500);
	}

	@Test
	public void shopRefusesWhatTheGoldDoesNotCover()
	{
		midlet.gold = 50;
		choose(3);
		select(0);
		assertEquals(50, midlet.gold);
		// -1 means no armour.
		assertEquals(-1, midlet.bodyItem[0]);
		assertFalse(current() instanceof ShopScreen);
	}

	@Test
	public void buyGoldAddsOnlyWhenTheConfirmingSmsArrives()
	{
		choose(3);
		int gold = midlet.gold;
		press("Mua vàng");
		// Gold waits for a reply on port 5000, and the OK brings 2000.
		assertTrue(Connection.sent.contains("900: MM2 GUNBOUND"));
		assertEquals(gold, midlet.gold);
		Connection.deliver("5000", "OK");
		pause(300);
		assertEquals(gold + 2000, midlet.gold);
		press("Back");
		assertTrue(current() instanceof ShopScreen);
	}

	@Test
	public void contentListSendsItsSmsAndReturnsToTheMenu()
	{
		Displayable menu = current();
		choose(4);
		select(0);
		assertTrue(Connection.sent.contains("6711: JAHBT Audition"));
		assertSame(menu, current());
		choose(0);
		press("Quay lại");
		assertSame(menu, current());
		// A number containing a letter fails to send, which shows an Alert.
		midlet.sendSMS("67l1", "JAHBT Audition");
		pause(300);
		assertTrue(current() instanceof Alert);
	}

	@Test
	public void freeGameRequestsTheLinkAndExits()
	{
		final Vector log = new Vector();
		Logger.addAppender(new LoggerAppender()
		{
			public void append(LoggingEvent e)
			{
				log.addElement(e.getMessage());
			}
		});
		// Row 8 logs the link request and ends the midlet.
		choose(8);
		assertTrue(log.toString().contains("http://games.example"));
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	@Test
	public void helpShowsTheTextAndReturns()
	{
		choose(9);
		assertEquals("Hướng dẫn", current().getTitle());
		assertTrue(((Form) current()).size() > 0);
		press("Quay lại");
		assertTrue(current() instanceof MenuCanvas);
	}

	@Test
	public void exitEndsTheMidlet()
	{
		choose(10);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	@Test
	public void shotTakesAttackLessDefenceThenTheEnemyPlays()
	{
		choose(1);
		key(-1);
		GameScreen game = shootAt(1, -1);
		assertEquals(50, game.angle);
		// In a new game, attack 10 against enemy defence 1 takes 9; character 3 stands 25 px away,
		// outside the 15 px burst.
		assertEquals(91, game.hp[1]);
		assertEquals(100, game.hp[3]);
		assertEquals(1, game.turn);
		// Steps until the enemy has fired and its shell has resolved; turn 2 is the next living
		// player.
		for (int i = 0; i < 1000 && game.turn == 1; i++)
			game.step();
		assertEquals(2, game.turn);
		key(-7);
	}

	@Test
	public void winRaisesLevelAndGoldAndIsSaved()
	{
		choose(1);
		GameScreen game = (GameScreen) current();
		// 5 hp is below the 9 damage, so the last enemy falls: state becomes 1, level goes from 1
		// to 2, and 100 × 1 gold is saved.
		game.hp[1] = 5;
		game.hp[3] = 0;
		game.hp[5] = 0;
		shootAt(1, -1);
		assertEquals(1, game.state);
		assertEquals(2, midlet.level);
		restart();
		assertEquals(2, midlet.level);
		assertEquals(999999999 + 100, midlet.gold);
		pause(2500);
	}

	@Test
	public void lossSavesNothing()
	{
		String saved = midlet.rc.read();
		choose(1);
		GameScreen game = (GameScreen) current();
		game.hp[0] = 1;
		game.hp[2] = 0;
		game.hp[4] = 0;
		// At power 1 the shell moves 0.06 px per step and falls back on the shooter, killing
		// character 0, which has 1 hp.
		shootAt(0, 1);
		assertEquals(2, game.state);
		assertEquals(saved, midlet.rc.read());
		// After the battle ends, any key returns to the menu.
		key(-5);
		assertTrue(current() instanceof MenuCanvas);
	}

	@Test
	public void starShowsTheLastSmsInsteadOfTheMenu() throws Exception
	{
		// The test expects '*' to swap the menu for the last SMS received on port 5001, with no
		// highlight drawn, and a second '*' to bring the menu back.
		Connection.deliver("5001", "Xin chào");
		key('*');
		assertEquals(-1, highlightRow());
		Field f = MenuCanvas.class.getDeclaredField("lastMessage");
		f.setAccessible(true);
		assertEquals("Xin chào", f.get(current()));
		key('*');
		assertTrue(highlightRow() > 0);
	}
}
