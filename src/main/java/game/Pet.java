package game;

import DS.main.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The pet of an avatar on the map (type 4), drawn from the owner's pet animation (frames by action:
 * 0 rest, 1 walk, 2 play). It rests near its owner and wanders a little; when the owner has moved
 * more than 40 pixels it gets a waypoint beside the owner and walks there faster. A pet whose
 * picture hangs more than 10 pixels over the ground floats and bobs up and down. Under 70 % of
 * health (owner.healthPercent) it walks at that share of its speed, at least 1 pixel a frame.
 */
public final class Pet extends MapNode {

    private static final byte[][] FRAMES = {
        {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
        {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1},
        {2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3}
    };
    public Entity owner;
    private Vector waypoints = new Vector();
    private int lastX;
    private int lastY;
    private int speedLevel;
    private int ticks;
    private int bob;
    private int bobStep = 1;
    private boolean floating;

    public Pet(Entity owner) {
        type = 4;
        this.owner = owner;
        x = targetX = owner.x - 40 + MathUtil.random(80);
        y = targetY = owner.y - 20 + MathUtil.random(40);
        IconRenderer info = sprite();
        speedLevel = info.kindA;
        int height = 0;
        if (info.frameIndexes.length > 0) {
            int part = info.frameIndexes[0];
            height = info.imageId >= 2000 ? Resources.getImageInfo(part).height / Config.scale : part < Resources.frames.length ? Resources.frames[part].regionHeight : 0;
        }
        floating = height > 0 && info.offsetY[0] + height < -10;
    }

    private IconRenderer sprite() {
        return Resources.getAnimation(owner.petId);
    }

    /**
     * Takes the next waypoint, or shuffles a little while near the owner, inside the map.
     */
    private void followWaypoints() {
        if (waypoints.size() > 0) {
            Point point = (Point) waypoints.elementAt(0);
            waypoints.removeElementAt(0);
            targetX = point.x;
            targetY = point.y;
        } else {
            int offset = MathUtil.random(20) - 10;
            if (Math.abs(targetX + offset - owner.x) < 35) {
                targetX += offset;
            }
            targetY = y;
        }
        int width = TileMap.columns * TileMap.tileSize;
        int height = TileMap.rows * TileMap.tileSize;
        targetX = Math.max(5, Math.min(targetX, width - 5));
        targetY = Math.max(5, Math.min(targetY, height - 30));
    }

    private void startWalk() {
        followWaypoints();
        direction = targetX > x ? 0 : Direction.mirror;
        aimAtTarget();
        action = 1;
    }

    public final void update() {
        if (++ticks % (3 - speedLevel) == 0 && ++animStep >= 12) {
            animStep = 0;
        }
        if (floating && action == 1 && (bob += bobStep) * bobStep > 3) {
            bobStep = -bobStep;
        }
        if (distance(lastX, lastY, owner.x, owner.y) > 40) {
            int offset = owner.direction == 0 ? -10 - MathUtil.random(20) : 10 + MathUtil.random(20);
            if (!TileMap.isWalkable(owner.x + offset, owner.y)) {
                offset = 0;
            }
            lastX = owner.x + offset;
            lastY = owner.y;
            waypoints.addElement(new Point(lastX, lastY));
        }
        if (action == 1) {
            if (owner.healthPercent < 70) {
                step += Math.max(1, speed * owner.healthPercent / 100) - speed;
            }
            if (!walk()) {
                beginRest();
            }
        } else if (timer > 0) {
            if (animStep == 0) {
                action = (byte) (floating || MathUtil.random(3 + (speedLevel << 1)) == 2 ? 2 : 0);
                if (action == 2 && !floating) {
                    direction = MathUtil.random(2) == 0 ? 0 : Direction.mirror;
                }
            }
            timer--;
            if (distance(x, y, owner.x, owner.y) > 35) {
                timer = 0;
                speed = 4;
            }
        } else {
            startWalk();
        }
    }

    /**
     * At rest for a while, unless a waypoint is waiting: then it walks on at once, faster.
     */
    final void beginRest() {
        super.beginRest();
        timer = 50 + MathUtil.random(100);
        if (waypoints.size() > 0) {
            startWalk();
            timer = 0;
            speed = 2 + speedLevel;
        } else {
            speed = 1 + MathUtil.random(speedLevel + 1);
        }
    }

    public final void paint(Graphics g) {
        Camera camera = Camera.getInstance();
        if ((x + 15) * Config.scale < camera.x || (x - 15) * Config.scale > camera.x + GameCanvas.screenWidth
                || GameCanvas.menuLevel > 0 && GameCanvas.currentScreen == Menu.getInstance()) {
            return;
        }
        draw(g, x * Config.scale, y * Config.scale, bob * Config.scale);
    }

    /**
     * The pet standing at (x, y) in screen pixels, with its shadow, raised by lift.
     */
    private void draw(Graphics g, int x, int y, int lift) {
        IconRenderer info = sprite();
        if (info.imageId == -1 || info.frameIndexes.length < 4) {
            return;
        }
        g.setColor(0x303030);
        g.fillArc(x - 5 * Config.scale, y - 2 * Config.scale, 10 * Config.scale, 3 * Config.scale, 0, 360);
        info.drawFrame(g, FRAMES[action][animStep], x, y + lift, direction);
    }

    /**
     * The pet at (x, y) in screen pixels under a bar filled to percent (its health).
     */
    public final void paintWithBar(Graphics g, int x, int y, int percent) {
        byte[] offsets = sprite().offsetY;
        int top = y - 10 + (offsets.length > 3 ? offsets[FRAMES[action][animStep]] : 0);
        Ui.fillRect(x - 10, top, 20, 3, 0xADAC40, g);
        g.setColor(0xA8F218);
        g.drawRect(x - 10, top, 20, 3);
        Ui.fillRect(x - 9, top + 1, percent * 20 / 100, 2, 0xFDFA00, g);
        draw(g, x, y, bob);
    }
}
