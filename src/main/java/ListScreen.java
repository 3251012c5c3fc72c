/*
 * Implicit list whose names and codes arrays run in parallel: selecting row i sends the prefix, a
 * space and codes[i] by SMS to number.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ListScreen extends List implements CommandListener
{
	private String prefix;
	private String number;
	private String[] codes;
	private MenuCanvas menu;
	private GunBound midlet;

	public ListScreen(String prefix, String number, String[] names, String[] codes, MenuCanvas menu, GunBound midlet)
	{
		super(midlet.langID == 1 ? "Chọn để tải" : "Choose to download", List.IMPLICIT, names, null);
		this.prefix = prefix;
		this.number = number;
		this.codes = codes;
		this.menu = menu;
		this.midlet = midlet;
		addCommand(new Command(midlet.langID == 1 ? "Quay lại" : "Back", Command.BACK, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d)
	{
		// In the test list this sends "6711: JAHBT Audition".
		if (c == List.SELECT_COMMAND)
			midlet.sendSMS(number, prefix + " " + codes[getSelectedIndex()]);
		// Any command, Back included, ends on the menu canvas.
		midlet.getDisplay().setCurrent(menu);
	}
}
