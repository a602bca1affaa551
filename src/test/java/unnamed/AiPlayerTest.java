/*
 * Builds a computer seat numbered 3 over a bare GameThread, and checks either the claim code it
 * returns for a discarded tile or the message it posts on its own turn. That message is read back
 * by reflection from the thread's private message queue.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Tiles.hand;
import static unnamed.Tiles.tile;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** The computer seat's choices: claims on a discard and its move on its own turn. */
public class AiPlayerTest {
	/**
	 * Sixteen tiles: three runs in suit 1, one each in suits 2 and 3, and a lone 4-1 waiting for
	 * its pair.
	 */
	private static final int[] READY = { 1, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 1, 7, 1, 8, 1, 9, 2, 2, 2, 3, 2, 4,
			3, 5, 3, 6, 3, 7, 4, 1 };

	private GameThread table = new GameThread(null, null);

	private AiPlayer seat(int[] suitRanks) {
		// initArrays runs before each new seat; act reads only the first queued message, so each
		// seat's message must be the first there.
		table.initArrays();
		return new AiPlayer(table, 3, hand(suitRanks), new CardList());
	}

	/** The message the seat posted on its turn: its code and data. */
	private Object[] act(AiPlayer player) throws Exception {
		player.act();
		Field field = GameThread.class.getDeclaredField("messageQueue");
		field.setAccessible(true);
		Hashtable message = (Hashtable) ((Vector) field.get(table)).firstElement();
		Object[] data = (Object[]) message.get("data");
		// The message's last data item is kept only when data has two or more items; otherwise it
		// is null.
		return new Object[] { message.get("code"), data.length > 1 ? data[data.length - 1] : null };
	}

	@Test
	public void claimsOnADiscard() {
		assertEquals(6, seat(READY).checkWin(tile(4, 1, 1)));
		AiPlayer player = seat(new int[] { 1, 1, 1, 3, 1, 9, 2, 2, 2, 5, 2, 5, 3, 3, 3, 8 });
		// The hand holds two 2-5 tiles, so a third gives code 2, and getMeld holds the two
		// matching tiles.
		assertEquals(2, player.checkWin(tile(2, 5, 2)));
		assertEquals(2, player.getMeld().size());
		assertEquals(0, player.checkWin(tile(4, 3, 0)));
		// 1-1 and 1-3 surround 1-2, so a two-tile meld is chosen; no suit-4 tile in the hand can
		// join 4-3.
		assertTrue(player.chooseMeld(tile(1, 2, 0)));
		assertEquals(2, player.getMeld().size());
		assertFalse(player.chooseMeld(tile(4, 3, 0)));
	}

	@Test
	public void movesOnItsOwnTurn() throws Exception {
		int[] drawn = (int[]) READY.clone();
		drawn = java.util.Arrays.copyOf(drawn, drawn.length + 2);
		drawn[drawn.length - 2] = 4;
		drawn[drawn.length - 1] = 1;
		// READY plus a second 4-1 is seventeen tiles with the pair complete, posted as code 816.
		assertEquals(816, act(seat(drawn))[0]);

		int[] lone = (int[]) READY.clone();
		lone[lone.length - 2] = 3;
		lone[lone.length - 1] = 9;
		lone = java.util.Arrays.copyOf(lone, lone.length + 2);
		lone[lone.length - 2] = 4;
		lone[lone.length - 1] = 5;
		AiPlayer player = seat(lone);
		Object[] move = act(player);
		assertEquals(828, move[0]);
		assertEquals(5, ((Tile) move[1]).rank);
		// 4-1 becomes 3-9 and a lone 4-5 is added; the seat posts 828 with a rank-5 tile, and its
		// hand drops to sixteen.
		assertEquals(16, player.hand.size());

		int[] quad = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 5, 2, 2, 2, 3, 2, 4, 3, 5, 3, 6, 3, 7, 4, 1, 4, 1, 1, 9, 2, 9, 3, 1 };
		move = act(seat(quad));
		assertEquals(820, move[0]);
		// Four 1-1 copies in hand give code 820 with a four-tile list.
		assertEquals(4, ((CardList) move[1]).size());

		// a pong of White laid down, then the fourth White drawn: an added kong
		player = seat(new int[] { 1, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 1, 7, 1, 8, 1, 9, 2, 2, 2, 3, 2, 4, 3, 9, 4, 7, 4, 7 });
		Tile white = tile(4, 7, 2);
		assertEquals(2, player.checkWin(white));
		player.claimPong(white, player.getMeld());
		// Copies 0 and 1 are in hand, 2 is claimed and 3 is drawn, so all four are distinct tiles.
		player.takeTile(tile(4, 7, 3));
		move = act(player);
		assertEquals(820, move[0]);
		assertEquals(4, ((Tile) ((CardList) move[1]).firstElement()).suit);
		assertEquals(7, ((Tile) ((CardList) move[1]).firstElement()).rank);
	}
}
