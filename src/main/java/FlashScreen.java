/*
 * Splash canvas shows the title centred on a dark fill, and its own thread waits two seconds
 * before handing over to midlet.sunnetMenu().
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class FlashScreen extends Canvas implements Runnable
{
	private GunBound midlet;

	public FlashScreen(GunBound m)
	{
		setFullScreenMode(true);
		midlet = m;
		new Thread(this).start();
	}

	protected void paint(Graphics g)
	{
		g.setColor(0x09023c);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffcc00);
		g.drawString("GUNBOUND", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
	}

	public void run()
	{
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e) {}
		midlet.sunnetMenu();
	}
}
