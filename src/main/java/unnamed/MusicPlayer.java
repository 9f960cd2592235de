/*
 * Plays one looping MIDI track bundled as a resource, gated by the ObdeVo.isSoundOn setting. The
 * constructor creates, realizes and prefetches the player, so play only has to start it. stop
 * pauses the track, and a later play continues from there. A failure to create the player is
 * printed and leaves the player unset, while realize and prefetch failures are printed and the
 * player is kept.
 */
package unnamed;

import obdevo.ObdeVo;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {

    private Player player;

    public MusicPlayer() {
        // Any value other than exactly "true" leaves player unset. play and stop check the same
        // flag, and skip a player that could not be created.
        if (ObdeVo.isSoundOn.equals("true")) {
            try {
                player = Manager.createPlayer(this.getClass()
                        .getResourceAsStream("/res/sound/ninja.mid"),
                        "audio/midi");
                System.out.println("Sound Loaded ");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (MediaException me) {
                me.printStackTrace();
            }
            if (player == null) {
                return;
            }
            // A loop count of -1 repeats the track without end until it is stopped.
            player.setLoopCount(-1);
            try {
                player.realize();
            } catch (MediaException me) {
                me.printStackTrace();
            }
            try {
                player.prefetch();
            } catch (MediaException me) {
                me.printStackTrace();
            }
        }
    }

    public final void play(int loopCount) {
        if (ObdeVo.isSoundOn.equals("true") && player != null) {
            try {
                // Starting a stopped player resumes from the position where it was stopped.
                player.start();
                System.out.println("Sound is playing :");
            } catch (MediaException me) {
                me.printStackTrace();
            }
        }
    }

    public final void stop(int loopCount) {
        if (ObdeVo.isSoundOn.equals("true") && player != null) {
            try {
                player.stop();
                System.out.println("Sound Stopped :");
            } catch (MediaException me) {
                me.printStackTrace();
            }
        }
    }
}
