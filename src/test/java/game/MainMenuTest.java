/*
 * Steps the ten-item main menu over both wrap points, then opens the item under the cursor with
 * left soft.
 */
package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.MahjongCanvas;

/** Job 2: ten items, previous and next wrap at both ends, left soft opens the item shown. */
public class MainMenuTest {
	@Test
	public void itemsWrapAndLeftSoftOpensTheItemShown() {
		MJGame game = Phone.startToMenu();
		MahjongCanvas canvas = game.canvas;
		assertEquals(10, MahjongCanvas.menuItems.length);
		// From item 0, UP wraps to 9 and RIGHT wraps back to 0, so UP and NUM4 step back while
		// RIGHT and DOWN step on.
		Phone.action(Canvas.UP);
		assertEquals(9, canvas.menuCursor);
		Phone.action(Canvas.RIGHT);
		assertEquals(0, canvas.menuCursor);
		Phone.press(Phone.NUM4);
		assertEquals(9, canvas.menuCursor);
		// Five DOWNs from item 9 wrap round to item 4, the item that opens state 18.
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		assertEquals("积分榜", MahjongCanvas.menuItems[canvas.menuCursor]);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(18);
	}
}
