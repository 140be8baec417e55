package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An effect animation (an ItemDb sprite played frame by frame) shown for a number of frames,
 * either at a fixed map spot or, when playerId is not -1, at an offset from that player. It lives
 * in GameScreen.animations or, as a map effect, in WorldState.observers, and takes itself out of
 * GameScreen.animations when it ends.
 */
public final class Animation implements WorldObserver {

    public short effectId;
    public int playerId;
    public int x;
    public int y;
    private int frame;
    private int duration;

    public Animation(short effectId, int playerId, int x, int y, int duration) {
        this.effectId = effectId;
        this.playerId = playerId;
        this.x = x;
        this.y = y;
        this.duration = duration;
    }

    public final boolean update() {
        this.frame++;
        if (this.frame >= this.duration || (this.playerId != -1 && WorldState.findPlayer(this.playerId) == null)) {
            GameScreen.animations.removeElement(this);
            return false;
        }
        return true;
    }

    public final void paint(Graphics g) {
        int px = this.x;
        int py = this.y;
        if (this.playerId != -1) {
            Player player = WorldState.findPlayer(this.playerId);
            if (player == null) {
                return;
            }
            px += player.posX;
            py += player.posY;
        }
        TileSprite sprite = (TileSprite) ItemDb.getSprite(this.effectId);
        if (sprite == null || sprite.imageIds == null || sprite.imageIds.length == 0) {
            return;
        }
        sprite.drawFrame(g, this.frame % sprite.imageIds.length, px * Config.scale, py * Config.scale, 0);
    }
}
