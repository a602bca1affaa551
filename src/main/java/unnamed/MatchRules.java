package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * outlines rules for game!
 */
public final class MatchRules extends FanCalculator {
	public boolean gathered;
	/** true if a card is currently selected **/
	public boolean selected = false;
	/** true if the player is no longer allowed to draw cards **/
	public boolean locked = false;
	/** true if the player can participate in this round **/
	private boolean playable;
	/** collection of hashtables in the format of type and card **/
	public Vector matches = new Vector();
	/** round phase */
	private int phase;
	/** groups of cards declared open by players */
	public static CardList[] piles;
	/** discard collection */
	public CardList waste;

	/**
	 * starts new ruleset
	 */
	public MatchRules() {	
		// piles is static, so every new MatchRules clears the piles shared by all instances.
		// ownSeat 1 is the seat whose hand these rules change. Seats are 1 to 4 and index piles
		// as seatId - 1.
		piles = new CardList[4];
		waste = new CardList();
		ownSeat = 1;
		for (int a = 0; a < 4; a ++)
			piles[a] = new CardList();    
	}
	

	/**
	 * places a claimed group into the seat's pile
	 * @param seatId
	 * @param thisCard
	 * @param theseCards
	 */
	public final void addToPile(int seatId, Tile thisCard, CardList theseCards) {
		Vector copy = theseCards.copy();

		if (seatId == ownSeat) {
			claimChow(thisCard, theseCards);
		}

		// The claimed tile goes at index 1 of a copy, so a held 3 and 5 with a claimed 4 is stored
		// as 3, 4, 5.
		copy.insertElementAt(thisCard, 1);
		piles[seatId - 1].addElement(copy);
	}

	/**
	 * finds all possible matches the player can declare
	 * @return
	 */
	public final boolean findMatches() {
		matches.removeAllElements();

		for(int a = 0; a < pongs.size(); a ++) {
			Tile thisCard = (Tile)pongs.elementAt(a);
			if(findHandTile(thisCard.kind, thisCard.rank) != null) {
				// Type 3 means a tile from pongs also exists in the hand.
				matches.addElement(makeMatch(3, thisCard)); // store in matches
			}
		}

		CardList set = hand.copy();
		sortTiles(set);

		for(int a = 0; a < set.size(); a ++) {
			Tile thisCard = (Tile)set.elementAt(a);
			// The search starts after a, so three more equal tiles means four in all. The sorted
			// order makes only the first of the four qualify, giving type 2.
			CardList target = findRun(set, thisCard, a + 1);

			if(target.size() >= 3) {
				matches.addElement(makeMatch(2, thisCard));
			}
		}

		if(matches.size() > 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * places a claimed group into the seat's pile
	 * @param seatId
	 * @param thisCard
	 * @param theseCards
	 */
	public final void stackCards(int seatId, Tile thisCard, CardList theseCards) {
		Vector copy = theseCards.copy();

		if(seatId == ownSeat) {
			claimPong(thisCard, theseCards);
		}

		copy.insertElementAt(thisCard, 1);
		piles[seatId - 1].addElement(copy);
	}

	/**
	 * places a declared group into the seat's pile
	 * @param group
	 */
	public final void addGroup(int seatId, CardList group) {
		Vector copy = group.copy();

		if (seatId == ownSeat) {
			declareQuad(group);
		}

		// mark nodes claimed
		for (int a = 0; a < copy.size (); a ++) {
			Tile temp = (Tile)copy.elementAt(a);
			temp.claimed = true;
		}

		piles[seatId - 1].addElement(copy);
	}

	/**
	 *  collects all cards 
	 *  @return 
	 */
	public final CardList collectCards() {
		CardList cards = new CardList();
		for (int a = 0; a < matches.size(); a ++) {
			Hashtable h = (Hashtable)matches.elementAt(a);
			Tile card = (Tile)h.get("card");
			cards.addElement(card);
		}
		return cards;
	}
	
	/**
	 * adds a tile to the matching group of the seat's pile
	 * @param seatId id of the player
	 * @param cards cards to add
	 */
	public final void stackGroup(int seatId, CardList cards) {
		if (seatId == ownSeat) {
			discardTile((Tile)cards.firstElement());
		}

		// Only the first tile of cards is used. It is appended to every group in the seat's pile
		// that starts with an equal tile.
		for (int a = 0; a < piles[seatId - 1].size(); a ++) {
			Vector target = (CardList)piles[seatId - 1].elementAt(a);
			Tile first = (Tile)target.firstElement();

			if (first.isSameTile(cards.firstElement())) {
				target.addElement(cards.firstElement());
			}
		}
	}
	
	/** 
	 * processes a card that has been played
	 * @param seatId identity of the player **/
	public final void finishMove(int seatId, Tile card) {
		selected = false;

		if(winTile != null) {
			// The previously played tile moves to the waste before the new one is handled.
			waste.addElement(winTile);
			winTile = null;
		}

		if(seatId == ownSeat) {
			addTile(card);
		}
	}	
	
	/** inserts tile to list
	 * @param cards list of cards to review
	 * @param aTile tile to add
	 */
	public static final void insertSorted(CardList cards, Tile aTile) {
		if (cards == null)
			System.out.println("gggggwrong");
		if (aTile == null)
			System.out.println("tttttwrong");
		// The tile goes before the first tile of higher value, so it lands after any equals. For
		// example, inserting 5 into 2, 5, 5, 8 puts it at index 3.
		for (int a = 0; a < cards.size(); a ++) {
			Tile thisCard = (Tile)cards.elementAt(a);
			if (aTile.value < thisCard.value){
				cards.insertElementAt(aTile, a);
				return;
			}
		}
		cards.addElement(aTile);
	}

	/** finds the run of tiles equal to cmp, starting at idx
	 * @param tiles
	 * @param cmp
	 * @param idx
	 * @return
	 */
	public static final CardList findRun(CardList tiles, Tile cmp, int idx) {
		CardList result = new CardList();
		try {
			// Leading non-matching tiles are skipped, and the first mismatch after a match stops
			// the loop. Only the first block of equal tiles is returned, so the list must be
			// sorted for a full count.
			for (int a = idx; a < tiles.size(); a ++) {
				if (cmp.isSameTile(tiles.elementAt(a))) {
					result.addElement(tiles.elementAt(a));
				} else if (result.size() > 0) {
					break;
				}
			}
		} catch (Exception e){
		}
		return result;
	}

	/** @return type of the specified match **/
	public final int getType(int whichOne) {
		Hashtable group = (Hashtable)matches.elementAt(whichOne);

		return ((Integer)group.get("type")).intValue();
	}

	/** @return type of Hashtable for a match **/
	private Hashtable makeMatch(int type, Tile thisCard) {
		Hashtable group = new Hashtable();

		group.put("type", new Integer(type));
		group.put("card", thisCard);

		return group;
	}

	/**
	 * @param seatId
	 * @return
	 */
	public static final int previousPlayer(int seatId) {
		// Seats step back 1 to 4 to 3 to 2 to 1.
		if (seatId == 1) {
			return 4;
		} else {
			return seatId - 1;
		}
	}

	/**
	 *  @return whether the hand holds at least two tiles equal to aTile
	 *  @param aTile 
	 */
	public final boolean canPairWith(Tile aTile) {
		// winTile is set here even when no pair is found.
		winTile = aTile;
		CardList targets = findRun(hand, aTile, 0);

		if(targets.size() >= 2)
			return true;

		return false;
	} 

	/**
	 * @param aTile
	 * @return whether the player can declare a kong
	 */
	public final boolean canTripleWith(Tile aTile) {
		// Open tiles cannot form a kong. matches is emptied only for closed tiles.
		if (aTile.open)
			return false;

		winTile = aTile;
		matches.removeAllElements();
		CardList targets = findRun(hand, aTile, 0);

		if(targets.size() >= 3) {
			matches.addElement(makeMatch(1, winTile));
			return true;
		}

		return false;
	}


	/**
	 * called when a player plays a tile
	 * @param player_no 
	 * @param aTile the played tile
	 */
	public final void setSelection(int player_no, Tile aTile) {
		playable = true;

		// playedBy records which seat played the tile. setRound and computeMoves compare against
		// it.
		this.playedBy = player_no;
		this.winTile = aTile;

		if (player_no == ownSeat) {
			discarded = true;
			afterKong = false;

			// get rid of selected tile
			hand.removeElement(aTile);

			sortTiles(hand);
		}
	}
	
	/** 
	 * evaluates number of points hand is equivalent to
	 * @param roundWind
	 * @param seatWind
	 * @return
	 */
	public final CardList computeMoves(int roundWind, int seatWind, int streak, int dealerSeat, boolean wallEmpty) {
		// finish hand
		boolean aboveLimit = (roundWind == ownSeat);

		// A hand size of 2 modulo 3, such as 14 tiles, marks a complete hand count.
		return scoreHand(roundWind, seatWind, streak,aboveLimit, winTile != null && dealerSeat == playedBy, hand.size() % 3 == 2,!playable, wallEmpty);
	}

	
	/** 
	 * finds up to two hand tiles equal to the selected tile
	 * @return
	 */
	public final CardList getPairs() {
		CardList cards = new CardList();
		int count = 0;

		// This returns at most the first two equal tiles in hand order.
		for (int a = 0; a < hand.size(); a ++) {
			Tile temp = (Tile)hand.elementAt(a);
			if (temp.isSameTile(winTile)) {
				cards.addElement(temp);
				count ++;
				if (count >= 2) {
					return cards;
				}
			}
		}

		return cards;
	}
	
	/**
	 * @param which 
	 * @return 
	 */
	public final CardList getCardsOf(int which) {
		Hashtable set = (Hashtable)matches.elementAt(which);
		Tile card = (Tile)set.get("card");
		CardList pile = new CardList();

		for(int a = 0; a < hand.size(); a ++) {
			Tile temp = (Tile)hand.elementAt(a);

			if(temp.isSameTile(card)) {
				pile.addElement(temp);
			}
		}

		return pile;
	}
	
	/**
	 * declare open cards to be ming kongs
	 * @param seatId
	 * @param gangCard
	 * @param cards 
	 */
	public final void addKong(int seatId, Tile gangCard, CardList cards) {
		Vector copy = cards.copy();

		if (seatId == ownSeat)
			claimKong((Tile)cards.firstElement(), cards);

		copy.insertElementAt(gangCard, 1);

		piles[seatId - 1].addElement(copy);

		// Clearing winTile keeps finishMove from moving the kong tile to the waste.
		winTile = null;
	}

	/**
	 * @return whether the hand, with aTile if given, is winning
	 * @param aTile 
	 */
	public final boolean checkMove(Tile aTile) {
		winTile = aTile;
		robbedKong = false;
		// The test works on a copy, so the hand itself never changes here.
		CardList set = hand.copy();

		if(aTile != null) {
			insertSorted(set, aTile);
			return isWinning(set, aTile);
		} else {
			sortTiles(set);
			return isWinning(set, aTile);
		}
	}

	/**
	 * sets game phase
	 */
	public final void setRound() {
		// Phase is 2 when the last played tile came from seat ownSeat, and 1 otherwise.
		phase = 1;

		if (playedBy == ownSeat)
			phase ++;
	}
}
