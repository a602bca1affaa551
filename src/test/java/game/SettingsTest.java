/*
 * Opens settings (state 201) with music off; FIRE turns soundOn to 1 and changes the first line of
 * musicMenu, left soft leaves soundOn at 0, and right soft returns to the main menu.
 */
package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 10: the settings item toggles the music; right soft goes back. */
public class SettingsTest {
	@Test
	public void togglesMusicAndGoesBack() {
		MJGame game = Phone.startToMenu();
		assertEquals(0, MJGame.soundOn);
		Phone.openMenuItem(3);
		assertEquals(201, game.canvas.state);
		assertEquals("音乐      <关>", game.canvas.musicMenu.lines[0]);
		Phone.action(Canvas.FIRE);
		assertEquals(1, MJGame.soundOn);
		assertEquals("音乐      <开>", game.canvas.musicMenu.lines[0]);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(0, MJGame.soundOn);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(13, game.canvas.state);
	}
}
