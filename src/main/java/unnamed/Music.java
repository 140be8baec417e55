package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/*
 * The area music (Game.music): entering an area of another type loops its tune,
 * /music/<type>.mid, at the volume of the sound setting (StringTable.musicLevels); an area without
 * a tune is silent.
 */
public final class Music {

    private Player player;
    private int area = -1;

    public final void setArea(int type) {
        if (type == this.area) {
            return;
        }
        this.area = type;
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
        InputStream in = Music.class.getResourceAsStream("/music/" + type + ".mid");
        if (in == null) {
            return;
        }
        try {
            this.player = Manager.createPlayer(in, "audio/midi");
            this.player.realize();
            VolumeControl volume = (VolumeControl) this.player.getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel((MenuController.getInstance().options[2] + 1) * 33);
            }
            this.player.setLoopCount(-1);
            this.player.start();
        } catch (Exception e) {
            this.player = null;
        }
    }
}
