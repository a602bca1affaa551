/*
 * Opens three menu items in turn, checks that the canvas shows the matching text, pages it down
 * and back up, and returns with the right soft key. A last check covers comma wrapping in
 * TextUtil.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.MahjongCanvas;
import unnamed.TextUtil;

/** Job 13: help, rules and about, paged with up and down; right soft goes back. */
public class TextsTest {
	@Test
	public void helpRulesAndAboutOpenPageAndGoBack() {
		MJGame game = Phone.startToMenu();
		MahjongCanvas canvas = game.canvas;
		// The three arrays line up by index: menu item, state it opens, expected text.
		int[] items = { 6, 7, 8 };
		int[] states = { 16, 17, 19 };
		String[] texts = { canvas.helpKeysText, canvas.ruleText, canvas.aboutText };
		for (int i = 0; i < 3; i++) {
			Phone.openMenuItem(items[i]);
			Phone.waitForState(states[i]);
			assertEquals(texts[i], canvas.textBody);
			assertTrue(texts[i].startsWith(canvas.textLines[0].trim()));
			Phone.action(Canvas.DOWN);
			Phone.sleep(200);
			// After one page down, the first shown line must not pass the text's line count.
			assertTrue(canvas.scrollPos * canvas.linesPerPage <= canvas.textLineCount);
			Phone.action(Canvas.UP);
			assertEquals(0, canvas.scrollPos);
			Phone.press(Phone.SOFT_RIGHT);
			// Waiting here keeps the next openMenuItem from running before the menu is back.
			Phone.waitForState(13);
		}
		// Splitting "a,b" at the comma must leave "b" as the second line.
		assertEquals("b", TextUtil.wrapText("a,b", 220, TextUtil.font, ',')[1]);
	}
}
