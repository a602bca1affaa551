package game;

import static game.Phone.join;
import static game.Phone.suit;
import static game.Phone.tile;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Tile;

/** Job 16: an idle player's marked tile is discarded after about 23 seconds; play goes on. */
public class IdleTurnTest {
	@Test
	public void markedTileGoesAfterAboutTwentyThreeSecondsAndPlayGoesOn() {
		Phone.startToMenu();
		final MJGame game = Phone.dealAsDealer();
		Tile[] others = Phone.quiet();
		Phone.arrange(join(suit(1, new int[] { 1, 1, 2, 2, 3, 3, 5, 6, 7, 7, 8, 8, 9, 9 }),
				new Tile[] { tile(4, 1, 0), tile(4, 1, 1), tile(4, 3, 0) }), others, others, others,
				new Tile[] { tile(4, 1, 2), tile(4, 4, 0), tile(4, 4, 1), tile(3, 1, 0) });
		final Tile marked = game.canvas.selectedTile;
		long start = System.currentTimeMillis();
		Phone.waitFor("the idle discard", new Phone.Condition() {
			public boolean holds() {
				return game.rules.hand.indexOf(marked) == -1;
			}
		});
		long idle = System.currentTimeMillis() - start;
		assertTrue("discarded after " + idle + " ms", idle > 20000);

		// seat 4 lets East go; a pass lets seats 3 and 2 play and the turn come back
		Phone.waitForOffer();
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.FIRE);
		Phone.waitForTurn();
	}
}
