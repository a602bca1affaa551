package game;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import unnamed.CardList;
import unnamed.GameThread;
import unnamed.MahjongCanvas;
import unnamed.Tile;

/**
 * Starts game.MJGame in the headless emulator, as the phone does, presses its keys and waits for
 * what the game shows. The game keeps its state in statics, so each test class runs in a JVM of
 * its own.
 */
public final class Phone {
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
	public static final int NUM2 = 50, NUM4 = 52, NUM5 = 53, NUM8 = 56, NUM9 = 57;

	public interface Condition {
		boolean holds();
	}

	/** Starts the emulator with the game and waits for the splash's sound prompt. */
	public static MJGame start() {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system",
				"--rms", "memory", "game.MJGame" });
		waitFor("the splash's sound prompt", new Condition() {
			public boolean holds() {
				MJGame game = MJGame.instance;
				return game != null && game.canvas != null && game.canvas.splash != null
						&& game.canvas.splash.state == 1;
			}
		});
		return MJGame.instance;
	}

	/** Starts the game and answers the sound prompt with "off", up to the main menu. */
	public static MJGame startToMenu() {
		MJGame game = start();
		press(SOFT_RIGHT);
		waitForState(13);
		return game;
	}

	public static MahjongCanvas canvas() {
		return MJGame.instance.canvas;
	}

	/** Presses a key, as the phone does, and waits until the game has read it. */
	public static void press(int keyCode) {
		canvas().keyPressed(keyCode);
		canvas().keyReleased(keyCode);
		waitFor("the key to be read", new Condition() {
			public boolean holds() {
				return !canvas().keyDown;
			}
		});
		sleep(150);
	}

	/** Presses the key of a game action: Canvas.UP, LEFT, RIGHT, DOWN or FIRE. */
	public static void action(int gameAction) {
		press(canvas().getKeyCode(gameAction));
	}

	/** Moves the main menu to an item with the next key and opens it with fire. */
	public static void openMenuItem(int item) {
		waitForState(13);
		while (canvas().menuCursor != item)
			action(Canvas.DOWN);
		action(Canvas.FIRE);
	}

	/**
	 * Opens the free game with the player as the dealer, so the first turn is the player's, and
	 * waits for it through the deal.
	 */
	public static MJGame dealAsDealer() {
		MJGame.dealerSeat = 1;
		openMenuItem(0);
		waitForState(44);
		firstTurn();
		return MJGame.instance;
	}

	/** Waits for the dealer's first turn after a deal; an offer on the dealt hand is passed. */
	public static void firstTurn() {
		waitFor("the first turn", new Condition() {
			public boolean holds() {
				return canvas().state == 1 && canvas().ready;
			}
		});
		if (canvas().menuState == 1) {
			while (canvas().choiceIndex != 4)
				action(Canvas.RIGHT);
			action(Canvas.FIRE);
		}
		waitForTurn();
	}

	/** Waits until the player holds a drawn tile and the game takes keys. */
	public static void waitForTurn() {
		waitFor("the player's turn", new Condition() {
			public boolean holds() {
				MJGame game = MJGame.instance;
				return canvas().state == 1 && canvas().ready && canvas().menuState == 0
						&& game.rules.hand.size() % 3 == 2;
			}
		});
	}

	public static void waitForState(final int state) {
		waitFor("state " + state, new Condition() {
			public boolean holds() {
				return canvas().state == state;
			}
		});
	}

	/** Waits for the result screen and for endGame to finish behind it. */
	public static void waitForResult() {
		waitForState(37);
		sleep(500);
	}

	/** Waits until the action bar offers a claim. */
	public static void waitForOffer() {
		waitFor("a claim offer", new Condition() {
			public boolean holds() {
				return canvas().state == 1 && canvas().menuState == 1;
			}
		});
	}

	public static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 40000;
		while (!condition.holds()) {
			assertTrue("timed out waiting for " + what + " (state " + canvas().state + ")",
					System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A tile of suit 1 to 3 (ranks 1 to 9) or 4 (honours, ranks 1 to 7); copy 0 to 3. */
	public static Tile tile(int suit, int rank, int copy) {
		int[] base = { 0, 0, 36, 72, 108 };
		return new Tile(base[suit] + (rank - 1) * 4 + copy + 1);
	}

	/** Tiles of one suit, one for each rank given, copies counted up for repeated ranks. */
	public static Tile[] suit(int suit, int[] ranks) {
		Tile[] tiles = new Tile[ranks.length];
		int[] copies = new int[10];
		for (int i = 0; i < ranks.length; i++)
			tiles[i] = tile(suit, ranks[i], copies[ranks[i]]++);
		return tiles;
	}

	/**
	 * A computer seat's hand of suit 2 alone, not ready to win: it claims nothing of the honours
	 * or of suits 1 and 3, and lets a drawn honour go at once.
	 */
	public static Tile[] quiet() {
		return suit(2, new int[] { 1, 1, 2, 2, 4, 4, 5, 5, 7, 7, 8, 8, 9, 9, 3, 6 });
	}

	public static Tile[] join(Tile[] a, Tile[] b) {
		Tile[] all = new Tile[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/**
	 * At the player's turn, stacks the table: the player's hand (its last tile is the one marked
	 * to discard), the hands of seats 2, 3 and 4, and the tiles the next draws take, in order.
	 * Bonus tiles are cleared so the fans depend on the hands alone.
	 */
	public static void arrange(Tile[] player, Tile[] seat2, Tile[] seat3, Tile[] seat4, Tile[] draws) {
		MJGame game = MJGame.instance;
		GameThread table = game.table;
		fill(game.rules.hand, player);
		fill(table.hands[0], player);
		fill(table.hands[1], seat2);
		fill(table.hands[2], seat3);
		fill(table.hands[3], seat4);
		game.rules.flowers.removeAllElements();
		for (int seat = 0; seat < 4; seat++)
			table.flowers[seat].removeAllElements();
		CardList wall = wall();
		for (int i = draws.length - 1; i >= 0; i--)
			wall.insertElementAt(draws[i], 0);
		game.rules.matches.removeAllElements();
		canvas().resetFlags();
		canvas().selectedTile.marked = false;
		canvas().selectedTile = player[player.length - 1];
		canvas().selectedTile.marked = true;
	}

	private static void fill(CardList list, Tile[] tiles) {
		list.removeAllElements();
		for (int i = 0; i < tiles.length; i++)
			list.addElement(tiles[i]);
	}

	/** The table's wall, which the game keeps to itself. */
	public static CardList wall() {
		try {
			Field field = GameThread.class.getDeclaredField("wall");
			field.setAccessible(true);
			return (CardList) field.get(MJGame.instance.table);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Discards the marked tile with fire and checks that it left the hand. */
	public static void discard() {
		final Tile marked = canvas().selectedTile;
		action(Canvas.FIRE);
		waitFor("the marked tile to leave the hand", new Condition() {
			public boolean holds() {
				return MJGame.instance.rules.hand.indexOf(marked) == -1;
			}
		});
	}
}
