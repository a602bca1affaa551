/*
 * Decodes a tile number from 1 to 144 into suit, rank, kind and index: suits 1 to 3 take 36
 * numbers each, suit 4 takes 28 and suit 5 takes 8. Four numbers share each face in suits 1 to 4,
 * and two do in suit 5. For example, 37 gives suit 2, rank 1, kind 2, index 9.
 */
package unnamed;

public final class Tile {
    public int value, suit, rank, kind, index;
    // kind equals the suit, except that each honor rank gets its own kind, 4 to 10, and bonus
    // tiles take kind 11
    public boolean open=false, marked, claimed;

    public Tile(int value) {
        this.value = value;
        int[] v = { 0, 36, 72, 108, 136, 144 };
        int[] t = { 1, 2, 3, 4, 5 };
        for (int i = 0; i < t.length; ++i) {
            if (value > v[i] && value <= v[i+1]) {
                suit = t[i];
                // Suit 5 steps two numbers per rank, giving ranks 1 to 4; the others step four,
                // giving ranks 1 to 9 or, for suit 4, 1 to 7.
                int step = i >= 4 ? 2 : 4;
                rank = (value - v[i] - 1) / step + 1;
                kind = suit;
                if (kind == 4)
                    kind = 4 + rank - 1;
                else if (kind == 5)
                    kind = 11;
                break;
            }
        }
        // index runs from 0 to 33 over the four-copy faces, and from 34 to 41 over suit 5, one
        // value per number.
        if (value <= 136)
            index = (value - 1) / 4;
        else
            index = (value - 137) + 34;
    }

    /**
     * For suits 1 to 3 kind equals suit, so this only compares suits there; suit-4 tiles must also
     * share rank.
     */
    public final boolean sameKind(Tile o) {
        if (o.kind == kind) return true;
        return false;
    }

    public final boolean isBonus() {
        if (suit == 5) return true;
        return false;
    }

    public final boolean isTerminal() {
        if (suit < 4 && (rank == 1 || rank == 9))
            return true;
        return false;
    }

    public final boolean isHonor() {
        if (suit == 4) return true;
        return false;
    }

    /**
     * Casts o to Tile and compares kind and rank, so different copies of the same face match.
     */
    public final boolean isSameTile(Object o) {
        Tile tile = (Tile) o;
        if (kind == tile.kind && rank == tile.rank) return true;
        return false;
    }
}
