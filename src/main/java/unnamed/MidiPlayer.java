/*
 * Wraps one MIDI resource: the constructor loads, realizes and prefetches a Player, play starts
 * it, and stop closes the player and its stream.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {
	private Player player;
	private InputStream stream;
	public boolean playing;

	public MidiPlayer(String soundFile, int loopCount) {
		try {
			stream = getClass().getResourceAsStream(soundFile);
			player = Manager.createPlayer(stream, "audio/midi");
			if (player != null) {
				player.setLoopCount(loopCount);
				player.realize();
				player.prefetch();
				playing = false;
			}
		} catch (Exception x) {
			// Creation failures are only printed; player then stays null, and play does nothing.
			x.printStackTrace();
		}
	}

	public final void play() {
		if (player != null) {
			// A second call while playing is set returns at once.
			if (playing)
				return;
			try {
				playing = true;
				player.start();
			} catch (MediaException x) {
				x.printStackTrace();
			}
		}
	}

	public final void stop() {
		if (player != null) {
			// With player null afterwards, later play calls do nothing on this instance.
			player.close();
			player = null;
		}
		if (stream != null) {
			try {
				stream.close();
				stream = null;
			} catch (Exception x) {
				x.printStackTrace();
			}
		}
		System.gc();
	}
}
