package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * An item lying on the area map (kind 5) that can be picked up: the action key sends its
 * objectId. Type 0 lies still; any other type roams within WANDER pixels of its origin. amount
 * above 1 is shown under it, and setState(0) takes it off the map.
 */
public final class MapItem extends Entity {

    public static final int WANDER = 24;
    public byte type;
    public short itemId;
    public int amount;
    public int objectId;
    public int originX;
    public int originY;

    public MapItem(byte type, short itemId, int amount) {
        this.kind = 5;
        this.type = type;
        this.itemId = itemId;
        this.amount = amount;
        this.target = new Point();
    }

    public final void place(int objectId, short x, short y) {
        this.objectId = objectId;
        this.originX = this.posX = this.target.x = x;
        this.originY = this.posY = this.target.y = y;
    }

    /**
     * The server's count left on the map; none left removes the item.
     */
    public final void setState(int amount) {
        this.amount = amount;
        if (amount <= 0) {
            WorldState.entities.removeElement(this);
            if (WorldState.current == this) {
                WorldState.current = null;
            }
        }
    }

    /**
     * A roaming item walks to a random spot near its origin, rests a while and goes on.
     */
    public final void update() {
        if (this.type == 0) {
            return;
        }
        if (this.action == 1) {
            this.posX = this.startX + (this.step * this.speed * MathUtil.cos(this.heading) >> 10);
            this.posY = this.startY - (this.step * this.speed * MathUtil.sin(this.heading) >> 10);
            this.step++;
            if (MathUtil.distance(this.startX, this.startY, this.posX, this.posY) >= this.range) {
                beginRest();
                this.timer = 20 + MathUtil.random(60);
            }
        } else if (--this.timer <= 0) {
            this.target.x = this.originX - WANDER + MathUtil.random(2 * WANDER);
            this.target.y = this.originY - WANDER / 2 + MathUtil.random(WANDER);
            this.transform = this.target.x < this.posX ? SpriteTransform.MIRROR : (byte) 0;
            aimAtTarget();
            this.action = 1;
        }
    }

    public final void render(Graphics g) {
        Sprite item = ItemDb.findItem(this.itemId);
        if (item == null) {
            return;
        }
        item.draw(g, this.posX * Config.scale, this.posY * Config.scale, this.transform, Graphics.BOTTOM | Graphics.HCENTER);
        if (this.amount > 1) {
            Game.font.drawString(g, "x" + this.amount, this.posX * Config.scale, this.posY * Config.scale, 2);
        }
    }
}
