package game;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/*
 * The area music (GameCanvas.music): entering an area of another type loops its tune,
 * /music/<type>.mid, at the volume of the sound setting (MenuController flag 2); an area without a
 * tune is silent.
 */
public final class Music {

    private Player player;
    private int area = -1;

    public final void play(byte type) {
        if (type == area) {
            return;
        }
        area = type;
        if (player != null) {
            player.close();
            player = null;
        }
        InputStream in = Music.class.getResourceAsStream("/music/" + type + ".mid");
        if (in == null) {
            return;
        }
        try {
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel((MenuController.getInstance().flags[2] + 1) * 33);
            }
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            player = null;
        }
    }
}
