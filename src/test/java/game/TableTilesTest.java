package game;

import static game.Phone.suit;
import static game.Phone.tile;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.CardList;

/** Job 7: key 9 shows every table tile during play and on the result screen; 9 goes back. */
public class TableTilesTest {
	@Test
	public void key9ShowsTheTableTilesAndGoesBack() {
		Phone.startToMenu();
		MJGame game = Phone.dealAsDealer();
		Phone.press(Phone.NUM9);
		assertEquals(4, game.canvas.state);
		Phone.press(Phone.NUM9);
		assertEquals(1, game.canvas.state);

		// a wall of one tile ends the hand at once
		Phone.arrange(suit(1, new int[] { 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9 }),
				Phone.quiet(),
				Phone.quiet(),
				Phone.quiet(),
				new unnamed.Tile[] { tile(4, 4, 0) });
		CardList wall = Phone.wall();
		while (game.table.wallLeft() > 1)
			wall.removeElementAt(1);
		unnamed.Tile discarded = game.canvas.selectedTile;
		Phone.discard();
		Phone.waitForResult();
		Phone.press(Phone.NUM9);
		assertEquals(4, game.canvas.state);
		assertEquals(discarded, game.rules.waste.firstElement());
		Phone.press(Phone.NUM9);
		assertEquals(37, game.canvas.state);
	}
}
