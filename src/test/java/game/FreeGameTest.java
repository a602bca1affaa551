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
		Phone.openMenuItem(0);
		Phone.waitForState(44);
		final MJGame game = MJGame.instance;
		Phone.waitForTurn();
		MahjongCanvas canvas = game.canvas;
		Tile newest = (Tile) game.rules.hand.lastElement();
		assertTrue(canvas.selectedTile == newest && newest.concealed);

		Phone.press(Phone.NUM4);
		assertTrue(canvas.selectedTile == game.rules.hand.elementAt(game.rules.hand.size() - 2));
		assertTrue(canvas.selectedTile.concealed && !newest.concealed);
		Phone.action(Canvas.RIGHT);
		assertTrue(canvas.selectedTile == newest);
		Phone.action(Canvas.RIGHT);
		assertTrue(canvas.selectedTile == game.rules.hand.firstElement());
		int row = game.rules.hand.indexOf(canvas.selectedTile);
		Phone.action(Canvas.DOWN);
		assertEquals(row + 9, game.rules.hand.indexOf(canvas.selectedTile));
		Phone.action(Canvas.UP);
		assertEquals(row, game.rules.hand.indexOf(canvas.selectedTile));

		final int wall = game.getTurnState();
		Phone.discard();
		Phone.waitFor("a computer seat to draw", new Phone.Condition() {
			public boolean holds() {
				return game.getTurnState() < wall || game.canvas.state == 37;
			}
		});
	}
}
