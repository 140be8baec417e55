package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * An object lying on the area map (type 5) that can be picked up: the select key sends its id.
 * Kind 0 lies still; any other kind roams within 24 pixels of its base. An amount above 1 is shown
 * under it, and setState(0) takes it off the map.
 */
public final class DecorObject extends MapNode {

    public byte kind;
    public short itemId;
    public int amount;
    public int id;
    public int baseX;
    public int baseY;

    public DecorObject(byte kind, short itemId, int amount) {
        type = 5;
        this.kind = kind;
        this.itemId = itemId;
        this.amount = amount;
    }

    public final void setup(int id, short x, short y) {
        this.id = id;
        baseX = this.x = targetX = x;
        baseY = this.y = targetY = y;
    }

    /**
     * The server's count left on the map; none left removes the object.
     */
    public final void setState(int amount) {
        this.amount = amount;
        if (amount <= 0) {
            TileMap.objects.removeElement(this);
            if (TileMap.focused == this) {
                TileMap.focused = null;
            }
        }
    }

    /**
     * A roaming object walks to a random spot near its base, rests a while and goes on.
     */
    public final void update() {
        if (kind == 0) {
            return;
        }
        if (action == 1) {
            if (!walk()) {
                beginRest();
                timer = 20 + MathUtil.random(60);
            }
        } else if (--timer <= 0) {
            targetX = baseX - 24 + MathUtil.random(48);
            targetY = baseY - 12 + MathUtil.random(24);
            direction = targetX < x ? Direction.mirror : 0;
            aimAtTarget();
            action = 1;
        }
    }

    public final void paint(Graphics g) {
        Item item = Resources.getItem(itemId);
        if (item == null) {
            return;
        }
        item.paint(g, x * Config.scale, y * Config.scale, direction, Graphics.BOTTOM | Graphics.HCENTER);
        if (amount > 1) {
            GameCanvas.font.drawString(g, "x" + amount, x * Config.scale, y * Config.scale, 2);
        }
    }
}
