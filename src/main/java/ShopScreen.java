/*
 * Each row of this list buys one item grade for the character named in the title, paid from
 * midlet.gold and saved at once. Rows follow ITEMS kind by kind and leave out bullet grade 0, so a
 * selected index is turned back into a kind and a grade. Grades live in the midlet's arrays, where
 * -1 means none, and stat sums them into the attack and defence that a battle starts with.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ShopScreen extends List implements CommandListener
{
	// {price, attack, defence} of each grade of body, wings, pet and bullet; bullet 0 is the ordinary one
	private static final int[][][] ITEMS = {
		{{100, 0, 3}, {300, 0, 6}, {800, 0, 10}},
		{{150, 2, 2}, {400, 4, 4}, {900, 6, 6}},
		{{200, 3, 1}, {500, 6, 2}, {1000, 9, 3}},
		{{0, 0, 0}, {250, 4, 0}, {600, 8, 0}, {1200, 12, 0}}
	};
	private static final String[][] KINDS = {{"Armor", "Wings", "Pet", "Bullet"}, {"Áo giáp", "Cánh", "Thú cưng", "Đạn"}};
	private GunBound midlet;
	/**
	 * Index of the character being equipped, stepping 0, 2, 4.
	 */
	private int who = 0;
	private Command nextCommand;
	private Command goldCommand;
	private Command backCommand;

	public ShopScreen(GunBound m)
	{
		super("", List.IMPLICIT);
		midlet = m;
		for (int k = 0; k < ITEMS.length; k++)
		{
			for (int g = first(k); g < ITEMS[k].length; g++)
			{
				append(KINDS[m.langID][k] + " " + g + ": " + ITEMS[k][g][0] + "$ +" + ITEMS[k][g][1] + "/+" + ITEMS[k][g][2], null);
			}
		}
		nextCommand = new Command(m.langID == 1 ? "Nhân vật kế" : "Next character", Command.SCREEN, 1);
		goldCommand = new Command(m.langID == 1 ? "Mua vàng" : "Buy gold", Command.SCREEN, 2);
		backCommand = new Command(m.langID == 1 ? "Quay lại" : "Back", Command.BACK, 0);
		addCommand(nextCommand);
		addCommand(goldCommand);
		addCommand(backCommand);
		setCommandListener(this);
		showTitle();
	}

	private static int first(int kind)
	{
		// Bullet grade 0 is not sold, so bullet rows begin at grade 1.
		return kind == 3 ? 1 : 0;
	}

	private static int[] slots(GunBound m, int kind)
	{
		// This returns the midlet's own array, so buy() writes straight into its state.
		int[][] all = {m.bodyItem, m.canhItem, m.animalItem, m.perBullet};
		return all[kind];
	}

	// Attack (column 1) or defence (column 2) that character i has from its items
	public static int stat(GunBound m, int i, int column)
	{
		int sum = 0;
		for (int k = 0; k < ITEMS.length; k++)
		{
			int g = slots(m, k)[i];
			if (g >= 0)
				sum += ITEMS[k][g][column];
		}
		return sum;
	}

	private void showTitle()
	{
		setTitle((midlet.langID == 1 ? "Nhân vật " : "Character ") + (who / 2 + 1) + " - " + midlet.gold + "$");
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == nextCommand)
		{
			// With six characters, 4 wraps back to 0; the title shows who / 2 + 1.
			who = (who + 2) % midlet.sumPer;
			showTitle();
		}
		else if (c == goldCommand)
		{
			midlet.buyGold();
		}
		else if (c == backCommand)
		{
			midlet.sunnetMenu();
		}
		else
		{
			int k = 0;
			int n = getSelectedIndex();
			// Row 10 of 12 comes after 3 armour, 3 wing and 3 pet rows, so it is bullet row 1 and
			// is bought as grade 2.
			while (n >= ITEMS[k].length - first(k))
			{
				n -= ITEMS[k].length - first(k);
				k++;
			}
			buy(k, n + first(k));
		}
	}

	private void buy(int kind, int grade)
	{
		int price = ITEMS[kind][grade][0];
		if (midlet.gold < price)
		{
			// The alert returns to this list when dismissed.
			midlet.getDisplay().setCurrent(new Alert(getTitle(), midlet.langID == 1 ? "Không đủ vàng" : "Not enough gold", null, AlertType.ERROR), this);
			return;
		}
		midlet.gold -= price;
		slots(midlet, kind)[who] = grade;
		midlet.rc.write(midlet);
		showTitle();
	}
}
