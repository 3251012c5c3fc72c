/*
 * Each timer tick asks the menu canvas to repaint itself.
 */
import java.util.TimerTask;

public final class MenuTimerTask extends TimerTask
{
	private MenuCanvas canvas;

	public MenuTimerTask(MenuCanvas canvas)
	{
		this.canvas = canvas;
	}

	public void run()
	{
		canvas.repaint();
	}
}
