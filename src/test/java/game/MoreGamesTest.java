/*
 * Opens main-menu item 2 with standard output caught in a buffer, and waits until the printed
 * portal request has appeared and the MIDlet is no longer current.
 */
package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 9: the more-games item asks the phone to open the portal page, then the game exits. */
public class MoreGamesTest {
	@Test
	public void opensThePortalAndExits() {
		final MJGame game = Phone.startToMenu();
		assertSame(game, MIDletBridge.getCurrentMIDlet());
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The request is only seen as printed text, so System.out is swapped for a buffer and put
		// back in finally, even when the wait times out.
		System.setOut(new PrintStream(printed, true));
		try {
			Phone.openMenuItem(2);
			Phone.waitFor("the portal request and the exit", new Phone.Condition() {
				public boolean holds() {
					return printed.toString().contains("http://portal.example/more")
							&& MIDletBridge.getCurrentMIDlet() != game;
				}
			});
		} finally {
			System.setOut(out);
		}
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MJGame);
	}
}
