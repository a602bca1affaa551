package unnamed;

import java.util.Vector;

/**
 * an integrated card list
 */
public final class CardList extends Vector {

	/**
	 * @param list to remove with
	 */
	public final CardList removeAllCards (CardList list) {
		// Each element of list removes one equal element from this list, so duplicates must be
		// listed once per copy.
		for (int i = 0; i < list.size(); i ++) {
			removeElement(list.elementAt(i));
		}
		return this;
	}

	/**
	 * @return returns a copy of this list
	 */
	public final CardList copy() {
		// The copy is shallow: both lists hold the same Tile objects.
		CardList cloned = new CardList();
		for (int i = 0; i < size(); i ++) {
			cloned.addElement(elementAt(i));
		}
		return cloned;
	}


	/**
	 * adds all elements of the list
	 */
	public final CardList appendAll(CardList more) {
		for (int i = 0; i < more.size(); i ++)
			addElement(more.elementAt(i));
		return this;
	}
}
