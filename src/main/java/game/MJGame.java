package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import unnamed.CardList;
import unnamed.GameThread;
import unnamed.MahjongCanvas;
import unnamed.MatchRules;
import unnamed.SoundManager;
import unnamed.Tile;

/**
 * The MIDlet owns one game at a time and publishes it in instance. Seat 1 is handled through
 * rules, and seats 2 to 4 are handled through table.players[seat - 1].
 */
public class MJGame extends MIDlet{
	/** current instance of the game */
	public static MJGame instance;
	/** current game state */
	public boolean paused, dealerStays = false;
	/** sound player */
	public static SoundManager sound = null;
	/** each seat's score change in this hand */
	public int[] scoreChanges = new int[4];
	/** current player/seat */
	public static int phase = 0;
	/** current display */
	private Display display;
	/** current thread that executes messages */
	public GameThread table;
	/** deal count, the dealer's streak and the dealer's seat */
	public static int dealIndex , streak = 0, dealerSeat = 0;
	/** saved scores */
	public int[] highScores = new int[]{10000, 10000, 10000, 10000};
	/** current canvas */
	public MahjongCanvas canvas;
	/** current ruleset */
	public MatchRules rules;
	/** true if a winning hand was found **/
	private boolean matchFound = false;
	/** user preferences */
	public static int soundOn = 1;
	/** gallery pictures and opponents unlocked in the story */
	public int[] gallery = new int[4], levels = new int[]{1,0,0,0};
										
	/** initializes a new game */
	public MJGame(){
		// This is set before anything else, so static helpers such as TextUtil.openWebsite can
		// reach the running MIDlet through instance.
		instance = this;

		//creates display
		if (display == null) {
			display = Display.getDisplay(this);
		}

		// loads saved scores
		highScores[0] = Integer.parseInt(loadRecord("score0", "10000", false));
		// Each score has its own record store, named score0 to score3. A store with no record yet
		// gets the default "10000" written to it by loadRecord, and that default is returned.
		highScores[1] = Integer.parseInt(loadRecord("score1", "10000", false));
		highScores[2] = Integer.parseInt(loadRecord("score2", "10000", false));
		highScores[3] = Integer.parseInt(loadRecord("score3", "10000", false));

		// initializes movecounts
		if (table != null) {
			table.dispose();
			for (int a = 0; a < 4; a ++)
				scoreChanges[a] = 0;
		}
		rules = new MatchRules();
	}

	/**
	 * Startup sequence of game. 
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public final void startApp() throws MIDletStateChangeException {
		// initializes canvas and sound manager
		if (canvas == null) {
			// startApp runs again when the MIDlet resumes from pause, so the canvas and sound
			// manager are only built on the first call.
			canvas = new MahjongCanvas(this, display);
			sound = new SoundManager();
		}

		//creates and starts game thread
		if (table == null){
			// The canvas has to exist before this line because the thread is given it. The guard
			// keeps a resume from starting a second thread.
			table = new GameThread(this, canvas);
			table.start();
		}
		
		// This is called on every start or resume so the canvas becomes visible again.
		display.setCurrent(canvas);
	}
	
	/** loads user progress from the record store */
	public final void loadSettings(){
		// Keys mm1 to mm4 fill gallery and keys mm5 to mm8 fill levels. Only levels[0] defaults to
		// 1; every other value defaults to 0.
		gallery[0] = Integer.parseInt(loadRecord("mm1", "0",false));
		gallery[1] = Integer.parseInt(loadRecord("mm2", "0",false));
		gallery[2] = Integer.parseInt(loadRecord("mm3", "0",false));
		gallery[3]= Integer.parseInt(loadRecord("mm4", "0",false));
		levels[0]= Integer.parseInt(loadRecord("mm5", "1",false));
		levels[1]= Integer.parseInt(loadRecord("mm6", "0",false));
		levels[2]= Integer.parseInt(loadRecord("mm7", "0",false));
		levels[3] = Integer.parseInt(loadRecord("mm8", "0",false));
		Integer.parseInt(loadRecord("mm9", "0",false));
	}
	
	/** called when a call or sms interrupts game */
	public final void pauseApp() {
		// pauseApp can arrive before startApp has built the canvas.
		if(canvas != null)
			canvas.hideNotify();
	}

	/**
	 * runs gc and ends the application
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public final void destroyApp(boolean arg0) throws MIDletStateChangeException {
		System.gc();
		notifyDestroyed();
	}

	
	/** returns the players' hands */
	public final CardList[] getHands(){
		return table.hands;
	}
	
	/** sends the two hand tiles of the chosen run */
	public final void sendChow(Tile card,Tile[] run) {
		// run must hold at least three tiles. Only indexes 1 and 2 are sent, as message 822.
		CardList cards = new CardList();
		cards.addElement(run[1]);
		cards.addElement(run[2]);
		
		dispatch(822, new Object[] { new Integer(1), cards });
	}

	/**
	 * returns each seat's bonus tiles
	 */
	public final CardList[] getFlowers(){
		return table.flowers;
	}
		
	/** saves record to the record store
	* @param name
	* @param value
	* @param utf
	*/
	public static final void saveRecord(String name, String value, boolean utf){
		// A store holds a single record with id 1. The first save adds it and later saves
		// overwrite it. The plain form stores getBytes() of the string; the utf form stores
		// writeUTF data. Any exception is swallowed, so a failed save keeps the previous value
		// without notice.
		RecordStore rs = null;
		try {
	        byte[] bytes = null;
	        rs = RecordStore.openRecordStore(name, true);
			ByteArrayOutputStream baos = null;
			
			if (! utf)
				bytes = value.getBytes();
			else{
				baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeUTF(value);
				bytes = baos.toByteArray();
			}
					
			// In RMS, the first record added to an empty store gets id 1, which is the id that
			// setRecord and loadRecord use.
			if (rs.getNumRecords() == 0)
				rs.addRecord(bytes, 0, bytes.length);
	        else
	        	rs.setRecord(1, bytes, 0, bytes.length);
		} catch (Exception e) {
		} finally {
			try { if (rs != null) rs.closeRecordStore(); } catch (Exception e) {}
		}
	}

	/** Loads RMS prefs
	* @param name
	* @param defaultValue
	* @param utf
	*/
	public static final String loadRecord(String name, String defaultValue, boolean utf){
		// The default is returned when the store is empty or when anything throws. The utf flag
		// must match the one used when saving. Otherwise readUTF fails and the default comes back,
		// or the plain read includes the writeUTF length prefix.
		String result = defaultValue;
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore(name, true);

			if (rs.getNumRecords() != 0){ // exists
				byte[] bytes = rs.getRecord(1);
				if (! utf)
					result = new String(bytes);
				else
					result = new DataInputStream(new ByteArrayInputStream(bytes)).readUTF();
			}else // doesn't exist yet
				saveRecord(name, defaultValue, utf);
		}catch(Exception e){
		} finally {
			try { if (rs != null) rs.closeRecordStore(); } catch (Exception e) {}
		}

		return result;
	}
	
	/**
	 * called when a player claims a pong
	 * @param i
	 * @param discard
	 * @param group
	 */
	public final void stackCards(int i, Tile discard, CardList group) {
		countMove(i);
		rules.stackCards(i, discard, group);
		canvas.setBannerIndex(i, 2);
	}

	/**
	 * Seat 1 counts into rules.counts and seats 2 to 4 count into their player's counts, both at
	 * column canvas.seatIndex. Any other value is ignored.
	 */
	public final void countMove(int i){
		if(i ==1)
			rules.counts[canvas.seatIndex]++;
		else if(i == 2 || i == 3 || i==4)
			table.players[i-1].counts[canvas.seatIndex]++;
	}

	/** called when the player declares a win; computes the fans and posts them */
	public final void sendWin() {
		table.pendingCount++;

		// With phase 1, sortPile leaves every hand unchanged.
		phase = 1;
		// seatWind is 1 plus the number of previousPlayer steps from eastSeat to seat 1. For
		// example, eastSeat 3 steps 3 to 2 to 1, which gives 3. eastSeat must be between 1 and 4
		// or the loop never reaches 1.
		int seatWind = 1;

		// counts the seats from the east seat back to seat 1
		for (int prevId = table.eastSeat;
			prevId != 1;
			prevId = MatchRules.previousPlayer(prevId))
		{
			seatWind++;
		}

		// The last argument is true only when the wall is empty.
		CardList fan = rules.computeMoves(getLevel(), seatWind, streak, dealerSeat, table.wallLeft() == 0);

		dispatch(816, new Object[] { new Integer(1), fan });
	} 

	/** called when a player claims a kong */
	public final void addKong(int seat, Tile discard, CardList group) {
		countMove(seat);
		rules.addKong(seat, discard, group);
		canvas.setBannerIndex(seat, 1);
	}

	/** adds cards to pile */
	public final void placeCards(int seat, CardList cards) {
		if (seat == 1)
			rules.addGroup(seat, cards);
		else
			table.players[seat-1].recordGroup(seat, cards);
		canvas.setBannerIndex(seat, 1);

		if(soundOn == 1)
			sound.playGang();

		table.pause(300);
	}

	/**
	 * player chi/peng pile 
	 * @param discard 
	 */
	public final void addToPile(int i, Tile discard, CardList group) {
		countMove(i);
		rules.addToPile(i, discard, group);
		canvas.setBannerIndex(i, 3);
	}
	
	/**
	 * finds the game level
	 */
	public static final int getLevel(){
		// For example, dealIndex 0 to 3 gives level 1, 4 to 7 gives 2, 12 to 15 gives 4, and 16
		// wraps back to 1.
		return dealIndex / 4 % 4 + 1;
	}
		
	/**
	 * loads up ruleset
	 * @param hand
	 * @param flowers
	 */
	public final void refreshRules(CardList hand, CardList flowers) {
		// rules.hand gets its own list, so later removals from it leave hand intact. The
		// tiles themselves are shared.
		CardList clone = hand.copy();

		rules.flowers = flowers.copy();
		rules.hand = clone;

		canvas.startTable(rules);
	}
	
	/**
	 * dispatches message
	 * @param responseType
	 */
	private void sendNotice(int responseType) {
		dispatch(responseType, null);
	}
	

	/** posts a message to the game thread */
	private void dispatch(int actionType, Object[] content) {
		table.postMessage(actionType, content);
	}

	/**
	 * checks which claims the player can make on a tile
	 * @param seatID
	 * @param fromCard
	 * @param isOpening
	 */
	public final boolean handleDiscard(int seatID, Tile fromCard, boolean isOpening) {
		boolean redraw = false;

		// Claims are only checked for tiles played by other seats.
		if(seatID != 1) {
			matchFound = rules.checkMove(fromCard);
			
			if(matchFound && (GameThread.currentSeat != 3 || table.actions[1] != 6)
					&& (GameThread.currentSeat != 4 || (table.actions[1] != 6 && table.actions[2] != 6)))
			{
				rules.selected = true;
				rules.locked = false;

				setView(0);
				redraw = true;
			}

			if(rules.canPairWith(fromCard)) {
				setView(2);
				redraw = true;
			}

			if(rules.canTripleWith(fromCard)) {
				canvas.setRegistered(rules.collectCards());
				redraw = true;
			}

			Tile[][] combs;

			// Runs are only searched outside the opening, and only for seatID 2, the one seat
			// whose previousPlayer is 1. The short-circuit skips findRuns otherwise, and combs is
			// assigned inside the condition.
			if(!isOpening && MatchRules.previousPlayer(seatID)==1
					&& ((combs = rules.findRuns(fromCard))[0] != null
					|| combs[1] != null
					|| combs[2] != null))
			{
				canvas.setGroups(combs);
				redraw = true;
			}
		}

		// This comes after the checks because it replaces winTile and, for seat 1, removes the
		// tile from the hand they inspected.
		rules.setSelection(seatID, fromCard);
		canvas.nextRound(seatID, fromCard);
		return redraw;
	}

	/** sets view */
	public final void setView(int view) {
		canvas.setMenuFlag(view);
	}

	/**
	 * sends the chosen kong
	 * @param seat
	 */
	public final void sendKong(int seat) {
		GameThread.frameCount = 8;

		// seat - 1 is used as an index into rules.matches, so it must be below the number of
		// matches found.
		dispatch(820, new Object[] {new Integer(1), new Integer(rules.getType(seat-1)), rules.getCardsOf(seat-1)});
	}

	/** exits game */
	public final void exit() {
		System.gc();
		notifyDestroyed();
	} 

	/** Moves cards to pile */
	public final void moveCards(int seat, CardList cards) {
		rules.stackGroup(seat, cards);

		canvas.setBannerIndex(seat, 1);

		if(soundOn == 1)
			sound.playGang();

		table.pause(300);
	}


	/** returns the tiles left in the wall */
	public final int wallLeft() {
		return table.wallLeft();
	}

	/** sends the player's discard */
	public final void sendDiscard(Tile card) {
		dispatch(828, new Object[] {new Integer(1), card});		
	}
	
	/** Applies a move based on inputs
	 * @param seat the player ID
	 * @param card the delegated card
	 */
	public final void applyMove(int seat, Tile card) {
		rules.finishMove(seat, card);

		// Bonus tiles get no banner and no win check.
		if (! card.isBonus()) {
			canvas.showBanner(seat, card);
		}

		// player's selectable options
		if (seat == 1 && ! card.isBonus()) {
			// A null tile tests the hand as it stands. The hand is then locked, unlike a claim
			// offer in handleDiscard.
			matchFound = rules.checkMove(null);
			
			if(matchFound) {
				rules.locked = true;
				setView(0);
			}
		}
	}

	/** checks curr state */
	public final void checkState() {               
		if (!canvas.ready) {	
			// Message 508 is posted on every call until the canvas reports ready.
			sendNotice(508);
		}
		
		if (matchFound){
			rules.setRound();
		}
	}


	public final void refreshHint() {
		if(rules.findMatches())
			canvas.setRegistered(rules.collectCards());

		canvas.refreshMenu();
	} 
	
	/**
	 * sends the pair for a pong
	 * @param discard 
	 */
	public final void sendPong(Tile discard) {
		dispatch(818, new Object[] {new Integer(1), rules.getPairs() });
	}

	/**
	 * ends game, scoring, displaying canvas
	 * @param winnerSeat 
	 * @param selfDrawn 
	 * @param fans 
	 */
	public final void endGame(int winnerSeat, boolean selfDrawn, CardList fans) {
		// The hand is reordered before it is shown in the result.
		sortPile();

		canvas.showResult(winnerSeat, selfDrawn, table.hands, fans, scoreChanges);

		if (soundOn == 1 && winnerSeat != 0) {
			sound.playHu();
		}

		if (! table.storyMode) {
			saveRecord("score0", highScores[0] + "", false);
			saveRecord("score1", highScores[1] + "", false);
			saveRecord("score2", highScores[2] + "", false);
			saveRecord("score3", highScores[3] + "", false);
		}

		// The streak continues when no seat won or the dealer won, and any other winner resets it
		// to 0.
		if ((winnerSeat == 0 || winnerSeat == dealerSeat)) {
			dealerStays = true;
			streak++;
		} else {
			dealerStays = false;
			streak = 0;
		}
	}

	/** moves the last drawn tile of the current player to the end of the hand */
	public final void sortPile() {
		if(phase != 1 && (phase == 2 || phase == 3 || phase == 4)) {
			// A count of 2 modulo 3, such as 14 tiles, means the seat still holds its drawn tile.
			// Only seats 2 to 4 are affected.
			if(table.players[phase - 1].hand.size() % 3 == 2) {
				Tile temp = table.players[phase - 1].lastTile;

				table.players[phase - 1].hand.removeElement(temp);
				table.players[phase - 1].hand.addElement(temp);
			}
		}
	}
}
