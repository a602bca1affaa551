/*
 * Plays the game's sound clips through the Mobile Media API: short WAV effects, a looping MIDI
 * background track and a MIDI ring. The constructor tries to create, realize and prefetch every
 * player up front so later starts have little delay. Each play method creates its player first if
 * the field is still null. Effects share one channel: starting one first stops and rewinds every
 * effect player. Music and ring are separate and are closed and dropped when stopped, so their
 * next play builds a fresh player.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
  /**
   * Static, so it is shared by all instances. It is read on each playSezi1 call and scaled by 5
   * onto the 0–100 VolumeControl scale, so the default 15 gives level 75. Only sezi1Player's
   * volume follows it.
   */
  public static int volume = 15;
  /**
   * Each effect player stays null until it is created. Once created it is kept and reused by
   * rewinding, never closed.
   */
  public Player chiPlayer = null;
  public Player gangPlayer = null;
  public Player huPlayer = null;
  public Player pengPlayer = null;
  public Player playPlayer = null;
  public Player sezi0Player = null;
  public Player sezi1Player = null;
  /**
   * Always taken from sezi1Player. It stays null if loading stopped before that player, or if the
   * player offers no such control.
   */
  public VolumeControl volumeControl;
  public Player buPlayer = null;

  public SoundManager() {
    // Anything that fails here is retried by the matching play method, which rebuilds the player
    // while its field is still null.
    loadSounds();
  }

  // A failure stops loading of all remaining sounds; the rest are loaded lazily on play.
  public final void loadSounds() {
    try {
      chiPlayer = Manager.createPlayer(getClass().getResourceAsStream("/nvchi.wav"), "audio/x-wav");
      chiPlayer.realize();
      chiPlayer.prefetch();
      gangPlayer = Manager.createPlayer(getClass().getResourceAsStream("/nvgang.wav"), "audio/x-wav");
      gangPlayer.realize();
      gangPlayer.prefetch();
      huPlayer = Manager.createPlayer(getClass().getResourceAsStream("/nvhu.wav"), "audio/x-wav");
      huPlayer.realize();
      huPlayer.prefetch();
      pengPlayer = Manager.createPlayer(getClass().getResourceAsStream("/nvpeng.wav"), "audio/x-wav");
      pengPlayer.realize();
      pengPlayer.prefetch();
      playPlayer = Manager.createPlayer(getClass().getResourceAsStream("/nvplay.wav"), "audio/x-wav");
      playPlayer.realize();
      playPlayer.prefetch();
      sezi0Player = Manager.createPlayer(getClass().getResourceAsStream("/sezi0.wav"), "audio/x-wav");
      sezi0Player.realize();
      sezi0Player.prefetch();
      sezi1Player = Manager.createPlayer(getClass().getResourceAsStream("/sezi1.wav"), "audio/x-wav");
      sezi1Player.realize();
      sezi1Player.prefetch();
      volumeControl = (VolumeControl) sezi1Player.getControl("VolumeControl");
      buPlayer = Manager.createPlayer(getClass().getResourceAsStream("/bu.wav"), "audio/x-wav");
      buPlayer.realize();
      buPlayer.prefetch();
      musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
      // A loop count of -1 repeats the track without end. It is set while the player is unstarted,
      // because a started Player rejects loop count changes.
      musicPlayer.setLoopCount(-1);
      musicPlayer.realize();
      musicPlayer.prefetch();
      ringPlayer = Manager.createPlayer(getClass().getResourceAsStream("/ring.mid"), "audio/midi");
      ringPlayer.realize();
      ringPlayer.prefetch();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void playChi() {
    // Only one effect sounds at a time. stopEffects rewinds each stopped player, so an effect cut
    // off mid-clip starts again from the beginning.
    stopEffects();
    try {
      // The field is null only if loadSounds failed before reaching this player, or if an earlier
      // creation threw. In that case creation is attempted again on every call.
      if (chiPlayer == null) {
        chiPlayer = Manager.createPlayer(getClass().getResourceAsStream("/nvchi.wav"), "audio/x-wav");
        chiPlayer.realize();
        chiPlayer.prefetch();
      }
      chiPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void playGang() {
    stopEffects();
    try {
      if (gangPlayer == null) {
        gangPlayer = Manager.createPlayer(getClass().getResourceAsStream("/nvgang.wav"), "audio/x-wav");
        gangPlayer.realize();
        gangPlayer.prefetch();
      }
      gangPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void playHu() {
    stopEffects();
    try {
      if (huPlayer == null) {
        huPlayer = Manager.createPlayer(getClass().getResourceAsStream("/nvhu.wav"), "audio/x-wav");
        huPlayer.realize();
        huPlayer.prefetch();
      }
      huPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void playPeng() {
    stopEffects();
    try {
      if (pengPlayer == null) {
        pengPlayer = Manager.createPlayer(getClass().getResourceAsStream("/nvpeng.wav"), "audio/x-wav");
        pengPlayer.realize();
        pengPlayer.prefetch();
      }
      pengPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void playPlay() {
    stopEffects();
    try {
      if (playPlayer == null) {
        playPlayer = Manager.createPlayer(getClass().getResourceAsStream("/nvplay.wav"), "audio/x-wav");
        playPlayer.realize();
        playPlayer.prefetch();
      }
      playPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void playSezi0() {
    stopEffects();
    try {
      if (sezi0Player == null) {
        sezi0Player = Manager.createPlayer(getClass().getResourceAsStream("/sezi0.wav"), "audio/x-wav");
        sezi0Player.realize();
        sezi0Player.prefetch();
      }
      sezi0Player.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void playSezi1() {
    stopEffects();
    try {
      if (sezi1Player == null) {
        sezi1Player = Manager.createPlayer(getClass().getResourceAsStream("/sezi1.wav"), "audio/x-wav");
        sezi1Player.realize();
        sezi1Player.prefetch();
        // The control is re-read only when the player is rebuilt here. In every other case the one
        // captured in loadSounds is used.
        volumeControl = (VolumeControl) sezi1Player.getControl("VolumeControl");
      }
      if (volumeControl != null) {
        // Applied before each start, so a change to volume takes effect on the next dice sound.
        // For example, volume 10 sets level 50.
        volumeControl.setLevel(volume * 5);
      }
      sezi1Player.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each player has its own try, so one that throws does not keep the rest from stopping.
   * musicPlayer and ringPlayer are left alone, so background music keeps playing under effects.
   */
  public final void stopEffects() {
    if (chiPlayer != null) try { chiPlayer.stop(); chiPlayer.setMediaTime(0); } catch (Exception e) { e.printStackTrace(); }
    if (gangPlayer != null) try { gangPlayer.stop(); gangPlayer.setMediaTime(0); } catch (Exception e) { e.printStackTrace(); }
    if (huPlayer != null) try { huPlayer.stop(); huPlayer.setMediaTime(0); } catch (Exception e) { e.printStackTrace(); }
    if (pengPlayer != null) try { pengPlayer.stop(); pengPlayer.setMediaTime(0); } catch (Exception e) { e.printStackTrace(); }
    if (playPlayer != null) try { playPlayer.stop(); playPlayer.setMediaTime(0); } catch (Exception e) { e.printStackTrace(); }
    if (sezi0Player != null) try { sezi0Player.stop(); sezi0Player.setMediaTime(0); } catch (Exception e) { e.printStackTrace(); }
    if (sezi1Player != null) try { sezi1Player.stop(); sezi1Player.setMediaTime(0); } catch (Exception e) { e.printStackTrace(); }
    if (buPlayer != null) try { buPlayer.stop(); buPlayer.setMediaTime(0); } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * These initializers run before the constructor body, even though they appear after the methods.
   * The players assigned in loadSounds are therefore not reset to null.
   */
  public Player musicPlayer = null;
  public Player ringPlayer = null;

  public final void stopMusic(){
    if(this.musicPlayer!=null){
      try{
        this.musicPlayer.stop();
        this.musicPlayer.close();
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    // Cleared even if stop or close threw. The next playMusic then builds a new player and plays
    // from the start of the track.
    this.musicPlayer = null;
  }

  public final void playMusic(){
    try{
      // A player that already exists is reused. Calling start on a Player that is already started
      // returns at once, so repeated calls do not restart the track.
      if(this.musicPlayer==null){
        this.musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
        this.musicPlayer.setLoopCount(-1);
        this.musicPlayer.realize();
        this.musicPlayer.prefetch();
      }
      this.musicPlayer.start();
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  public final void playRing(){
    try{
      if(this.ringPlayer==null){
        // No loop count is set, so the ring plays once per start. It keeps the Player default of a
        // single play.
        this.ringPlayer = Manager.createPlayer(getClass().getResourceAsStream("/ring.mid"), "audio/midi");
        this.ringPlayer.realize();
        this.ringPlayer.prefetch();
      }
      this.ringPlayer.start();
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  public final void stopRing(){
    if(this.ringPlayer!=null){
      try{
        this.ringPlayer.stop();
        this.ringPlayer.close();
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    // The player is closed and dropped, so the next playRing builds a new one from the resource.
    this.ringPlayer = null;
  }
}
