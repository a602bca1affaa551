/*
 * Plays one seat for the computer: decideAction picks a four-of-a-kind declaration (4), a declared
 * discard (5), a win (6) or a plain discard (0), and notifyResult posts that choice to the owning
 * GameThread. scoreTiles rates tiles, and a smaller number is better: for suits 1 to 3 it is the
 * smallest leftover after searchGroups takes out triplets and sequences, refined by adjacency
 * bonuses. Per-suit discard choices are cached and recomputed only for suits flagged in slotDirty,
 * which each method that adds or melds a suited tile sets. checkWin and chooseMeld answer other
 * seats' discards and leave the tiles to show in spare for getMeld.
 */
package unnamed;

import java.util.Vector;

public final class AiPlayer extends FanCalculator {
	private GameThread owner;
	/**
	 * Created by the first pickDiscard call; entry suit-1 holds the fine score of suit 1, 2 or 3
	 * as of its last recompute.
	 */
	private int[] slotScores;
	/**
	 * Best discard per suit, with slotValues holding how much the suit's score drops without it;
	 * an entry is current only while its slotDirty flag is false.
	 */
	private Tile[] candidates = new Tile[3];
	private int[] slotValues = new int[3];
	private boolean[] slotDirty = new boolean[3];
	/**
	 * Scratch state for searchGroups: trialSet is a stack of tiles set aside on the current path,
	 * and bestSet is the shortest such stack seen so far.
	 */
	private CardList bestSet;
	private CardList trialSet;
	private CardList quadSet;
	private Tile selected, quadTile;

	public AiPlayer(GameThread gameThread, int ownSeat, CardList handRef, CardList bonusRef) {
		owner = gameThread;
		flowers = bonusRef;
		this.ownSeat = ownSeat;
		hand = handRef;
		quadSet = new CardList();
	}

	/**
	 * Posts the decision with this seat as the first element; only the plain discard removes the
	 * tile from hand and sets discarded.
	 */
	private void notifyResult() {
		switch (decideAction()) {
		case 4:
			owner.postMessage(820,
					new Object[] { new Integer(ownSeat), new Integer(2), quadSet });
			return;
		case 5:
			owner.postMessage(820,
					new Object[] { new Integer(ownSeat), new Integer(3), spare });
			return;
		case 6:
			owner.postMessage(816,
					new Object[] { new Integer(ownSeat), null });
			return;
		default:
			owner.postMessage(828, new Object[] {
					new Integer(ownSeat), selected });
			hand.removeElement(selected);
			discarded = true;
			return;
		}
	}

	/**
	 * Synchronized with act, so clearing owner cannot interleave with a decision in progress.
	 */
	public final synchronized void reset() {
		owner = null;
	}

	public final synchronized void act() {
		notifyResult();
	}

	/**
	 * With fine false it returns the leftover count; with fine true it returns count*100 minus
	 * sumAdjacency of the leftover, so a leftover of ranks 3 and 4 gives 200 - 120 = 80. Only the
	 * first tile's suit is checked, so the whole list is treated as that suit. Honor lists count
	 * their tiles only when there are fewer than three, so three or more give 0.
	 */
	private int scoreTiles(CardList c, boolean fine) {
		if (c.size() == 0)
			return 0;
		CardList cards = c.copy();
		int base = 0;
		Tile firstTile = (Tile) cards.firstElement();
		if (firstTile.suit <= 3) {
			bestSet = null;
			trialSet = new CardList();
			searchGroups(cards);
			if (bestSet != null) {
				base = bestSet.size();
				cards = bestSet.copy();
			}
		} else if (cards.size() < 3) {
			base = cards.size();
		}
		if (!fine)
			return base;
		base *= 100;
		if (firstTile.suit <= 3)
			base -= sumAdjacency(cards);
		return base;
	}

	/**
	 * Each neighbouring pair is counted twice, once from each side, so ranks 3 and 4 give 60 + 60
	 * = 120.
	 */
	private int sumAdjacency(CardList cards) {
		int total = 0;
		for (int i = 0; i < cards.size(); ++i) {
			if (i != 0)
				total += adjacencyScore((Tile) cards.elementAt(i - 1),
						(Tile) cards.elementAt(i));
			if (i != cards.size() - 1)
				total += adjacencyScore((Tile) cards.elementAt(i),
						(Tile) cards.elementAt(i + 1));
		}
		return total;
	}

	/**
	 * Only a second tile one or two ranks above the first scores; a step of one that touches rank
	 * 1 or 9 scores 20 instead of 60, and equal ranks score 60.
	 */
	private int adjacencyScore(Tile main, Tile other) {
		if (other.rank == main.rank + 2)
			return 10;
		else if (other.rank == main.rank + 1) {
			if (main.rank == 1 || other.rank == 9)
				return 20;
			return 60;
		} else if (other.rank == main.rank)
			return 60;
		return 0;
	}

	/**
	 * Needs at least two tiles from MatchRules.findRun; it succeeds only if taking those tiles out
	 * of the tiles matching t improves the score per isBetter, and then stores them in spare.
	 */
	private boolean canFormSet(Tile t) {
		CardList sharing = MatchRules.findRun(hand, t, 0);
		if (sharing.size() < 2)
			return false;
		CardList subset = tilesMatching(hand, t);
		CardList helping = subset.copy().removeAllCards(sharing);
		if (isBetter(subset, helping)) {
			spare = sharing;
			return true;
		}
		return false;
	}

	/**
	 * True when after is strictly lower on the coarse leftover count, or else strictly lower on
	 * the fine score; equal scores give false, so only a real gain counts.
	 */
	private boolean isBetter(CardList before, CardList after) {
		int naive = scoreTiles(before, false);
		int aiNaive = scoreTiles(after, false);
		if (aiNaive < naive)
			return true;
		int better = scoreTiles(before, true);
		int aiBetter = scoreTiles(after, true);
		if (aiBetter < better)
			return true;
		return false;
	}

	// keeps in bestSet the smallest leftover after taking out triplets and sequences
	private void searchGroups(CardList hand) {
		// Base case: push the remaining tiles, record the stack only if strictly shorter than
		// bestSet so ties keep the first found, then pop the same number to restore the caller's
		// stack.
		if (hand.size() < 3) {
			for (int i = 0; i < hand.size(); ++i)
				trialSet.addElement(hand.elementAt(i));
			if (bestSet == null)
				bestSet = trialSet.copy();
			else if (trialSet.size() < bestSet.size())
				bestSet = trialSet.copy();
			for (int i = 0; i < hand.size(); ++i)
				trialSet.removeElement(trialSet.lastElement());
			return;
		}
		// The first branch sets the first tile aside as leftover; its push is undone straight
		// after, so the triplet and sequence branches start from the same stack.
		CardList pair = hand.copy();
		trialSet.addElement(pair.firstElement());
		pair.removeElementAt(0);
		searchGroups(pair);
		trialSet.removeElementAt(trialSet.size() - 1);
		CardList reduced = removeTriplet(hand);
		// A branch runs only when the list shrank by exactly three; any other size means no group
		// was taken out.
		if (reduced.size() == hand.size() - 3)
			searchGroups(reduced);
		reduced = removeSequence(hand);
		if (reduced.size() == hand.size() - 3)
			searchGroups(reduced);
	}

	/**
	 * Starting from the tiles matching t, each non-null option from findRuns is tried by removing
	 * its tiles at positions 1 and 2, and kept only if isBetter prefers it to the current best, so
	 * a later option must beat an earlier winner.
	 */
	public final boolean chooseMeld(Tile t) {
		Tile[][] options = findRuns(t);
		if (options[0] == null && options[1] == null
				&& options[2] == null)
			return false;
		CardList original;
		CardList best = original = tilesMatching(hand, t);
		for (int i = 0; i < 3; ++i) {
			if (options[i] == null)
				continue;
			CardList h = original.copy();
			h.removeElement(options[i][1]);
			h.removeElement(options[i][2]);
			if (isBetter(best, h)) {
				best = h;
				spare = new CardList();
				spare.addElement(options[i][1]);
				spare.addElement(options[i][2]);
			}
		}
		if (best != original)
			return true;
		return false;
	}

	/**
	 * Any group 3 to 9 of splitBySuit holding one tile is discarded at once, lowest group first.
	 * Otherwise a tile's value is its suit's score minus the score without it, and the highest
	 * value wins, ties going to the lower suit. For ranks 2, 3, 9 with no group found, the suit
	 * scores 300 - 120 = 180; without the 9 it scores 80, a value of 100, while without the 2 or
	 * the 3 it scores 200, a value of -20, so the 9 is picked.
	 */
	private Tile pickDiscard() {
		CardList[] s = splitBySuit(hand);
		for (int i = 3; i < 10; ++i) {
			if (s[i].size() == 1) {
				return (Tile) s[i].firstElement();
			}
		}
		if (slotScores == null) {
			slotScores = new int[3];
			for (int i = 0; i < 3; ++i) {
				slotScores[i] = scoreTiles(s[i], true);
				slotDirty[i] = true;
			}
		}
		for (int i = 0; i < 3; ++i) {
			if (!slotDirty[i])
				continue;
			slotDirty[i] = false;
			slotScores[i] = scoreTiles(s[i], true);
			// A suit with no tiles keeps this floor and is never chosen, because the pick needs a
			// strictly higher value.
			slotValues[i] = -10000;
			for (int j = 0; j < s[i].size(); ++j) {
				CardList stripped = s[i].copy();
				stripped.removeElementAt(j);
				int score = slotScores[i] - scoreTiles(stripped, true);
				if (score > slotValues[i]) {
					slotValues[i] = score;
					candidates[i] = (Tile) s[i].elementAt(j);
				}
			}
		}
		Tile result = null;
		int bestValue = -10000;
		int bestIndex = -1;
		for (int i = 0; i < 3; ++i) {
			if (slotValues[i] > bestValue) {
				bestValue = slotValues[i];
				bestIndex = i;
			}
		}
		if (bestIndex != -1) {
			result = candidates[bestIndex];
			candidates[bestIndex] = null;
			slotDirty[bestIndex] = true;
		}
		// Reached when no suited tile could be scored, leaving the hand's last tile as the
		// discard.
		if (result == null) {
			result = (Tile) hand.lastElement();
		}
		return result;
	}

	/**
	 * Flags the tile's suit for rescoring before adding it and sorting the hand; honor and bonus
	 * suits have no slot.
	 */
	public final void takeTile(Tile tile) {
		if (tile.suit <= 3) {
			slotDirty[tile.suit - 1] = true;
		}
		addTile(tile);
		sortTiles(hand);
	}

	/**
	 * Tests the hand, plus t when given, on a copy so the real hand is untouched.
	 */
	public final boolean evaluateDiscard(Tile t) {
		robbedKong = false;
		CardList test = hand.copy();
		if (t != null) {
			insertSorted(test, t);
			return isWinning(test, t);
		} else {
			sortTiles(test);
			return isWinning(test, t);
		}
	}

	/**
	 * Sets quadTile to the first tile for which MatchRules.findRun, started past that tile's own
	 * position, returns three or more tiles.
	 */
	private boolean hasQuad() {
		CardList test = hand.copy();
		for (int i = 0; i < test.size(); ++i) {
			Tile candidate = (Tile) test.elementAt(i);
			CardList match = MatchRules
					.findRun(test, candidate, i + 1);
			if (match.size() >= 3) {
				quadTile = candidate;
				return true;
			}
		}
		return false;
	}

	private Tile findCall() {
		CardList[] search = splitBySuit(hand);
		if (search[9].size() == 0)
			return null;
		if (search[9].size() > 0) {
			if (ownSeat == 1)
				return null;
			for (int i = 0; i < hand.size(); ++i) {
				Tile candidate;
				// discard one tile each
				CardList test = hand.copy();
				candidate = ((Tile) hand.elementAt(i));
				if (!candidate.open) {
					test.removeElement(candidate);
					search = splitBySuit(test);
				}
			}

		}
		return null;
	}

	// 4: four of a kind in hand, 5: the chosen discard can be declared, 6: win, 0: plain discard
	private int decideAction() {
		int result = 0;
		if (hasQuad()) {
			result = 4;
			// quadSet is refilled with every hand tile equal to quadTile; this path returns before
			// the flag clearing below.
			quadSet.removeAllElements();
			for (int i = 0; i < hand.size(); ++i) {
				Tile candidate = (Tile) hand.elementAt(i);
				if (candidate.isSameTile(quadTile))
					quadSet.addElement(candidate);
			}
			return result;
		}
		// The quad check runs first, so a hand holding four of a kind reports 4 even if it could
		// win.
		if (evaluateDiscard(null) && ownSeat != 1) {
			Tile bonus;
			if ((bonus = findCall()) != null) {
				selected = bonus;
			} else {
				// With claimed set, no win is reported and a normal discard is chosen instead.
				if (!claimed)
					return 6;
				selected = pickDiscard();
			}
		} else {
			selected = pickDiscard();
			// A matching discard is reported as 5; the tile stays in hand because notifyResult
			// removes it only for a plain discard.
			if (matchesDiscard(selected)) {
				spare.removeAllElements();
				spare.addElement(selected);
				result = 5;
			}
		}
		if (result != 6) {
			afterKong = claimed = false;
		}
		// Every path reaching here clears lastTile, so it lasts for one decision only.
		lastTile = null;
		return result;
	}

	/**
	 * Fills in the context flags from the seats and hands the scoring to scoreHand;
	 * dealerDiscarded also needs a non-null tile.
	 */
	public final CardList evaluateTile(Tile tile, int fromSeat,
			int roundWind, int eastSeat, int streak, int dealerSeat,
			boolean noDiscardYet, boolean wallEmpty) {
		winTile = tile;
		boolean isDealer = dealerSeat == ownSeat;
		boolean dealerDiscarded = tile != null && dealerSeat == fromSeat;
		boolean selfDraw = fromSeat == ownSeat;
		int seatWind = 1;
		int seat = eastSeat;
		// seatWind is 1 when eastSeat already equals ownSeat, and grows by one per previousPlayer
		// step.
		while (seat != ownSeat) {
			++seatWind;
			seat = MatchRules.previousPlayer(seat);
		}

		return scoreHand(roundWind, seatWind, streak, isDealer, dealerDiscarded,
				selfDraw, noDiscardYet, wallEmpty);
	}

	/**
	 * Flags the melded suit so pickDiscard's cache is rebuilt; the chow, kong and quad overrides
	 * do the same.
	 */
	public final void claimPong(Tile tile, CardList set) {
		super.claimPong(tile, set);
		if (tile.suit <= 3) {
			slotDirty[tile.suit - 1] = true;
		}
	}

	public final void claimKong(Tile tile, CardList set) {
		super.claimKong(tile, set);
		if (tile.suit <= 3) {
			slotDirty[tile.suit - 1] = true;
		}
	}

	public final void claimChow(Tile tile, CardList set) {
		super.claimChow(tile, set);
		if (tile.suit <= 3) {
			slotDirty[tile.suit - 1] = true;
		}
	}

	public final void declareQuad(CardList set) {
		super.declareQuad(set);
		int suit = ((Tile) set.firstElement()).suit;
		if (suit <= 3) {
			slotDirty[suit - 1] = true;
		}
	}

	/**
	 * Returns 6 when the tile completes a win and is neither null nor open, 2 when a meld with it
	 * improves the hand, and 0 otherwise.
	 */
	public final int checkWin(Tile tile) {
		if (evaluateDiscard(tile) && tile != null && !tile.open) {
			return 6;
		}
		if (canFormSet(tile))
			return 2;
		return 0;
	}

	public final CardList getMeld() {
		return spare;
	}

	public final void recordGroup(int seat, CardList set) {
		Vector pile = set.copy();
		for (int n = 0; n < pile.size(); ++n)
			((Tile) pile.elementAt(n)).claimed = true;
		// Seats start at 1, and the tiles are flagged claimed before the group is stored.
		MatchRules.piles[seat - 1].addElement(pile);
	}

}
