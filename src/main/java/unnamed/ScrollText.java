/*
 * Draws wrapped text centred on a black, white-framed 240 by 320 screen, with an optional image
 * and a footer. Text taller than 310 minus one line height scrolls up 10 pixels on every sixth
 * paint call and starts again near the bottom once it has passed, so paint must run every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollText {
	public int scrollY = 0, scrollTimer = 0;
	public String[] lines;
	public String title = "", subtitle = "";
	public Image image;
	public int textColor = 0xFFFFFF;

	public ScrollText() {

	}

	public ScrollText(String t) {
		setText(t);
	}

	public final void setImage(String s) {
		image = TextUtil.loadImage(s);
	}

	public final void setText(String s) {
		scrollTimer = 0;
		// Starting position for text that has to scroll; it is replaced below when the lines fit.
		scrollY = 230 - TextUtil.lineHeight - TextUtil.lineHeight;
		// Wraps to 220 pixels, leaving margins inside the 240-pixel width.
		lines = TextUtil.wrapText(s, 300 - 80);
		// text that fits is centered vertically instead of scrolled
		if ((lines.length * TextUtil.lineHeight) <= (310 - TextUtil.lineHeight))
			scrollY = (310 - TextUtil.lineHeight - (lines.length * TextUtil.lineHeight)) >> 1;
	}

	public final void setTitles(String t1, String t2) {
		title = t1;
		subtitle = t2;
	}

	public final void paint(Graphics g) {
		scrollTimer++;
		g.setFont(TextUtil.font);
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xFFFFFF);
		g.drawRect(1, 1, 240 - 3, 320 - 3);

		if (image != null) {
			g.drawImage(image, (240 - image.getWidth()) >> 1, (320 - image.getHeight()) / 3, 0);
		}

		if (lines != null) {
			if (scrollTimer > 5 && (lines.length * TextUtil.lineHeight) > (310 - TextUtil.lineHeight)) {
				scrollTimer = 0;
				scrollY -= 10;
				// Once the last line is above y 10, the text restarts two line heights above 310.
				if ((scrollY + (lines.length * TextUtil.lineHeight)) < 10) {
					scrollY = 310 - TextUtil.lineHeight - TextUtil.lineHeight;
				}
			}
		}

		g.setColor(textColor);
		if (lines != null) {
			for (int i = 0; i < lines.length; ++i) {
				int y = scrollY + (TextUtil.lineHeight * i);
				// Lines wholly above the top are skipped, and drawing stops at the first line
				// below the text area.
				if (y + TextUtil.lineHeight < 0)
					continue;
				if (y > (310 - TextUtil.lineHeight))
					break;
				g.drawString(lines[i], (240 - g.getFont().stringWidth(lines[i])) >> 1, y, 0);
			}
		}

		TextUtil.drawFooter(g, title, subtitle);
	}
}
