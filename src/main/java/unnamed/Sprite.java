package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated picture drawn at a position, such as the star that marks the chosen row of the
 * in-game menu. Each frame is held for hold paints; after the last frame the first one rests for
 * pause paints before the frames run again.
 */
public final class Sprite {
	private static Random random = new Random();
	private Image[] frames;
	private int pause, width, height, x, y, tick;
	private byte hold, count;

	public Sprite(Image[] frames, int pause, int width, int height, int x, int y, byte hold, byte count) {
		this.frames = frames;
		this.pause = pause;
		this.width = width;
		this.height = height;
		this.hold = hold;
		this.count = count;
		setPosition(x, y);
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Draws the current frame inside its width×height box and steps on by one paint. The clip is
	 * given back as it was.
	 */
	public final void paint(Graphics g) {
		int step = tick % (count * hold + pause);
		tick++;
		Image frame = frames[step < count * hold ? step / hold : 0];
		if (frame == null)
			return;
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(x, y, width, height);
		g.drawImage(frame, x, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * A whole number from low to high, both included.
	 */
	public static final int randomInt(int low, int high) {
		return low + Math.abs(random.nextInt() % (high - low + 1));
	}
}
