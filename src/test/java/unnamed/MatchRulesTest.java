/*
 * Puts a hand on a fresh MatchRules and asks which pong, kong or chow it finds on a tile, or on
 * the hand alone at a turn's start via findMatches. The sets found are read back through getType,
 * getCardsOf and collectCards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Tiles.hand;
import static unnamed.Tiles.tile;

import org.junit.Test;

/** The claims MatchRules offers the player on a tile or at the start of a turn. */
public class MatchRulesTest {
	private static MatchRules rules(int[] suitRanks) {
		MatchRules rules = new MatchRules();
		rules.hand = hand(suitRanks);
		return rules;
	}

	@Test
	public void pongAndKongOnADiscard() {
		// Two 1-5, three 2-7 and a lone 4-1.
		MatchRules rules = rules(new int[] { 1, 5, 1, 5, 2, 7, 2, 7, 2, 7, 4, 1 });
		assertTrue(rules.canPairWith(tile(1, 5, 2)));
		assertEquals(2, rules.getPairs().size());
		assertFalse(rules.canPairWith(tile(4, 1, 1)));
		// Only two 1-5 are held, so no triple can form.
		assertFalse(rules.canTripleWith(tile(1, 5, 2)));
		Tile seven = tile(2, 7, 3);
		assertTrue(rules.canTripleWith(seven));
		assertEquals(1, rules.getType(0));
		assertEquals(3, rules.getCardsOf(0).size());
		seven.open = true;
		// The same tile with open set is refused.
		assertFalse(rules.canTripleWith(seven));
	}

	@Test
	public void concealedAndAddedKongsAtTheStartOfATurn() {
		// Four 3-2 tiles; the 4-6 in hand pairs with the pong claimed below.
		MatchRules rules = rules(new int[] { 3, 2, 3, 2, 3, 2, 3, 2, 1, 1, 4, 6 });
		rules.claimPong(tile(4, 6, 1), hand(new int[] { 4, 6, 4, 6 }));
		assertTrue(rules.findMatches());
		assertEquals(2, rules.matches.size());
		// The added kong on the 4-6 pong comes first as type 3, then the concealed 3-2 kong as
		// type 2 with four tiles.
		assertEquals(3, rules.getType(0));
		assertEquals(6, ((Tile) rules.collectCards().elementAt(0)).rank);
		assertEquals(2, rules.getType(1));
		assertEquals(4, rules.getCardsOf(1).size());
		// Three 3-2 and no pong give no match.
		assertFalse(rules(new int[] { 3, 2, 3, 2, 3, 2, 1, 1 }).findMatches());
	}

	@Test
	public void chowRunsAroundTheTile() {
		MatchRules rules = rules(new int[] { 1, 3, 1, 4, 1, 6, 1, 7, 2, 5 });
		// Ranks 3, 4, 6 and 7 around 5 give all three runs; each run's third tile has rank 4, 6
		// and 7.
		Tile[][] runs = rules.findRuns(tile(1, 5, 0));
		assertEquals(4, runs[0][2].rank);
		assertEquals(6, runs[1][2].rank);
		assertEquals(7, runs[2][2].rank);
		// Only the third run is found for 1-2.
		runs = rules.findRuns(tile(1, 2, 0));
		assertNull(runs[0]);
		assertNull(runs[1]);
		assertNotNull(runs[2]);
		runs = rules.findRuns(tile(2, 4, 0));
		// Suit 2 holds only 2-5, so 2-4 forms no run.
		assertTrue(runs[0] == null && runs[1] == null && runs[2] == null);
		// only the seat whose discards the player may chow: seat 2, played just before seat 1
		assertEquals(1, MatchRules.previousPlayer(2));
		// The count wraps round: the seat before 1 is 4.
		assertEquals(4, MatchRules.previousPlayer(1));
	}
}
