/*
 * Opens the scoreboard (item 4, state 18) and waits for slideStep to reach 25, backs out, then
 * checks that reopening starts the slide again below 25.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: the scoreboard slides in; right soft goes back. */
public class ScoreboardTest {
	@Test
	public void slidesInAndGoesBack() {
		final MJGame game = Phone.startToMenu();
		Phone.openMenuItem(4);
		Phone.waitForState(18);
		Phone.waitFor("the slide to finish", new Phone.Condition() {
			public boolean holds() {
				return game.canvas.slideStep == 25;
			}
		});
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForState(13);
		Phone.openMenuItem(4);
		Phone.waitForState(18);
		assertEquals(true, game.canvas.slideStep < 25);
	}
}
