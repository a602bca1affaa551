package game;

import static game.Phone.join;
import static game.Phone.suit;
import static game.Phone.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.AiPlayer;
import unnamed.MahjongCanvas;
import unnamed.MatchRules;
import unnamed.Tile;

/**
 * Job 4: the action bar on a stacked table. Seats 2 to 4 hold numbered tiles of suit 2 only, so
 * they let the honours and the player's tiles go, and seat 2 lets the player's run tile go.
 */
public class ClaimsTest {
	private static final int EAST = 1, SOUTH = 2, WEST = 3, NORTH = 4, GREEN = 6;

	@Test
	public void pongPassChowWithASecondChoiceAndKongs() {
		Phone.startToMenu();
		final MJGame game = Phone.dealAsDealer();
		MahjongCanvas canvas = game.canvas;
		Tile[] player = join(join(new Tile[] { tile(4, EAST, 0), tile(4, EAST, 1), tile(4, SOUTH, 0),
				tile(4, SOUTH, 1), tile(4, GREEN, 0), tile(4, GREEN, 1), tile(4, GREEN, 2) },
				join(suit(1, new int[] { 3, 4, 6, 7 }), suit(3, new int[] { 1, 1, 5, 8, 9 }))),
				new Tile[] { tile(4, WEST, 0) });
		Tile[] others = Phone.quiet();
		Tile[] seat2 = suit(2, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3, 4, 5, 6, 9 });
		Tile five = tile(1, 5, 0);
		Phone.arrange(player, seat2, others, Phone.quiet(),
				new Tile[] { tile(4, EAST, 2), tile(4, SOUTH, 2), tile(4, NORTH, 0), five,
						tile(4, GREEN, 3), tile(3, 2, 0), tile(3, 3, 0) });
		Phone.discard();

		// seat 4 lets East go: pong is offered beside pass; RIGHT and 4 move along them
		Phone.waitForOffer();
		assertArrayEquals(new boolean[] { false, false, true, false, true }, canvas.menuFlags);
		assertEquals(2, canvas.choiceIndex);
		Phone.action(Canvas.RIGHT);
		assertEquals(4, canvas.choiceIndex);
		Phone.press(Phone.NUM4);
		assertEquals(2, canvas.choiceIndex);
		Phone.action(Canvas.FIRE);
		Phone.waitForTurn();
		assertEquals(1, MatchRules.piles[0].size());
		assertEquals(3, ((Vector) MatchRules.piles[0].elementAt(0)).size());
		assertTrue(game.rules.pongs.size() == 1 && ((Tile) game.rules.pongs.firstElement()).rank == EAST);
		AiPlayer copy = game.table.players[0];
		assertTrue(copy.pongs.size() == 1 && copy.sequences.size() == 0);

		// a junk tile goes; seat 4 lets South go and the player passes
		while (canvas.selectedTile.suit != 3)
			Phone.press(Phone.NUM4);
		Phone.discard();
		Phone.waitForOffer();
		assertTrue(canvas.menuFlags[2]);
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.FIRE);

		// play goes on: seat 3 lets North go, seat 2 lets the five go; three runs take it
		Phone.waitForOffer();
		assertTrue(MahjongCanvas.pointedTile == five);
		assertArrayEquals(new boolean[] { false, false, false, true, true }, canvas.menuFlags);
		assertEquals(3, canvas.groupCount);
		Phone.action(Canvas.FIRE);
		assertEquals(2, canvas.menuState);
		assertEquals(0, canvas.choiceIndex);
		Phone.action(Canvas.RIGHT);
		assertEquals(1, canvas.choiceIndex);
		Phone.action(Canvas.FIRE);
		Phone.waitForTurn();
		Vector run = (Vector) MatchRules.piles[0].elementAt(1);
		assertEquals(4, ((Tile) run.elementAt(0)).rank);
		assertTrue(run.elementAt(1) == five);
		assertEquals(6, ((Tile) run.elementAt(2)).rank);
		assertTrue(copy.sequences.size() == 1 && copy.pongs.size() == 1);

		// South goes; seat 4 lets the fourth Green go: a kong of the three held
		while (canvas.selectedTile.rank != SOUTH || canvas.selectedTile.suit != 4)
			Phone.press(Phone.NUM4);
		Phone.discard();
		Phone.waitForOffer();
		assertArrayEquals(new boolean[] { false, true, true, false, true }, canvas.menuFlags);
		assertEquals(1, canvas.choiceIndex);
		Phone.action(Canvas.FIRE);
		Phone.waitForTurn();
		assertEquals(4, ((Vector) MatchRules.piles[0].elementAt(2)).size());
		assertTrue(copy.melds.size() == 2 && copy.pongs.size() == 1 && copy.hand.size() == game.rules.hand.size());

		// two concealed kongs at the start of a turn open a second choice
		Tile[] quads = join(suit(3, new int[] { 4, 4, 4, 4 }), suit(3, new int[] { 6, 6, 6, 6 }));
		Phone.arrange(quads, seat2, others, others, new Tile[] { tile(3, 8, 1) });
		game.refreshHint();
		assertTrue(canvas.menuState == 1 && canvas.menuFlags[1]);
		Phone.action(Canvas.FIRE);
		assertEquals(3, canvas.menuState);
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.FIRE);
		Phone.waitFor("the replacement tile", new Phone.Condition() {
			public boolean holds() {
				return MatchRules.piles[0].size() == 4 && game.rules.hand.size() == 5;
			}
		});
		Vector kong = (Vector) MatchRules.piles[0].elementAt(3);
		assertTrue(kong.size() == 4 && ((Tile) kong.firstElement()).rank == 6 && ((Tile) kong.firstElement()).claimed);
	}
}
