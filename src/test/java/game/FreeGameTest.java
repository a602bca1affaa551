/*
 * Moves the mark over the dealt hand in every direction, then discards and waits for play to pass
 * to a computer seat.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.MahjongCanvas;
import unnamed.Tile;

/** Job 3: the deal, then the player's turn: the newest tile marked, moved, discarded. */
public class FreeGameTest {
	@Test
	public void playerMovesTheMarkAndDiscardsThenComputerSeatsPlay() {
		Phone.startToMenu();
		final MJGame game = Phone.dealAsDealer();
		MahjongCanvas canvas = game.canvas;
		Tile newest = (Tile) game.rules.hand.lastElement();
		assertTrue(canvas.selectedTile == newest && newest.marked);

		// NUM4 steps the mark one tile back, onto the second-newest tile, and clears it from the
		// newest.
		Phone.press(Phone.NUM4);
		assertTrue(canvas.selectedTile == game.rules.hand.elementAt(game.rules.hand.size() - 2));
		assertTrue(canvas.selectedTile.marked && !newest.marked);
		Phone.action(Canvas.RIGHT);
		assertTrue(canvas.selectedTile == newest);
		// RIGHT from the newest, last tile wraps round to the first tile of the hand.
		Phone.action(Canvas.RIGHT);
		assertTrue(canvas.selectedTile == game.rules.hand.firstElement());
		int row = game.rules.hand.indexOf(canvas.selectedTile);
		// DOWN moves the mark nine places on and UP moves it nine places back.
		Phone.action(Canvas.DOWN);
		assertEquals(row + 9, game.rules.hand.indexOf(canvas.selectedTile));
		Phone.action(Canvas.UP);
		assertEquals(row, game.rules.hand.indexOf(canvas.selectedTile));

		Phone.discard();
		Phone.waitFor("a computer seat to discard", new Phone.Condition() {
			public boolean holds() {
				// State 37 also ends the wait, since a seat may win on the discard before
				// seatIndex is seen away from 0.
				return game.canvas.seatIndex != 0 || game.canvas.state == 37;
			}
		});
	}
}
