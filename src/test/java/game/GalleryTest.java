package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 12: the gallery shows the first unlocked picture from the saved progress. */
public class GalleryTest {
	@Test
	public void showsTheUnlockedPicture() {
		MJGame game = Phone.startToMenu();
		MJGame.saveRecord("mm2", "1", false);
		Phone.openMenuItem(5);
		Phone.waitForState(101);
		assertArrayEquals(new int[] { 0, 1, 0, 0 }, game.gallery);
		assertNotNull(game.canvas.moodImageB);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForState(13);
	}
}
