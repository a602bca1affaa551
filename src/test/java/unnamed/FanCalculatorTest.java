/*
 * Builds hands with the Tiles helpers and either asks FanCalculator whether a hand wins or scores
 * it through score and scoreAllClaimed. Scoring returns a list of fans, each checked by name with
 * hasFan or summed with scoreOf.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Tiles.hand;
import static unnamed.Tiles.hasFan;
import static unnamed.Tiles.tile;

import org.junit.Test;

/** Winning hands and the fans that scoreHand gives. Hands are pairs of suit and rank. */
public class FanCalculatorTest {
	/**
	 * Seventeen tiles: five runs and a 4-1 pair.
	 */
	private static final int[] PLAIN = { 1, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 1, 7, 1, 8, 1, 9, 2, 2, 2, 3, 2, 4,
			3, 5, 3, 6, 3, 7, 4, 1, 4, 1 };

	/** Scores a hand won on a discard, the winning tile being its highest. */
	private static CardList score(int[] suitRanks, CardList bonus, int round, int seat) {
		FanCalculator calc = new FanCalculator();
		calc.hand = hand(suitRanks);
		// hand sorts the tiles, so lastElement is the highest; removing it leaves sixteen in hand
		// and the winning tile apart.
		calc.winTile = (Tile) calc.hand.lastElement();
		calc.hand.removeElement(calc.winTile);
		calc.discarded = true;
		if (bonus != null)
			calc.flowers = bonus;
		// Round and seat come from the caller; the third argument is 0 and all five flags are
		// false.
		return calc.scoreHand(round, seat, 0, false, false, false, false, false);
	}

	@Test
	public void plainWinAndTheFourteenTerminalsAndHonours() {
		FanCalculator calc = new FanCalculator();
		assertTrue(calc.isWinning(hand(PLAIN), null));
		int[] broken = (int[]) PLAIN.clone();
		// The last 4-1 becomes 4-2, so no pair remains and the hand is not winning.
		broken[broken.length - 1] = 2;
		assertFalse(calc.isWinning(hand(broken), null));
		CardList fans = score(PLAIN, null, 1, 2);
		assertTrue(hasFan(fans, "門清一台") && hasFan(fans, "一條龍一台"));
		assertFalse(hasFan(fans, "風一台") || hasFan(fans, "清一色八台") || hasFan(fans, "天聽八台"));
		assertFalse(hasFan(fans, "混全帶么兩台"));

		// checkThirteenOrphans takes 14 terminals and honours with no more than one pair
		int[] orphans = { 1, 1, 1, 9, 2, 1, 2, 9, 3, 1, 3, 9, 4, 1, 4, 2, 4, 3, 4, 4, 4, 5, 4, 6, 4, 7, 4, 7 };
		assertTrue(calc.isWinning(hand(orphans), null));
		int[] simple = (int[]) orphans.clone();
		// The first tile turns from 1-1 into 1-5, a simple, so the check fails.
		simple[1] = 5;
		assertFalse(calc.checkThirteenOrphans(hand(simple)));
		int[] twoPairs = (int[]) orphans.clone();
		// 1-9 turns into 1-1, giving two pairs (1-1 and 4-7) and no 1-9.
		twoPairs[3] = 1;
		assertFalse(calc.checkThirteenOrphans(hand(twoPairs)));
	}

	@Test
	public void pureSuitAndOneSuitWithHonours() {
		// Seventeen tiles all in suit 1, so the one-suit fan comes without the mixed one.
		int[] pure = { 1, 1, 1, 1, 1, 1, 1, 2, 1, 3, 1, 4, 1, 4, 1, 4, 1, 5, 1, 6, 1, 7, 1, 7, 1, 8, 1, 9, 1, 9, 1, 9, 1, 8 };
		CardList fans = score(pure, null, 1, 2);
		assertTrue(hasFan(fans, "清一色八台") && !hasFan(fans, "混一色四台"));
		// Suit 1 with a 4-6 triplet earns the mixed fan and "青發一台", but not the pure one.
		int[] mixed = { 1, 1, 1, 1, 1, 1, 1, 2, 1, 3, 1, 4, 1, 4, 1, 4, 1, 5, 1, 6, 4, 6, 4, 6, 4, 6, 1, 9, 1, 9, 1, 9, 1, 7 };
		fans = score(mixed, null, 1, 2);
		assertTrue(hasFan(fans, "混一色四台") && hasFan(fans, "青發一台"));
		assertFalse(hasFan(fans, "清一色八台"));
	}

	@Test
	public void dragonsAndWinds() {
		// Triplets of 4-5, 4-6 and 4-7 give "大三元八台"; the small hand below keeps 4-7 only as a
		// pair.
		int[] big = { 4, 5, 4, 5, 4, 5, 4, 6, 4, 6, 4, 6, 4, 7, 4, 7, 4, 7, 1, 1, 1, 2, 1, 3, 2, 4, 2, 5, 2, 6, 3, 9, 3, 9 };
		assertTrue(hasFan(score(big, null, 1, 2), "大三元八台"));
		int[] small = { 4, 5, 4, 5, 4, 5, 4, 6, 4, 6, 4, 6, 4, 7, 4, 7, 1, 1, 1, 2, 1, 3, 2, 4, 2, 5, 2, 6, 3, 7, 3, 8, 3, 9 };
		CardList fans = score(small, null, 1, 2);
		assertTrue(hasFan(fans, "小三元四台") && !hasFan(fans, "大三元八台"));

		int[] south = { 1, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 1, 7, 1, 8, 1, 9, 2, 2, 2, 3, 2, 4, 3, 9, 3, 9, 4, 2, 4, 2, 4, 2 };
		// The 4-2 triplet with round 1 and seat 2 gives one fan; round 2 and seat 2 give "風兩台";
		// round 3 and seat 3 give neither.
		fans = score(south, null, 1, 2);
		assertTrue(hasFan(fans, "風一台") && !hasFan(fans, "風兩台"));
		assertTrue(hasFan(score(south, null, 2, 2), "風兩台"));
		assertFalse(hasFan(score(south, null, 3, 3), "風一台"));
	}

	@Test
	public void terminalSetsAndEverySetClaimed() {
		// Every set and the pair are 1s or 9s of suits 1 to 3; the simples hand has none.
		int[] terminals = { 1, 1, 1, 1, 1, 1, 1, 9, 1, 9, 1, 9, 2, 1, 2, 1, 2, 1, 2, 9, 2, 9, 2, 9, 3, 1, 3, 1, 3, 1, 3, 9, 3, 9 };
		assertTrue(hasFan(score(terminals, null, 1, 2), "清老頭八台"));
		int[] simples = { 1, 2, 1, 2, 1, 2, 1, 5, 1, 5, 1, 5, 2, 3, 2, 3, 2, 3, 2, 6, 2, 6, 2, 6, 3, 4, 3, 4, 3, 4, 3, 9, 3, 9 };
		assertFalse(hasFan(score(simples, null, 1, 2), "清老頭八台"));

		assertTrue(hasFan(scoreAllClaimed(false), "全求人兩台"));
		// The same all-claimed hand loses "全求人兩台" when the last tile is self-drawn.
		assertFalse(hasFan(scoreAllClaimed(true), "全求人兩台"));
	}

	/** A win on the second tile of the pair, with all five sets claimed as pongs. */
	private static CardList scoreAllClaimed(boolean selfDraw) {
		FanCalculator calc = new FanCalculator();
		// Only the 3-5 is left in hand; melds gets one tile for each of the five sets.
		calc.hand = hand(new int[] { 3, 5 });
		calc.melds = hand(new int[] { 1, 2, 1, 6, 2, 4, 2, 8, 3, 1 });
		// Copy 1 pairs with the copy 0 already in hand.
		calc.winTile = tile(3, 5, 1);
		if (selfDraw)
			calc.addTile(calc.winTile);
		calc.discarded = true;
		return calc.scoreHand(1, 2, 0, false, false, selfDraw, false, false);
	}

	@Test
	public void bonusTiles() {
		CardList one = new CardList();
		one.addElement(tile(5, 2, 0));
		// By Tiles.tile, the bonus tile is id 139 and the honour is 113, so they are neither the
		// same tile nor the same kind.
		assertFalse(tile(4, 2, 0).isSameTile(one.firstElement()) || tile(4, 2, 0).sameKind(tile(5, 2, 0)));
		assertTrue(hasFan(score(PLAIN, one, 1, 2), "花一台"));
		// The rank-2 bonus gives "花一台" for seat 2 but not for seat 3.
		assertFalse(hasFan(score(PLAIN, one, 1, 3), "花一台"));
		CardList four = new CardList();
		for (int rank = 1; rank <= 4; rank++)
			four.addElement(tile(5, rank, 0));
		CardList fans = score(PLAIN, four, 1, 2);
		assertTrue(hasFan(fans, "花一色兩台"));
		// Four bonus tiles of ranks 1 to 4 raise the total by exactly 2 over the bare hand.
		assertEquals(2, FanCalculator.scoreOf(fans) - FanCalculator.scoreOf(score(PLAIN, null, 1, 2)));
	}
}
