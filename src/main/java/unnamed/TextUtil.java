package unnamed;

import game.MJGame;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * text and image helpers
 */
public final class TextUtil {
	// font variables
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Two pixels of spacing are added between wrapped lines.
	 */
	public static int lineHeight = font.getHeight() + 2;

	/**
	 * handles string wrapping
	 * @param str
	 * @param width
	 * @return
	 */
	public static final String[] wrapText(String str, int width) {
		return wrapText(str, width, font, '|');
	}

	/**
	 * handles string wrapping
	 * @param str
	 * @param width
	 * @param fn
	 * @param delimiter
	 * @return
	 */
	public static final String[] wrapText(String str, int width, Font fn, char delimiter) {
		// Line breaks are dropped, and each delimiter ends a line. A character that would bring
		// the width sum up to width ends the line without being consumed, so it starts the next
		// one. For example, with 10-pixel characters and width 30, "abcd" gives "ab" and "cd".
		String[] result = null;
		Vector tokens = new Vector();

		char current;
		int sum = 0;
		int index = 0;
		String buffer = "";

		// add delimiter at end
		if (! str.endsWith(String.valueOf(delimiter)))
			str += delimiter;

		// iterate through string
		while (index < str.length())
		{
			current = str.charAt(index);
			if (current == '\n' || current == '\r')
			{
				index ++;
				continue;
			}

			sum += fn.charWidth(current);

			if (sum >= width || current == delimiter)
			{
				if (current == delimiter)
					index ++;

				tokens.addElement(buffer);
				buffer = "";
				sum = 0;
			}
			else
			{
				buffer += current;
				index ++;
			}
		}

		// store in array
		result = new String[tokens.size()];

		for (int a = 0; a < result.length; a ++)
		{
			result[a] = (String)tokens.elementAt(a);
		}

		System.gc();
		return result;
	}

	/**
	 * draws left and right texts in the bottom corners
	 * @param g
	 * @param left
	 * @param right
	 */
	public static final void drawFooter(Graphics g, String left, String right) {
		drawFooter(g, left, right, 0xffffff);
	}

	/**
	 * draws left and right texts in the bottom corners
	 * @param g
	 * @param left
	 * @param right
	 * @param color
	 */
	public static final void drawFooter(Graphics g, String left, String right,
			int color)
	{
		// set color and font
		g.setColor(color);
		g.setFont(font);

		// write text
		if (left != null && ! left.equals(""))
			g.drawString(left, 2, 318 - lineHeight, Graphics.TOP | Graphics.LEFT);
		if (right != null && ! right.equals(""))
			g.drawString(right, 240 - 2 - font.stringWidth(right), 318 - lineHeight, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * loads image in specified dir
	 * @param arg
	 * @return
	 */
	public static final Image loadImage(String arg) {
		// Returns null when the image cannot be read, so callers must handle null.
		Image image = null;
		try {
			image = Image.createImage(arg);
		} catch(IOException e) {
			System.out.println("Image load error:" + arg);
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * opens website
	 */
	public static final void openWebsite() {
		try {
			MJGame.instance.platformRequest("http://portal.example/more"); 
		} catch(ConnectionNotFoundException ex) {
			ex.printStackTrace();
		} finally {
			// The game exits whether or not the platform request succeeded.
			MJGame.instance.exit();
		}
	}
}
