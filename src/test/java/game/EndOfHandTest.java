/*
 * Plays one stacked hand to a win on a discard, through the result and scoring screens into the
 * next deal, then trims the wall to one tile so the following hand ends with no winner.
 * Phone.arrange fixes every hand and the coming draws. Each step waits for a canvas state (37
 * result, 2 scoring, 44 deal) before the next key, because the game thread moves the screens on by
 * itself.
 */
package game;

import static game.Phone.join;
import static game.Phone.suit;
import static game.Phone.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.CardList;
import unnamed.FanCalculator;
import unnamed.MahjongCanvas;
import unnamed.MatchRules;
import unnamed.Tile;

/**
 * Job 5: a win on a discard, the result and scoring screens, the next deal; then a wall that runs
 * out. Seat 3 could pong the winning tile too: the win goes first.
 */
public class EndOfHandTest {
	private static final int EAST = 1, WEST = 3, NORTH = 4;

	@Test
	public void winResultScoringNextDealThenAnEmptyWall() {
		Phone.startToMenu();
		final MJGame game = Phone.dealAsDealer();
		MahjongCanvas canvas = game.canvas;
		// Runs 1 to 9 of suit 1 and 1 to 6 of suit 2, plus single East and West: discarding West,
		// the last and marked tile, leaves the hand waiting on a second East.
		Tile[] player = join(join(suit(1, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }), suit(2, new int[] { 1, 2, 3, 4, 5, 6 })),
				new Tile[] { tile(4, EAST, 0), tile(4, WEST, 0) });
		Tile[] seat3 = join(join(suit(2, new int[] { 1, 1, 2, 2, 4, 4, 5, 5, 7, 7, 8, 8 }), suit(3, new int[] { 1, 5 })),
				new Tile[] { tile(4, EAST, 2), tile(4, EAST, 3) });
		Tile[] others = Phone.quiet();
		Phone.arrange(player, others, seat3, others, new Tile[] { tile(4, EAST, 1) });
		Phone.discard();

		Phone.waitForOffer();
		// Only index 0 and index 4, which ClaimsTest shows as pass, are set, and the cursor starts
		// on 0, so the player is offered the East before seat 3's pong.
		assertArrayEquals(new boolean[] { true, false, false, false, true }, canvas.menuFlags);
		assertEquals(0, canvas.choiceIndex);
		Phone.action(Canvas.FIRE);
		Phone.waitForResult();
		assertTrue(canvas.showContinue);
		assertEquals(1, game.table.winnerSeat);
		// Seat 3's pile of claimed sets stays empty, so its pong never took the tile.
		assertEquals(0, MatchRules.piles[2].size());
		// Only the discarding seat 4 pays; with a score of 2 the change is 500 + 1000 = 1500,
		// added to the player's 10000 and taken from seat 4's.
		int change = 500 + 500 * FanCalculator.scoreOf((CardList) canvas.rankList);
		assertArrayEquals(new int[] { change, 0, 0, -change }, game.scoreChanges);
		assertArrayEquals(new int[] { 10000 + change, 10000, 10000, 10000 - change }, game.highScores);

		Phone.action(Canvas.FIRE);
		Phone.waitForState(2);
		assertNotNull(MahjongCanvas.scoreImage);
		assertEquals(FanCalculator.scoreOf((CardList) canvas.rankList), canvas.score);
		assertEquals(((java.util.Hashtable) canvas.rankList.firstElement()).get("name"), canvas.rankNames[0]);

		Phone.action(Canvas.FIRE);
		Phone.waitForState(44);
		Phone.firstTurn();
		// The dealer won, so the deal stays with seat 1 and the streak grows to 1.
		assertEquals(1, MJGame.dealerSeat);
		assertEquals(1, MJGame.streak);

		// the wall holds one tile: seat 4 takes it, seat 3 finds none
		Phone.arrange(player, others, others, others, new Tile[] { tile(4, NORTH, 0) });
		CardList wall = Phone.wall();
		// Removing at index 1 keeps the stacked North at the front while the rest of the wall
		// goes, until wallLeft reports one tile.
		while (game.table.wallLeft() > 1)
			wall.removeElementAt(1);
		int[] totals = (int[]) game.highScores.clone();
		Phone.discard();
		Phone.waitForResult();
		// No continue prompt and unchanged totals mark a hand with no winner, which also keeps the
		// deal with seat 1 and lifts the streak to 2.
		assertFalse(canvas.showContinue);
		assertArrayEquals(totals, game.highScores);
		Phone.action(Canvas.FIRE);
		Phone.waitForState(44);
		Phone.firstTurn();
		assertEquals(1, MJGame.dealerSeat);
		assertEquals(2, MJGame.streak);
	}
}
