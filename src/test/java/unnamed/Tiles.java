package unnamed;

/** Builds tiles and hands for the rules tests. */
final class Tiles {
	/** Suit 1 to 3 (ranks 1 to 9), 4 (honours, ranks 1 to 7) or 5 (bonus, ranks 1 to 4). */
	static Tile tile(int suit, int rank, int copy) {
		if (suit == 5)
			return new Tile(136 + (rank - 1) * 2 + copy + 1);
		return new Tile((suit - 1) * 36 + (rank - 1) * 4 + copy + 1);
	}

	/** A hand given as pairs of suit and rank, copies counted up for repeated tiles. */
	static CardList hand(int[] suitRanks) {
		CardList hand = new CardList();
		int[][] copies = new int[6][10];
		for (int i = 0; i < suitRanks.length; i += 2)
			hand.addElement(tile(suitRanks[i], suitRanks[i + 1], copies[suitRanks[i]][suitRanks[i + 1]]++));
		FanCalculator.sortTiles(hand);
		return hand;
	}

	static boolean hasFan(CardList fans, String name) {
		for (int i = 0; i < fans.size(); i++)
			if (name.equals(((java.util.Hashtable) fans.elementAt(i)).get("name")))
				return true;
		return false;
	}
}
