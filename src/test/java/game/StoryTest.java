/*
 * Plays the story mode twice: a self-drawn win that takes payment from all three other seats and
 * stores unlock records, then a loss on a discard after the player's total is cut to 100.
 * startStory opens item 1 and passes states 99 and 100; the level, opponent and stacked hand
 * follow, and waitForStoryResult polls canvas.winKind, 1 after the win and 2 after the loss.
 */
package game;

import static game.Phone.join;
import static game.Phone.suit;
import static game.Phone.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.CardList;
import unnamed.FanCalculator;
import unnamed.GameThread;
import unnamed.Tile;

/**
 * Job 8: intro, opponent, background, a game from 10000; a self-drawn win past 12000 unlocks the
 * next opponent and a picture, a total below 0 loses. Both return to the main menu.
 */
public class StoryTest {
	private static final int EAST = 1, WEST = 3, NORTH = 4;
	/**
	 * Runs 1 to 9 of suit 1 and 1 to 6 of suit 2 with single East and West; discarding West, the
	 * marked last tile, leaves a wait on a second East.
	 */
	private static final Tile[] READY = join(join(suit(1, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }),
			suit(2, new int[] { 1, 2, 3, 4, 5, 6 })), new Tile[] { tile(4, EAST, 0), tile(4, WEST, 0) });
	private static final Tile[] OTHERS = Phone.quiet();

	private static MJGame startStory() {
		MJGame.dealerSeat = 1;
		Phone.openMenuItem(1);
		Phone.waitForState(99);
		Phone.action(Canvas.FIRE);
		Phone.waitForState(100);
		return MJGame.instance;
	}

	private static void waitForStoryResult(final int winKind) {
		Phone.waitFor("story result " + winKind, new Phone.Condition() {
			public boolean holds() {
				return MJGame.instance.canvas.winKind == winKind;
			}
		});
	}

	@Test
	public void winUnlocksTheNextOpponentAndLossReturnsToo() {
		Phone.startToMenu();
		MJGame game = startStory();
		assertEquals(1, game.canvas.levelPick);
		// RIGHT raises levelPick to 2, but FIRE then stays on state 100; after NUM4, FIRE goes on
		// to state 98.
		Phone.action(Canvas.RIGHT);
		assertEquals(2, game.canvas.levelPick);
		Phone.action(Canvas.FIRE);
		assertEquals(100, game.canvas.state);
		Phone.press(Phone.NUM4);
		Phone.action(Canvas.FIRE);
		Phone.waitForState(98);
		// RIGHT on state 98 sets GameThread.selectedIndex to 1 before FIRE starts the deal.
		Phone.action(Canvas.RIGHT);
		assertEquals(1, GameThread.selectedIndex);
		Phone.action(Canvas.FIRE);
		Phone.firstTurn();
		assertArrayEquals(new int[] { 10000, 10000, 10000, 10000 }, game.highScores);

		// seats let North go; the player draws the second East
		Phone.arrange(READY, OTHERS, OTHERS, OTHERS,
				new Tile[] { tile(4, NORTH, 0), tile(4, NORTH, 1), tile(4, NORTH, 2), tile(4, EAST, 1) });
		Phone.discard();
		Phone.waitForOffer();
		// Choice 0 is the win on the drawn East, so the cursor is moved there before FIRE.
		while (game.canvas.choiceIndex != 0)
			Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.FIRE);
		Phone.waitForResult();
		int change = 500 + 500 * FanCalculator.scoreOf((CardList) game.canvas.rankList);
		// On a self-drawn win each of the three other seats pays: with a score of 2 each loses
		// 1500 and the player gains 4500.
		assertArrayEquals(new int[] { 3 * change, -change, -change, -change }, game.scoreChanges);
		waitForStoryResult(1);
		Phone.action(Canvas.FIRE);
		Phone.waitForState(2);
		Phone.action(Canvas.FIRE);
		Phone.waitForState(13);
		// The win stores 1 under mm1 and mm6 and sets levels[1].
		assertEquals("1", MJGame.loadRecord("mm1", "0", false));
		assertEquals("1", MJGame.loadRecord("mm6", "0", false));
		assertEquals(1, game.levels[1]);

		// a discard that lets seat 4 win takes the total below 0
		startStory();
		Phone.action(Canvas.FIRE);
		Phone.waitForState(98);
		Phone.action(Canvas.FIRE);
		Phone.firstTurn();
		// Every payment is at least 500, so a total of 100 must fall below 0 when seat 4 wins.
		game.highScores[0] = 100;
		// Seat 4 holds runs of suit 2 and a single West, so the player's discarded West ends the
		// hand; no draws are stacked.
		Phone.arrange(READY, OTHERS, OTHERS,
				join(suit(2, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3, 4, 5, 6 }), new Tile[] { tile(4, WEST, 1) }),
				new Tile[0]);
		Phone.discard();
		Phone.waitForResult();
		waitForStoryResult(2);
		Phone.action(Canvas.FIRE);
		Phone.waitForState(2);
		Phone.action(Canvas.FIRE);
		Phone.waitForState(13);
		// After the loss storyMode is off and mm2 reads 0.
		assertFalse(game.table.storyMode);
		assertEquals("0", MJGame.loadRecord("mm2", "0", false));
	}
}
