/*
 * Opens the in-game menu with left soft and uses its five rows: UP, DOWN and NUM8 move menuCursor,
 * row 1 opens the music screen (201), rows 2 and 3 open states 16 and 17, and row 4 opens a prompt
 * (202) whose left soft leaves for the main menu. Each sub-screen returns to state 1 with the menu
 * still shown, and FIRE on row 0 closes it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.GameThread;

/** Job 6: left soft during play opens continue, music, help, rules and back to the main menu. */
public class InGameMenuTest {
	@Test
	public void everyRowOfTheInGameMenu() {
		Phone.startToMenu();
		MJGame game = Phone.dealAsDealer();
		GameThread table = game.table;
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(table.pauseShown);
		assertEquals(0, table.menuCursor);
		Phone.action(Canvas.DOWN);
		assertEquals(1, table.menuCursor);
		Phone.press(Phone.NUM8);
		assertEquals(2, table.menuCursor);
		Phone.action(Canvas.UP);
		assertEquals(1, table.menuCursor);

		Phone.action(Canvas.FIRE);
		assertEquals(201, game.canvas.state);
		// FIRE on the music screen turns soundOn to 1, as in SettingsTest.
		Phone.action(Canvas.FIRE);
		assertEquals(1, MJGame.soundOn);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(1, game.canvas.state);

		// After NUM2 and NUM5 the menu is closed; the row they land on is not checked.
		Phone.press(Phone.NUM2);
		Phone.press(Phone.NUM5);
		assertFalse(table.pauseShown);

		int[] rows = { 2, 3 };
		int[] states = { 16, 17 };
		for (int i = 0; i < 2; i++) {
			Phone.press(Phone.SOFT_LEFT);
			while (table.menuCursor < rows[i])
				Phone.action(Canvas.DOWN);
			Phone.action(Canvas.FIRE);
			Phone.waitForState(states[i]);
			Phone.press(Phone.SOFT_RIGHT);
			Phone.waitForState(1);
			assertTrue(table.pauseShown);
			// Three UPs take the cursor back up, and FIRE there must leave the menu closed.
			Phone.action(Canvas.UP);
			Phone.action(Canvas.UP);
			Phone.action(Canvas.UP);
			Phone.action(Canvas.FIRE);
			assertFalse(table.pauseShown);
		}

		Phone.press(Phone.SOFT_LEFT);
		// Five DOWNs from row 0 stop at row 4, so the cursor does not wrap past the last row.
		for (int i = 0; i < 5; i++)
			Phone.action(Canvas.DOWN);
		assertEquals(4, table.menuCursor);
		Phone.action(Canvas.FIRE);
		assertEquals(202, game.canvas.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(1, game.canvas.state);
		// FIRE again opens the leave prompt, and its left soft leaves play for the main menu.
		Phone.action(Canvas.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(13);
		assertFalse(table.pauseShown);
	}
}
