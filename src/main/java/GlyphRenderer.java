import javax.microedition.lcdui.Graphics;

// No glyph art: the bytes index the characters that the menus use, drawn with the MIDP font
public final class GlyphRenderer
{
	private static final String GLYPHS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.ƠẾÁỚỬÀẢẠÔỄÍƯẪỆ";

	public static void prepare(String s, byte[] glyphs)
	{
		for (int i = 0; i < s.length(); i++)
		{
			glyphs[i] = (byte) Math.max(0, GLYPHS.indexOf(s.charAt(i)));
		}
	}

	public static void draw(Graphics g, byte[] glyphs, int offset, int length, byte style, int color, int x, int y)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = offset; i < offset + length; i++)
		{
			sb.append(GLYPHS.charAt(glyphs[i]));
		}
		g.setColor(color == 10 ? 0xffcc00 : 0xffffff);
		g.drawString(sb.toString(), x, y, Graphics.TOP | Graphics.HCENTER);
	}
}
