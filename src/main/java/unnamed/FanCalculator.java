/*
 * Scores a mahjong hand, recording claimed, declared and bonus tiles as play goes on and then
 * listing the fans it earns. checkStandard, canFormHand, canFormMelds and checkThirteenOrphans
 * test whether a tile list is a winning shape by repeatedly removing pairs, triplets and runs from
 * sorted per-kind groups. scoreHand adds situational fans into the fans field, picks the pair, and
 * calls canDecompose, which explores every split of the numbered suits into triplets and runs.
 * Each complete split reaches considerBestFans, which scores it into a fresh list and keeps the
 * best total in bestFans. The hand must be assigned, and winTile set through findRuns, before
 * scoreHand is called.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class FanCalculator {
    //	Used for processing current hand.
    public int ownSeat;
    public CardList hand; // tiles in hand
    private CardList fans; // result of hand consideration
    public Tile winTile; // tile which completes hand
    public int playedBy;
    public Tile lastTile; // last drawn tile

    /**
     * When false at scoring time, scoreHand adds fan 13.
     */
    public boolean discarded;
    public boolean robbedKong;
    /**
     * claimPong and claimKong each add the claimed tile here, one tile per set; the wind and
     * dragon counters treat each entry as three tiles.
     */
    public CardList melds = new CardList(); // meld fitting tiles
    public CardList pongs = new CardList(); // claimed pong tiles
    public int quadCount; // number of quads
    /**
     * Incremented by claimKong and also by discardTile.
     */
    public int kongCount;
    /**
     * claimChow stores each claimed run here as its lowest tile.
     */
    public CardList sequences = new CardList(); // sequence fitting tiles
    /**
     * declareQuad stores one tile per declared quad here, kept apart from melds.
     */
    public CardList kongs = new CardList(); // KONG tiles
    public boolean afterKong; // true from a kong until the next discard
    public CardList spare;
    public boolean claimed; // true if meld claims were made

    public int[] counts = new int[4];
    /**
     * Slots 0 to 2 are the numbered kinds 1 to 3; slot 3 is set for any kind from 4 to 10.
     * scoreHand refills it, and countSuitsPresent and considerBestFans read it.
     */
    private boolean[] suitPresent = new boolean[4];

    //	Used for work in progress.
    private CardList workTriplets = new CardList();  // work in progress: triplets of the decomposition
    private CardList workRuns = new CardList(); // ditto: runs, as their lowest tile
    /**
     * Set by scoreHand before any decomposition; read by hasTerminalInEverySet and by the wait
     * check in considerBestFans.
     */
    private Tile pairTile; // current pair tile
    private CardList extras; // first tile of each non-pair honour group
    /**
     * Holds the highest-scoring list produced by considerBestFans during one scoreHand call;
     * scoreHand appends it to the result.
     */
    private CardList bestFans; // best fan combination so far

    public CardList flowers; // bonus tiles drawn

    //	Fan related fields.
    private static final int[] FAN_POINTS =
        { 1,1,3,1,1,1,1,1,2,4,8,8,16,8,8,16,1,4,8,1,1,1,2,1,2,1,2,4,8,2,4,1,1,1,2,6,8,4 };
    /**
     * FAN_NAMES[f] pairs with FAN_POINTS[f], and addFan(f) builds a fan from both. Each array has
     * 38 entries, so f must stay between 0 and 37.
     */
    public static final String[] FAN_NAMES =
    { "莊家一台",
    		"搶槓一台",
    		"門清自摸三台",
    		"門清一台",
    		"自摸一台",
    		"斷么九一台",
    		"槓上開花一台",
    		"海底撈月一台",
    		"全求人兩台",
    		"混一色四台",
    		"清一色八台",
    		"字一色八台",
    		"天胡十六台",
    		"天聽八台",
    		"小四喜八台",
    		"大四喜十六台",
    		"風一台",
    		"小三元四台",
    		"大三元八台",
    		"紅中一台",
    		"青發一台",
    		"白板一台",
    		"花一色兩台",
    		"花一台",
    		"花兩台",
    		"一盃口一台",
    		"二盃口二台",
    		"混老頭四台",
    		"清老頭八台",
    		"混全帶么兩台",
    		"純全帶么四台",
    		"三色同順一台",
    		"三色同刻一台",
    		"一條龍一台",
    		"三暗刻兩台",
    		"四暗刻六台",
    		"五暗刻八台",
    		"碰碰胡四台"};

    /**
     * hand is not created here, so it must be assigned before addTile, removeFromHand, removeTiles
     * or scoreHand is used.
     */
    public FanCalculator() {
        extras = new CardList();
        bestFans = new CardList();
        flowers = new CardList();
    }

    /**
     * Records claimed as winTile even when it is null or an honour, then returns three slots of
     * candidate chows. Slot 0 uses ranks r-2 and r-1, slot 1 uses r-1 and r+1, slot 2 uses r+1 and
     * r+2, and a slot stays null when either tile is missing. Example: claiming a 5 with 3, 4 and
     * 6 held fills slots 0 and 1; slot 2 needs a 7 too.
     */
    public final Tile[][] findRuns(Tile claimed) {
        Tile[][] runs = new Tile[3][];
        winTile = claimed;
        if (claimed == null) {
            return runs;
        }
        // Kinds above 3 are honours, which never form runs, so all three slots stay null.
        if (claimed.suit > 3) {
            return runs;
        }

        int suit = claimed.suit;
        int rank = claimed.rank;

        // Narrowing to the same kind first lets findTileIn match on rank alone; findTileIn also
        // skips open tiles.
        CardList sameSuit = tilesMatching(hand, claimed);
        Tile t1 = findTileIn(sameSuit, suit, rank - 2);
        Tile t2 = findTileIn(sameSuit, suit, rank - 1);
        Tile t3 = findTileIn(sameSuit, suit, rank + 1);
        Tile t4 = findTileIn(sameSuit, suit, rank + 2);
        if (t1 != null && t2 != null)
            runs[0] = new Tile[] { claimed, t1, t2 };
        if (t2 != null && t3 != null)
            runs[1] = new Tile[] { claimed, t2, t3 };
        if (t3 != null && t4 != null)
            runs[2] = new Tile[] { claimed, t3, t4 };

        return runs;
    }

    /**
     * lastTile is updated in both branches, so it may be a bonus tile.
     */
    public final void addTile(Tile t) {
        if (t.isBonus()) {
            flowers.addElement(t);
        } else {
            hand.addElement(t);
        }
        lastTile = t;
    }

    /**
     * Compares by value; on a tie the earlier argument wins. claimChow uses this to record a run
     * as its lowest tile.
     */
    public final Tile smallestOf(Tile t1, Tile t2, Tile t3) {
        Tile tmp = t1;
        if (t2.value < tmp.value) {
            tmp = t2;
        }
        if (t3.value < tmp.value) {
            tmp = t3;
        }
        return tmp;
    }

    public final void discardTile(Tile t) {
        afterKong = true;
        kongCount++;
        hand.removeElement(t);
    }

    /**
     * The claimed tile goes into both melds and pongs; only pongTiles are taken from hand.
     */
    public void claimPong(Tile t, CardList pongTiles) {
        claimed = true;
        melds.addElement(t);
        pongs.addElement(t);
        removeTiles(pongTiles);
    }

    public final void removeFromHand(Tile t) {
        hand.removeElement(t);
    }

    /**
     * Matches on suit and rank only. scoreHand passes suit 4 to look for wind and dragon tiles
     * among set tiles.
     */
    private boolean containsTile(CardList tiles, int suit, int rank) {
        Tile t1 = null;
        for (int i = 0; i < tiles.size(); i++) {
            t1 = (Tile)tiles.elementAt(i);
            if (t1.suit != suit) {
                continue;
            }
            if (t1.rank != rank) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Tiles of the same kind as t: its numbered suit, or the same honour.
     */
    public final CardList tilesMatching(CardList list, Tile t) {
        // Builds a new list in input order, so the list passed in is left unchanged.
        CardList matches = new CardList();
        for (int i = 0; i < list.size(); i++) {
            Tile t2 = (Tile)list.elementAt(i);
            if (t2.sameKind(t)) {
                matches.addElement(t2);
            }
        }
        return matches;
    }

    /**
     * Records the run by its lowest tile: claiming a 5 with 3 and 4 stores the 3. t itself is
     * never added to hand.
     */
    public void claimChow(Tile t, CardList runTiles) {
        claimed = true;
        sequences.addElement(smallestOf(t, (Tile)runTiles.firstElement(),
                (Tile)runTiles.elementAt(1)));
        removeTiles(runTiles);
    }

    /**
     * Groups are indexed by kind minus 1, so every kind must be from 1 to 10. Tiles keep input
     * order within a group, so a sorted input gives sorted groups, which removeTriplet and
     * removeSequence depend on.
     */
    public static final CardList[] splitBySuit(CardList cards) {
        CardList[] grp = new CardList[10];
        for (int x = 0; x < 10; x++) {
            grp[x] = new CardList();
        }
        for (int i = 0; i < cards.size(); i++) {
            Tile t = (Tile)cards.elementAt(i);
            grp[t.kind - 1].addElement(t);
        }
        return grp;
    }

    /**
     * Both tests always run; the result is true when either passes.
     */
    public final boolean isWinning(CardList testHand, Tile checkTile) {
        boolean regularWin = checkStandard(testHand);
        boolean thirteenOrphans = checkThirteenOrphans(testHand);
        if (!regularWin && !thirteenOrphans) {
            return false;
        }
        return true;
    }

    /**
     * Each kind group must have a size of 0 or 2 modulo 3, with exactly one remainder of 2 for the
     * pair. Example: groups of 5, 6 and 3 pass this step, while a group of 4 fails it. Only the
     * three numbered groups then go through canFormHand; honour groups are judged by size alone.
     * The groups must arrive sorted.
     */
    public final boolean checkStandard(CardList hand) {
        int pairCount = 0;
        CardList[] suits = splitBySuit(hand);
        for (int i = 0; i < 10; i++) {
            int rem = suits[i].size() % 3;
            if (rem == 2) {
                if (++pairCount > 1)
                    return false;
            } else if (rem != 0)
                return false;
        }
        if (pairCount == 0) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (!canFormHand(suits[i])) {
                return false;
            }
        }
        return true;
    }

    public final boolean checkThirteenOrphans(CardList hand) {
        // Works on a copy because the loop below removes tiles one by one.
        Vector answer = hand.copy();
        if (answer.size() != 14) {
            return false;
        }
        for (int j = 0; j < answer.size(); j++) {
            Tile t = (Tile)answer.elementAt(j);
            if (t.isTerminal() || t.isHonor())
                continue;
            else
                return false;
        }
        // pairCount accumulates over the whole scan, so three copies of one tile already count 2
        // and fail.
        int pairCount = 0;
        int size = answer.size();
        for (int i = 0; i < size; i++) {
            Tile tmp1 = (Tile)answer.elementAt(0);
            answer.removeElementAt(0);
            for (int j = 0; j < answer.size(); j++) {

                Tile tmp2 = (Tile)answer.elementAt(j);
                if (tmp1.rank == tmp2.rank && tmp1.kind == tmp2.kind) {
                    pairCount++;
                }
            }
            if (pairCount > 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * With a remainder of 2, each rank 1 to 9 is tried as the pair. A rank held fewer than twice
     * leaves a size that is not a multiple of 3 and is skipped. Example: 2,2,3,4,5 skips rank 1,
     * then removes 2,2 and leaves the run 3,4,5, which succeeds.
     */
    public final boolean canFormHand(CardList hand) {
        if ((hand.size() % 3) == 2) {
            for (int i = 1; i < 10; i++) {
                CardList newHand = removeTwoOfValue(hand, i);
                if ((newHand.size() % 3) != 0) {
                    continue;
                }
                if (canFormMelds(newHand)) {
                    return true;
                }
            }
            return false;
        }
        return canFormMelds(hand);
    }

    /**
     * Returns a new list without the first two tiles of rank val; the input is unchanged. If fewer
     * than two match, the size drops by less than 2.
     */
    public static final CardList removeTwoOfValue(CardList hand, int val) {
        CardList newHand = new CardList();
        int removed = 0;
        for (int i = 0; i < hand.size(); i++) {
            Tile t = (Tile)hand.elementAt(i);
            if (removed >= 2 || t.rank != val) {
                newHand.addElement(t);
            } else {
                removed++;
            }
        }
        return newHand;
    }

    /**
     * On a sorted list the first tile is the lowest, so it must start either a triplet or a run.
     * Each removal helper shrinks the size by 3 only on a full match; otherwise the size check
     * stops that branch.
     */
    public final boolean canFormMelds(CardList hand) {
        if (hand.size() == 0) {
            return true;
        }
        boolean formsHand = false;
        CardList newHand = removeTriplet(hand);
        if ((newHand.size() % 3) == 0) {
            formsHand = canFormMelds(newHand);
        }
        if (!formsHand) {
            newHand = removeSequence(hand);
            if ((newHand.size() % 3) == 0) {
                formsHand = canFormMelds(newHand);
            }
        }
        return formsHand;
    }

    /**
     * Only the tiles right after the first are compared, so identical tiles must be adjacent.
     * Callers pass only non-empty lists.
     */
    public static final CardList removeTriplet(CardList hand) {
        CardList newHand = hand.copy();
        Tile t1 = (Tile)newHand.firstElement();
        newHand.removeElementAt(0);
        if (newHand.size() > 0) {
            if (((Tile)newHand.firstElement()).isSameTile(t1)) {
                newHand.removeElementAt(0);
                if (newHand.size() > 0) {
                    if (((Tile)newHand.firstElement()).isSameTile(t1)) {
                        newHand.removeElementAt(0);
                    }
                }
            }
        }
        return newHand;
    }

    /**
     * Removes the first tile, then looks for rank+1 and rank+2 in order, stopping once a rank
     * above the one needed appears. Example: 3,3,4,5 removes one 3, then the 4, then the 5,
     * leaving [3]. Only ranks are compared, so the list must hold a single kind.
     */
    public static final CardList removeSequence(CardList hand) {
        CardList newHand = hand.copy();
        int sequenceRank = ((Tile)hand.firstElement()).rank;
        sequenceRank++;
        newHand.removeElementAt(0);
        int removed = 0;
        for (int i = 0; i < hand.size() && removed < 2; i++) {
            Tile t = (Tile)hand.elementAt(i);
            if (t.rank == sequenceRank) {
                sequenceRank++;
                removed++;
                newHand.removeElement(t);
            } else {
                if (t.rank > sequenceRank) {
                    break;
                }
            }
        }
        return newHand;
    }

    /**
     * Open tiles never match; otherwise true when t is the same tile as any claimed pong.
     */
    public final boolean matchesDiscard(Tile t) {
        if (t.open) {
            return false;
        }
        for (int i = 0; i < pongs.size(); i++) {
            Tile t2 = (Tile)pongs.elementAt(i);
            if (t.isSameTile(t2)) {
                return true;
            }
        }
        return false;
    }

    public final Tile findHandTile(int suit, int rank) {
        return findTileIn(hand, suit, rank);
    }

    /**
     * The parameter named suit is compared with each tile's kind. Open tiles are skipped, and the
     * first match is returned.
     */
    public static final Tile findTileIn(CardList list, int suit, int rank) {
        for (int i = 0; i < list.size(); i++) {
            Tile t = (Tile)list.elementAt(i);
            if (t.open)
                continue;
            if (t.kind != suit)
                continue;
            if (t.rank != rank) {
                continue;
            }
            return t;
        }
        return null;
    }

    public final void removeTiles(CardList removeList) {
        hand.removeAllCards(removeList);
    }

    /**
     * The claimed tile goes into melds, the same list used by pongs, so it later counts as one
     * set.
     */
    public void claimKong(Tile t, CardList kongTiles) {
        afterKong = true;
        melds.addElement(t);
        kongCount++;
        removeTiles(kongTiles);
    }

    /**
     * Only the first tile of the quad is recorded, in kongs rather than melds.
     */
    public void declareQuad(CardList quadTiles) {
        afterKong = true;
        quadCount++;
        kongs.addElement(quadTiles.firstElement());
        removeTiles(quadTiles);
    }

    /**
     * Returns the fans as name and score tables: situational fans first, then the best
     * decomposition fans. When the win is not self-drawn, winTile must be set, because it is added
     * to hand.
     */
    public final CardList scoreHand(int roundWind, int seatWind, int streak, boolean isDealer,
            boolean dealerDiscarded, boolean selfDrawn, boolean noDiscardYet,boolean wallEmpty) {
        // These are fields shared with considerBestFans, so leftovers from an earlier call must be
        // cleared.
        extras.removeAllElements();
        workTriplets.removeAllElements();
        workRuns.removeAllElements();
        bestFans.removeAllElements();
        fans = new CardList();

        //如果不是自摸  加个进去
        if (!selfDrawn) {
            insertSorted(hand, winTile);
        }
        // tiles in hand are kept sorted
        sortTiles(hand);
        // A positive streak adds a separate fan worth twice the streak; a streak of 3 gives 6.
        if (isDealer) {
        	addFan(0);
            if(streak>0)
            	fans.addElement(makeFan("連拉", streak*2));
        }
        if (robbedKong) {
        	addFan(1);
        }
        // Only claimed sets and chows count here; declared quads in kongs do not.
        if (melds.size() + sequences.size() == 0) {
            if (selfDrawn) {
            	addFan(2);
            } else {
            	addFan(3);
            }
        } else if (selfDrawn) {
        	addFan(4);
        }

        // Each claimed or declared set contributes one tile, which is enough to judge suit
        // presence and simples.
        CardList openHand1 = hand.copy().appendAll(melds).appendAll(sequences).appendAll(kongs);
        suitPresent = suitsPresent(openHand1);

        // isAllSimples covers terminals and chows; honours are ruled out by suitPresent[3].
        if (!suitPresent[3] && isAllSimples(openHand1, sequences)) {
        	addFan(5);
        }
        if (afterKong) {
        	addFan(6);
        }
        if (wallEmpty) {
        	addFan(7);
        }
        // Only the pair is left in hand, with the winning discard inserted above.
        if (!selfDrawn && hand.size() == 2) {
        	addFan(8);
        }

        // Only numbered kinds are counted: one with honours gives fan 9, one without gives fan 10,
        // and none gives fan 11.
        if (countSuitsPresent() == 1) {
            if (suitPresent[3]) {
            	addFan(9);
            } else {
            	addFan(10);
            }
        }
        if (countSuitsPresent() == 0) {
        	addFan(11);
        }
        if (noDiscardYet) {
        	addFan(12);
        }
        if (!discarded) {
        	addFan(13);
        }

        //		basic construction of hand decomposition
        CardList[] groups = splitBySuit(hand);
        int pairSuit = 0;
        int i = 3;
        do {
            if (groups[i].size() == 2) {
                pairSuit = i;
                pairTile = (Tile)groups[i].firstElement();
            } else
            {
                if (groups[i].size() > 0) {
                    extras.addElement(groups[i].firstElement());
                }
            }
        } while (++i < 10);

        // One tile per claimed set, declared quad and honour group in hand, used only to test
        // whether a wind or dragon is present.
        CardList kongSetAll = melds.copy().appendAll(kongs).appendAll(extras);

        // Sets count 3 and tiles in hand count 1. Three wind sets plus a wind pair make 11 and
        // give fan 14; four wind sets make 12 and give fan 15.
        int bonus = countWinds(hand, melds, kongs);
        if (bonus == 11) {
        	addFan(14);
        } else if (bonus == 12) {
        	addFan(15);
        } else {
            // Winds are suit 4 ranks 1 to 4, so roundWind and seatWind are matched against those
            // ranks.
            boolean gotRoundWind = containsTile(kongSetAll, 4, roundWind);
            boolean gotSeatWind = containsTile(kongSetAll, 4, seatWind);
            if (gotRoundWind) {
                // When the roundWind and seat winds are the same, a single 2-point fan is given
                // instead of two 1-point fans.
                if (roundWind == seatWind) {
                	fans.addElement(makeFan("風兩台", 2));
                } else {
                	fans.addElement(makeFan("風一台", 1));
                    if (gotSeatWind) {
                    	fans.addElement(makeFan("風一台", 1));
                    }
                }
            } else if (gotSeatWind) {
            	fans.addElement(makeFan("風一台", 1));
            }
        } // big and small wind check

        // Two dragon sets plus a dragon pair make 8 and give fan 17; three sets make 9 and give
        // fan 18. Otherwise ranks 5, 6 and 7 are each checked alone.
        bonus = countDragons(hand, melds, kongs);
        if (bonus == 8) {
        	addFan(17);
        } else if (bonus == 9) {
        	addFan(18);
        } else {
            if (containsTile(kongSetAll, 4, 5)) {
            	addFan(19);
            }
            if (containsTile(kongSetAll, 4, 6)) {
            	addFan(20);
            }
            if (containsTile(kongSetAll, 4, 7)) {
            	addFan(21);
            }
        } // big and small dragon check

        // Counts the bonus tiles whose rank equals the seat wind.
        int valueCnt = countValue(flowers, seatWind);

        // Four flowers of one value parity give fan 22. The seat-match fans are then scored apart:
        // 1 point for one match, or 1 or 2 points for two matches depending on the branch.
        if (isEvenOddSplit(flowers)) {
        	addFan(22);
            if (valueCnt == 2) {
            	fans.addElement(makeFan(FAN_NAMES[23], 1));
            }
        } else if (valueCnt == 1) {
        	fans.addElement(makeFan(FAN_NAMES[23], 1));
        } else if (valueCnt == 2) {
        	fans.addElement(makeFan("花兩台", 2));
        }

        // The first numbered group with a remainder of 2 is tried with each rank as the pair.
        // Example: a group 1,1,2,3,4 with rank 1 removed leaves 2,3,4, so pairTile becomes a 1 and
        // that split is decomposed. The work lists are cleared and the group restored after every
        // rank, so no attempt leaks into the next.
        if (pairSuit == 0) { // extra set - find best pair block
            for (i = 0; i < 3; i++)
                if (groups[i].size() % 3 == 2) {
                    // store current group
                    CardList saveGroup = groups[i];
                    for (int j = 1; j <= 9; j++) {
                        groups[i] = removeTwoOfValue(groups[i], j);
                        if (groups[i].size() % 3 == 0) { // can form hand
                            // Kind i+1 matches group index i, so pairTile is one of the two
                            // removed tiles.
                            pairTile = findTileIn(saveGroup, i + 1, j);
                            canDecompose(groups[0], groups[1], groups[2]);
                        }
                        workRuns.removeAllElements();
                        workTriplets.removeAllElements();
                        groups[i] = saveGroup;
                    }
                    break;
                }
        } else {
            // otherwise, can form hand
            canDecompose(groups[0], groups[1], groups[2]);
        }

        // If no split reached considerBestFans, bestFans is empty and only the situational fans
        // are returned.
        fans.appendAll(bestFans);
        return fans;
    }

    //	Calculates additional fans based on hand construction.
    //	Only called if work in progress prior to this is a valid consideration of hand.
    private void considerBestFans() {
        // addFan writes into the fans field, so that list is parked here and restored at the end.
        // Otherwise the situational fans would be overwritten.
        CardList tmpFans = fans;
        fans = new CardList();

        // Every set is recorded as one tile. Triplets, quads and honour groups go into
        // tripletSets. Runs go into runSets as their lowest tile.
        CardList tripletSets = melds.copy().appendAll(extras).appendAll(workTriplets)
                .appendAll(kongs);
        CardList runSets = workRuns.copy().appendAll(sequences);
        // Numbered tiles are counted by index, which must lie between 0 and 26; honours are
        // skipped.
        int[] tripletCounts = countByValue(tripletSets);
        int[] runCounts = countByValue(runSets);
        int cnt;
        // Counts run indexes that occur at least twice: one such index gives fan 25, two give fan
        // 26.
        if ((cnt = countPairedValues(runCounts)) == 1) {
        	addFan(25);
        } else if (cnt == 2) {
        	addFan(26);
        }
        // A hand with no runs gives fan 27 with honours or fan 28 without; with runs it gives fan
        // 29 or fan 30 in the same way.
        if (hasTerminalInEverySet(runSets, tripletSets)) {
            if (runSets.size() == 0) {
                if (suitPresent[3]) {
                	addFan(27);
                } else {
                	addFan(28);
                }
            } else if (suitPresent[3]) {
            	addFan(29);
            } else {
            	addFan(30);
            }
        }
        if (hasThreeSuitRun(runCounts)) {
        	addFan(31);
        }
        // The same three-suit check applied to triplets.
        if (hasThreeSuitRun(tripletCounts)) {
        	addFan(32);
        }
        if (hasStraight(runCounts)) {
        	addFan(33);
        }
        // Counts the sets formed in hand, leaving out melds. When the winning tile is not the
        // pair, one is taken off for the set it completed, then given back if that tile lies
        // within a run of workRuns. Example: three triplets plus a win on 5 inside run 4,5,6 gives
        // 3-1+1=3 and fan 34; a win that completes a triplet gives 2.
        cnt = extras.size() + workTriplets.size() + kongs.size();
        if (winTile != null) {
            if (pairTile.index != winTile.index) { // consider correct wait fans
                // (triplet or run)
                cnt--;
                for (int i = 0; i < workRuns.size(); i++) {
                    Tile t = (Tile)workRuns.elementAt(i);
                    if (winTile.index >= t.index && winTile.index < t.index + 3) {
                        cnt++;
                        break;
                    }
                }
            }
        }
        // Only counts of 3, 4 and 5 add a fan.
        switch (cnt) {
        case 3:
        	addFan(34);
            break;
        case 4:
        	addFan(35);
            break;
        case 5:
        	addFan(36);
            break;
        }
        if (runSets.size() == 0) {
        	addFan(37);
        }
        // Only a strictly higher total replaces bestFans, so on a tie the first split found is
        // kept.
        if (scoreOf(fans) > scoreOf(bestFans)) {
            bestFans = fans;
        }
        fans = tmpFans;
    }

    private void addFan(int f) {
    	// f indexes both FAN_NAMES and FAN_POINTS.
    	fans.addElement(makeFan(FAN_NAMES[f], FAN_POINTS[f]));
    }

    /**
     * scoreOf reads the "score" key as an Integer, so both keys must be present.
     */
    public static final Hashtable makeFan(String name, int score) {
        Hashtable fan = new Hashtable();
        fan.put("name", name);
        fan.put("score", new Integer(score));
        return fan;
    }

    // Inserts t before the first tile of greater value.
    public static void insertSorted(CardList suit, Tile t) {
        if (suit == null) {
            System.out.println("gggggwrong");
        }
        if (t == null) {
            System.out.println("tttttwrong");
        }
        // Tiles of equal value are passed, so t goes after them and the order stays stable. If no
        // larger tile exists, t is appended.
        for (int i = 0; i < suit.size(); i++) {
            Tile t2 = (Tile)suit.elementAt(i);
            if (t.value < t2.value) {
                suit.insertElementAt(t, i);
                return;
            }
        }
        suit.addElement(t);
    }

    public static final void sortTiles(CardList unsorted) {
        // Insertion sort through insertSorted into the emptied list; the copy keeps the original
        // tiles while the list is refilled.
        Vector temp = unsorted.copy();
        unsorted.removeAllElements();
        for (int i = 0; i < temp.size(); i++) {
            Tile t = (Tile)temp.elementAt(i);
            insertSorted(unsorted, t);
        }
    }

    /**
     * Kinds 1 to 3 set their own slot, kinds 4 to 10 all set slot 3, and kinds above 10 are
     * ignored.
     */
    private boolean[] suitsPresent(CardList hand) {
        boolean[] present = new boolean[4];
        for (int i = 0; i < hand.size(); i++) {
            Tile t = (Tile)hand.elementAt(i);
            if (t.kind <= 3) {
                present[t.kind - 1] = true;
            } else if (t.kind <= 10) {
                present[3] = true;
            }
        }
        return present;
    }

    /**
     * Reads the suitPresent field, so it must run after scoreHand refills it.
     */
    private int countSuitsPresent() {
        return ((suitPresent[0]) ? 1 : 0) + ((suitPresent[1]) ? 1 : 0)
                + ((suitPresent[2]) ? 1 : 0);
    }

    /**
     * Each wind set tile, suit 4 below rank 5, counts for three tiles.
     */
    private int countWindSets(CardList sets) {
        int result = 0;
        for (int i = 0; i < sets.size(); i++) {
            Tile t = (Tile)sets.elementAt(i);
            if (t.suit == 4 && t.rank < 5) {
                result += 3;
            }
        }
        return result;
    }

    //	Returns number of wind tiles, whether melded or in hand.
    private int countWinds(CardList hand, CardList melds,
            CardList kongs) {
        // Each claimed or declared set adds 3, and each tile in hand adds 1.
        int result = countWindSets(melds) + countWindSets(kongs);
        for (int i = 0; i < hand.size(); i++) {
            Tile t = (Tile)hand.elementAt(i);
            if (t.suit == 4 && t.rank <= 4) {
                result++;
            }
        }
        return result;
    }

    /**
     * Each dragon set tile, suit 4 from rank 5, counts for three tiles.
     */
    private int countDragonSets(CardList sets) {
        int result = 0;
        for (int i = 0; i < sets.size(); i++) {
            Tile t = (Tile)sets.elementAt(i);
            if (t.suit == 4 && t.rank >= 5) {
                result += 3;
            }
        }
        return result;
    }

    //	Returns number of dragon tiles, whether melded or in hand.
    private int countDragons(CardList hand, CardList melds,
            CardList kongs) {
        // Same scheme as countWinds, but for ranks 5 and above of suit 4.
        int result = countDragonSets(melds) + countDragonSets(kongs);
        for (int i = 0; i < hand.size(); i++) {
            Tile t = (Tile)hand.elementAt(i);
            if (t.suit == 4 && t.rank >= 5) {
                result++;
            }
        }
        return result;
    }

    /**
     * A chow stored as its lowest tile with rank 7 runs up to 9 and so holds a terminal. Honours
     * are not tested here.
     */
    private boolean isAllSimples(CardList hand, CardList melds) {
        for (int i = 0; i < hand.size(); i++) {
            Tile t = (Tile)hand.elementAt(i);
            if (t.isTerminal())
                return false;
        }
        for (int i = 0; i < melds.size(); i++) {
            Tile t = (Tile)melds.elementAt(i);
            if (t.rank == 7)
                return false;
        }
        return true;
    }

    /**
     * Empties s1 fully, then s2, then s3, always taking the first tile as a triplet and then as a
     * run. Both branches are always tried, so every split gets scored. Example: 1,1,1,2,2,2,3,3,3
     * reaches considerBestFans twice, once as three triplets and once as three runs.
     */
    private boolean canDecompose(CardList s1, CardList s2, CardList s3) {
        if (s1.size() + s2.size() + s3.size() == 0) {
        	considerBestFans();
            return true;
        }
        // Sizes that are not multiples of 3 mean a removal matched only partly, so the branch is
        // dropped.
        if (s1.size() % 3 != 0 || s2.size() % 3 != 0 || s3.size() % 3 != 0)
            return false;
        boolean d1 = false;
        boolean d2 = false;
        if (s1.size() > 0) {
            CardList newSuit = removeTriplet(s1);
            if (newSuit.size() % 3 == 0) {
                // workTriplets and workRuns are pushed before each recursive call and popped after
                // it. They therefore hold exactly the sets chosen on the current path: the
                // triplet's tile goes to workTriplets, and the run's lowest tile goes to workRuns.
                workTriplets.addElement(s1.firstElement());
                d1 = canDecompose(newSuit, s2, s3);
                workTriplets.removeElement(workTriplets.lastElement());
            }
            newSuit = removeSequence(s1);
            if (newSuit.size() % 3 == 0) {
                workRuns.addElement(s1.firstElement());
                d2 = canDecompose(newSuit, s2, s3);
                workRuns.removeElementAt(workRuns.size() - 1);
            }
        } else if (s2.size() > 0) {
            CardList newSuit = removeTriplet(s2);
            if (newSuit.size() % 3 == 0) {
                workTriplets.addElement(s2.firstElement());
                d1 = canDecompose(s1, newSuit, s3);
                workTriplets.removeElement(workTriplets.lastElement());
            }
            newSuit = removeSequence(s2);
            if (newSuit.size() % 3 == 0) {
                workRuns.addElement(s2.firstElement());
                d2 = canDecompose(s1, newSuit, s3);
                workRuns.removeElementAt(workRuns.size() - 1);
            }
        } else if (s3.size() > 0) {
            CardList newSuit = removeTriplet(s3);
            if (newSuit.size() % 3 == 0) {
                workTriplets.addElement(s3.firstElement());
                d1 = canDecompose(s1, s2, newSuit);
                workTriplets.removeElement(workTriplets.lastElement());
            }
            newSuit = removeSequence(s3);
            if (newSuit.size() % 3 == 0) {
                workRuns.addElement(s3.firstElement());
                d2 = canDecompose(s1, s2, newSuit);
                workRuns.removeElementAt(workRuns.size() - 1);
            }
        }
        return (d1 || d2);
    }

    // Following methods are used for counting patterns in decompositions.
    private int[] countByValue(CardList set) {
        // One slot for each numbered tile index, 0 to 26.
        int[] vals = new int[27];
        for (int i = 0; i < set.size(); i++) {
            Tile t = (Tile)set.elementAt(i);
            if (t.suit > 3)
                continue;
            vals[t.index]++;
        }
        return vals;
    }

    /**
     * An index held three times still counts once.
     */
    private int countPairedValues(int[] vals) {
        int cnt = 0;
        for (int i = 0; i < 27; i++)
            if (vals[i] >= 2)
                cnt++;
        return cnt;
    }

    private boolean hasTerminalInEverySet(CardList runs, CardList triplets) {
        // The pair must be a terminal or an honour before any set is checked.
        if (!pairTile.isHonor() && !pairTile.isTerminal())
            return false;
        for (int i = 0; i < runs.size(); i++) {
            Tile t = (Tile)runs.elementAt(i);
            // Runs are stored by lowest tile, so only rank 1 or rank 7 runs hold a terminal.
            if (t.rank != 1 && t.rank != 7)
                return false;
        }
        for (int i = 0; i < triplets.size(); i++) {
            Tile t = (Tile)triplets.elementAt(i);
            if (!t.isTerminal() && !t.isHonor())
                return false;
        }
        return true;
    }

    private boolean hasThreeSuitRun(int[] valCnt) {
        // Indexes i, i+9 and i+18 hold the same position in the three numbered blocks, so all
        // three must be non-zero.
        for (int i = 0; i < 9; i++) {
            if (valCnt[i] > 0 && valCnt[i + 9] > 0 && valCnt[i + 18] > 0)
                return true;
        }
        return false;
    }

    /**
     * True when one block has entries at offsets 0, 3 and 6.
     */
    private boolean hasStraight(int[] valCnt) {
        for (int i = 0; i < 3; i++)
            if (valCnt[i * 9] > 0 && valCnt[i * 9 + 3] > 0
                    && valCnt[i * 9 + 6] > 0)
                return true;
        return false;
    }

    /**
     * Compares rank only, whatever the tile's kind.
     */
    private int countValue(CardList list, int value) {
        int cnt = 0;
        for (int i = 0; i < list.size(); i++) {
            Tile t = (Tile)list.elementAt(i);
            if (t.rank == value) {
                cnt++;
            }
        }
        return cnt;
    }



    /**
     * True when exactly four tiles share a value parity. Five flowers with four even values pass,
     * and so do eight flowers split four and four.
     */
    private boolean isEvenOddSplit(CardList flowers) {
        int evenCount = 0;
        int oddCount = 0;
        for (int i = 0; i < flowers.size(); i++) {
            Tile t = (Tile)flowers.elementAt(i);
            if (t.value % 2 == 0) {
            	evenCount++;
            } else {
            	oddCount++;
            }
        }
        if (evenCount == 4 || oddCount == 4)
            return true;
        return false;
    }


    /**
     * Sums every fan's "score"; an empty list gives 0.
     */
    public static final int scoreOf(CardList fans) {
        int val = 0;
        for (int i = 0; i < fans.size(); i++) {
            Hashtable fan = (Hashtable)fans.elementAt(i);
            Integer tmp = (Integer)fan.get("score");
            val += tmp.intValue();
        }
        return val;
    }

}
