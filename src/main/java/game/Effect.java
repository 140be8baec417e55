package game;

import javax.microedition.lcdui.Graphics;

/**
 * An effect animation (a Resources animation played frame by frame) shown for duration frames,
 * at a fixed map spot or, when playerId is not -1, at an offset from that avatar. It lives in
 * CityScreen.effects or, as a map effect, in TileMap.mapEffects, and leaves CityScreen.effects
 * when it ends.
 */
public final class Effect implements MapEffect {

    public short effectId;
    public int playerId;
    public int x;
    public int y;
    private int frame;
    private int duration;

    public Effect(short effectId, int playerId, int x, int y, int duration) {
        this.effectId = effectId;
        this.playerId = playerId;
        this.x = x;
        this.y = y;
        this.duration = duration;
    }

    public final boolean update() {
        if (++frame >= duration || playerId != -1 && TileMap.findEntity(playerId) == null) {
            CityScreen.effects.removeElement(this);
            return false;
        }
        return true;
    }

    public final void paint(Graphics g) {
        int px = x;
        int py = y;
        if (playerId != -1) {
            Entity entity = TileMap.findEntity(playerId);
            if (entity == null) {
                return;
            }
            px += entity.x;
            py += entity.y;
        }
        IconRenderer sprite = Resources.getAnimation(effectId);
        if (sprite == null || sprite.frameIndexes == null || sprite.frameIndexes.length == 0) {
            return;
        }
        sprite.drawFrame(g, frame % sprite.frameIndexes.length, px * Config.scale, py * Config.scale, 0);
    }
}
