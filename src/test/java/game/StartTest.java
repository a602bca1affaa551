package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the phone starts the MIDlet; splash, sound prompt, logo animation, main menu. */
public class StartTest {
	@Test
	public void splashAndSoundPromptLeadToTheMainMenu() {
		MJGame game = Phone.start();
		assertEquals(200, game.canvas.state);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(1, MJGame.soundOn);
		assertEquals(2, game.canvas.splash.state);
		Phone.waitForState(13);
		assertEquals("自由模式", unnamed.MahjongCanvas.menuItems[game.canvas.menuCursor]);
	}
}
