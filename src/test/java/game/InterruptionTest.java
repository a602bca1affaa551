package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 15: when the phone hides the game, the pause screen shows until right soft. */
public class InterruptionTest {
	@Test
	public void pauseScreenReturnsWhereThePlayerWas() throws Exception {
		MJGame game = Phone.startToMenu();
		game.canvas.hideNotify();
		assertEquals(205, game.canvas.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(13, game.canvas.state);
		Phone.dealAsDealer();
		game.pauseApp();
		assertEquals(205, game.canvas.state);
		game.canvas.hideNotify();
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(205, game.canvas.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(1, game.canvas.state);

		// hidden with the in-game menu open
		Phone.press(Phone.SOFT_LEFT);
		game.canvas.hideNotify();
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(1, game.canvas.state);
	}
}
