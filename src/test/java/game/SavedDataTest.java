/*
 * Round-trips records through saveRecord and loadRecord, wins a stacked hand and polls for the
 * four saved totals, then proves a new free game loads them by zeroing highScores before the deal.
 */
package game;

import static game.Phone.join;
import static game.Phone.suit;
import static game.Phone.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Tile;

/** Job 17: free-game totals are saved with the hand's change and loaded again. */
public class SavedDataTest {
	@Test
	public void recordsRoundTripAndDefault() {
		Phone.startToMenu();
		MJGame.saveRecord("plain", "12", false);
		assertEquals("12", MJGame.loadRecord("plain", "0", false));
		// A second save under the same key replaces the first, and a record saved with the last
		// flag true still gives back non-ASCII text.
		MJGame.saveRecord("plain", "7", false);
		assertEquals("7", MJGame.loadRecord("plain", "0", false));
		MJGame.saveRecord("object", "文字", true);
		assertEquals("文字", MJGame.loadRecord("object", "0", true));
		assertEquals("10000", MJGame.loadRecord("fresh", "10000", false));
		// Loading a missing key gives its default and keeps it: the second load, with default 0,
		// still returns 10000.
		assertEquals("10000", MJGame.loadRecord("fresh", "0", false));

		MJGame game = Phone.dealAsDealer();
		Tile[] others = Phone.quiet();
		// The player waits on East after discarding West; seat 2 draws the stacked East and lets
		// it go, so FIRE on the offer takes the win.
		Phone.arrange(join(join(suit(1, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }), suit(3, new int[] { 1, 2, 3, 4, 5, 6 })),
				new Tile[] { tile(4, 1, 0), tile(4, 3, 0) }), others, others, others, new Tile[] { tile(4, 1, 1) });
		Phone.discard();
		Phone.waitForOffer();
		Phone.action(Canvas.FIRE);
		Phone.waitForResult();
		final int[] totals = (int[]) game.highScores.clone();
		// Saving runs behind the result screen, so the test polls until each score record matches
		// the new total.
		Phone.waitFor("the totals saved", new Phone.Condition() {
			public boolean holds() {
				for (int seat = 0; seat < 4; seat++)
					if (!MJGame.loadRecord("score" + seat, "0", false).equals("" + totals[seat]))
						return false;
				return true;
			}
		});

		// back to the main menu, then a new free game loads the saved totals
		Phone.action(Canvas.FIRE);
		Phone.waitForState(2);
		Phone.action(Canvas.FIRE);
		Phone.firstTurn();
		Phone.press(Phone.SOFT_LEFT);
		// Four DOWNs reach row 4, the in-game menu's way back to the main menu.
		for (int i = 0; i < 4; i++)
			Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(13);
		// Zeroing highScores means matching totals after the deal can only come from the saved
		// records.
		game.highScores = new int[4];
		Phone.dealAsDealer();
		assertArrayEquals(totals, game.highScores);
	}
}
