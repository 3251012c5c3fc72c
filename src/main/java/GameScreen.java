/*
 * Runs one artillery battle: a thread calls step() every 50 ms and repaints, while the key
 * handlers move, aim and charge the player's shot. Characters take teams by index parity and share
 * the x, hp, attack and defence arrays. step, fire and the key handlers are synchronized, so the
 * timer thread and key events never advance the shell or the turn at the same moment. aim reuses
 * the shell fields and runs only between shots.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas implements Runnable
{
	private static final double GRAVITY = 0.1;
	private GunBound	midlet;
	private Random		random = new Random();
	private boolean		running = true;
	private int			ground;
	// The player's team is 0, 2 and 4, the enemy 1, 3 and 5
	int[]				x;
	int[]				hp;
	int[]				attack;
	int[]				defence;
	int					turn = 0;
	int					angle = 45;
	int					power = 0;
	private boolean		charging;
	boolean				flying;
	private double		sx, sy, vx, vy;
	private int			wait;
	// 0 playing, 1 won, 2 lost
	int					state = 0;

	public GameScreen(GunBound m)
	{
		setFullScreenMode(true);
		midlet = m;
		ground = getHeight() - 30;
		x = new int[m.sumPer];
		hp = new int[m.sumPer];
		attack = new int[m.sumPer];
		defence = new int[m.sumPer];
		for (int i = 0; i < m.sumPer; i++)
		{
			hp[i] = 100;
			if (i % 2 == 0)
			{
				// Players stand 25 px apart from the left edge (15, 40, 65) and enemies mirror
				// them from the right; i / 2 is the place within the team.
				x[i] = 15 + i / 2 * 25;
				attack[i] = 10 + ShopScreen.stat(m, i, 1);
				defence[i] = ShopScreen.stat(m, i, 2);
			}
			else
			{
				x[i] = getWidth() - 15 - i / 2 * 25;
				// Enemies grow with level alone: at level 3 they have attack 16 and defence 3.
				attack[i] = 10 + 2 * m.level;
				defence[i] = m.level;
			}
		}
		new Thread(this).start();
	}

	public void run()
	{
		while (running)
		{
			step();
			repaint();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e) {}
		}
	}

	// One step of the game: the shell flies, the power rises, or the enemy shoots
	public synchronized void step()
	{
		if (state != 0)
			return;
		if (flying)
		{
			fly();
			// A shell stops on the ground, or within 6 px of any living character other than the
			// shooter once it is below that character's 14 px top.
			boolean hit = sy >= ground;
			for (int i = 0; i < midlet.sumPer; i++)
			{
				if (hp[i] > 0 && i != turn && Math.abs(sx - x[i]) < 6 && sy > ground - 14)
					hit = true;
			}
			// A shell that leaves the screen sideways passes the turn without doing damage.
			if (hit)
				burst();
			else if (sx < 0 || sx > getWidth())
				nextTurn();
		}
		else if (charging)
		{
			// Power rises by 2 each step, so full power takes 50 steps, about 2.5 s.
			power = Math.min(100, power + 2);
		}
		else if (turn % 2 == 1 && ++wait > 20)
		{
			// After more than 20 idle steps, about one second, the enemy draws 0, 2 or 4 until it
			// gets a living player; one exists while state is 0.
			int t;
			do
			{
				t = random.nextInt(3) * 2;
			}
			while (hp[t] <= 0);
			// The aim error shrinks as level nears maxlevel: at maxlevel e is 1, so the power is
			// off by -1 to 1.
			int e = midlet.maxlevel - midlet.level + 1;
			angle = 45;
			power = aim(x[t]) + random.nextInt(2 * e + 1) - e;
			fire();
		}
	}

	// The power at the current angle whose shell lands nearest to tx
	int aim(int tx)
	{
		// Each power from 1 to 100 is flown in simulation until the shell reaches the ground; on a
		// tie the lower power stays because the test is strict. This overwrites sx, sy, vx and vy,
		// which fire() sets again.
		int best = 1;
		double miss = Double.MAX_VALUE;
		for (int p = 1; p <= 100; p++)
		{
			launch(p);
			while (sy < ground)
				fly();
			if (Math.abs(sx - tx) < miss)
			{
				miss = Math.abs(sx - tx);
				best = p;
			}
		}
		return best;
	}

	private void launch(int p)
	{
		double a = Math.toRadians(angle);
		sx = x[turn];
		sy = ground - 16;
		// Speed is 0.06 px per step for each point of power, so power 100 gives 6 px; player
		// shells go right and enemy shells go left.
		vx = (turn % 2 == 0 ? 1 : -1) * p * 0.06 * Math.cos(a);
		vy = -p * 0.06 * Math.sin(a);
	}

	private void fly()
	{
		// The shell moves first and gravity is added afterwards.
		sx += vx;
		sy += vy;
		vy += GRAVITY;
	}

	synchronized void fire()
	{
		launch(power);
		flying = true;
	}

	private void burst()
	{
		// Damage reaches every living character within 15 px, including the shooter and its team,
		// and is at least 1: attack 10 against defence 1 takes 9.
		for (int i = 0; i < midlet.sumPer; i++)
		{
			if (hp[i] > 0 && Math.abs(sx - x[i]) < 15)
				hp[i] = Math.max(0, hp[i] - Math.max(1, attack[turn] - defence[i]));
		}
		// The enemy wipe is checked first, so a battle where both teams fall together counts as
		// won; only a win is saved.
		if (!alive(1))
		{
			midlet.gold += 100 * midlet.level;
			if (midlet.level < midlet.maxlevel)
				midlet.level++;
			midlet.rc.write(midlet);
			state = 1;
		}
		else if (!alive(0))
			state = 2;
		else
			nextTurn();
		flying = false;
	}

	private boolean alive(int team)
	{
		for (int i = team; i < midlet.sumPer; i += 2)
		{
			if (hp[i] > 0)
				return true;
		}
		return false;
	}

	private void nextTurn()
	{
		flying = false;
		wait = 0;
		// This loop ends because at least one character is alive whenever it runs.
		do
		{
			turn = (turn + 1) % midlet.sumPer;
		}
		while (hp[turn] <= 0);
	}

	protected synchronized void keyPressed(int keyCode)
	{
		int action = KeyMapper.getInstance().map(keyCode);
		// Once the battle is over, any key acts like the -202 action: it stops the thread and
		// returns to the menu.
		if (action == -202 || state != 0)
		{
			running = false;
			midlet.sunnetMenu();
		}
		else if (turn % 2 == 0 && !flying)
		{
			// The player acts only on an even turn while no shell is in the air.
			switch (action)
			{
				case 223:
					x[turn] = Math.max(5, x[turn] - 3);
					break;
				case 224:
					x[turn] = Math.min(getWidth() - 5, x[turn] + 3);
					break;
				case 221:
					angle = Math.min(90, angle + 5);
					break;
				case 222:
					angle = Math.max(0, angle - 5);
					break;
				// Power restarts at 0 and climbs in step() until the key is released.
				case 225:
					power = 0;
					charging = true;
					break;
			}
		}
	}

	protected synchronized void keyReleased(int keyCode)
	{
		// The shot fires only if a press started the charge.
		if (charging && KeyMapper.getInstance().map(keyCode) == 225)
		{
			charging = false;
			fire();
		}
	}

	protected void paint(Graphics g)
	{
		boolean vi = midlet.langID == 1;
		int w = getWidth();
		int h = getHeight();
		g.setColor(0x87ceeb);
		g.fillRect(0, 0, w, h);
		g.setColor(0x228b22);
		g.fillRect(0, ground, w, h - ground);
		for (int i = 0; i < midlet.sumPer; i++)
		{
			if (hp[i] <= 0)
				continue;
			g.setColor(i % 2 == 0 ? 0x0000ff : 0xff0000);
			if (midlet.gender[i] == 0)
				g.fillRect(x[i] - 5, ground - 14, 10, 14);
			else
				g.fillArc(x[i] - 6, ground - 14, 12, 14, 0, 360);
			g.setColor(0);
			g.drawString(String.valueOf(hp[i]), x[i], ground - 28, Graphics.TOP | Graphics.HCENTER);
		}
		// The triangle marks whose turn it is.
		g.fillTriangle(x[turn] - 4, ground - 36, x[turn] + 4, ground - 36, x[turn], ground - 30);
		if (flying)
			g.fillArc((int) sx - 2, (int) sy - 2, 4, 4, 0, 360);
		g.drawString((vi ? "Cấp " : "Level ") + midlet.level + "  " + (vi ? "Vàng " : "Gold ") + midlet.gold, 2, 2, Graphics.TOP | Graphics.LEFT);
		String s = turn % 2 == 0 ? (vi ? "Lượt bạn" : "Your turn") : (vi ? "Lượt địch" : "Enemy turn");
		g.drawString(s + "  " + (vi ? "Góc " : "Angle ") + angle + "  " + (vi ? "Lực " : "Power ") + power, 2, 18, Graphics.TOP | Graphics.LEFT);
		if (state != 0)
			g.drawString(state == 1 ? (vi ? "THẮNG!" : "YOU WIN!") : (vi ? "THUA!" : "YOU LOSE!"), w / 2, h / 2, Graphics.TOP | Graphics.HCENTER);
	}
}
