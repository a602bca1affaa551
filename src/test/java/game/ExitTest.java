/*
 * Walks the exit prompt from the main menu: item 9 opens state 203, where right soft cancels back
 * to 13 and left soft confirms into state 204 with its picture loaded; right soft there ends the
 * MIDlet.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 14: exit asks yes or no; yes shows the more-games screen, whose right soft key exits. */
public class ExitTest {
	@Test
	public void noStaysYesShowsMoreGamesThenRightSoftExits() {
		final MJGame game = Phone.startToMenu();
		Phone.openMenuItem(9);
		assertEquals(203, game.canvas.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(13, game.canvas.state);
		Phone.openMenuItem(9);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(204, game.canvas.state);
		assertNotNull(game.canvas.moreGamesMenu.image);
		assertSame(game, MIDletBridge.getCurrentMIDlet());
		Phone.press(Phone.SOFT_RIGHT);
		// The MIDlet ends on the emulator's thread, so the test polls until it is no longer
		// current.
		Phone.waitFor("the exit", new Phone.Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != game;
			}
		});
	}
}
