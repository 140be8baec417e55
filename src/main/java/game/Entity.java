package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An avatar (type 0): the local player, the others on the map, friend list rows and room seats.
 * It is drawn from the items it wears (parts, ordered into the look by slot so hair lies over
 * eyes over clothes), walks toward (targetX, targetY) 3 pixels a frame taking the queued path
 * points in order, and plays the interaction CityScreen sets in action (-3 flowers, -2, 8/9 item
 * gift, 11, 12 gift) for 60 frames once it stands still, the receiver of an item gift (8) wearing
 * it at the end. pose is the animation played for 32 frames before it goes back to lastPose.
 * state is the status byte of a player record (0 for friend rows and room seats); healthPercent
 * is its pet's health (the bar of the profile panel; under 70 the pet walks slower).
 */
public final class Entity extends MapNode {

    public static byte defaultDirection = Direction.mirror;
    public int id;
    public String name = "";
    public String status = "";
    public int state;
    public byte startDirection;
    public short moveStep;
    public boolean needsPlacement;
    public boolean seated;
    public boolean removed;
    public int pose;
    public int lastPose;
    public int poseFrame;
    public int moveState;
    public int followId = -1;
    public Vector path = new Vector();
    public Entity partner;
    public int initiatorId;
    public int receiverId;
    public int giftItemId;
    public short giftType;
    public Vector parts = new Vector();
    public byte gender;
    public byte skin;
    public short petId = -1;
    public byte petMood;
    public byte healthPercent = 100;
    public short badge;
    public short badgeIcon = -1;
    public Vector queuedActions;
    public int actionIndex;
    public int homeStage = -1;
    public int[] money = new int[3];
    public SpeechBubble bubble;
    public int level;
    public int score;
    public boolean ready;
    public short avatarId;
    public short busyTime;
    private boolean walking;
    private int aimX;
    private int aimY;
    private byte emotion;
    private int emotionTime;
    private Item[] look = new Item[0];
    private int lookKey;

    public Entity() {
        speed = 3;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setCoins(int coins) {
        money[0] = coins;
    }

    public final void setGold(int gold) {
        money[2] = gold;
    }

    /**
     * Shows the emotion's icon over the head for 64 frames.
     */
    public final void setEmotion(byte emotion) {
        this.emotion = emotion;
        emotionTime = 64;
    }

    public final void setPose(int pose) {
        this.pose = pose;
        poseFrame = 0;
    }

    /**
     * Places the avatar at once, with nothing left to walk.
     */
    public final void setPosition(int x, int y) {
        this.x = targetX = x;
        this.y = targetY = y;
        path.removeAllElements();
    }

    /**
     * Walks to (x, y) here only, without telling the server.
     */
    public final void walkTo(int x, int y) {
        targetX = x;
        targetY = y;
    }

    public final void addPart(WornItem part) {
        parts.addElement(part);
    }

    /**
     * Wears the part in place of the one of the same slot, if any.
     */
    public final void wearPart(WornItem part) {
        Item item = Resources.getItem(part.itemId);
        WornItem worn;
        if (item != null && (worn = Resources.findBySlot(item.slot, parts)) != null) {
            parts.removeElement(worn);
        }
        addPart(part);
    }

    /**
     * Orders the worn items (pets aside) into the look by slot.
     */
    public final void refreshLook() {
        Vector sorted = new Vector();
        for (int i = 0; i < parts.size(); i++) {
            Item item = Resources.getItem(((WornItem) parts.elementAt(i)).itemId);
            if (item == null || item.slot == -1) {
                continue;
            }
            int at = sorted.size();
            while (at > 0 && ((Item) sorted.elementAt(at - 1)).slot > item.slot) {
                at--;
            }
            sorted.insertElementAt(item, at);
        }
        look = new Item[sorted.size()];
        sorted.copyInto(look);
    }

    public final Item[] getLook() {
        return look;
    }

    public final void setLook(Item[] look) {
        this.look = look;
    }

    /**
     * Takes a new pet: the old one leaves the map and, while the avatar is on it, the new one joins.
     */
    public final void setPet(short petId) {
        Pet old = TileMap.findPet(id);
        if (old != null) {
            TileMap.objects.removeElement(old);
        }
        this.petId = petId;
        if (TileMap.objects.contains(this)) {
            TileMap.addPet(this);
        }
    }

    /**
     * Turns a pet item among the parts (just bought) into the avatar's pet.
     */
    public final void clearPet() {
        for (int i = 0; i < parts.size(); i++) {
            WornItem part = (WornItem) parts.elementAt(i);
            Item item = Resources.getItem(part.itemId);
            if (item != null && item.slot == -1) {
                parts.removeElementAt(i);
                setPet(part.itemId);
                return;
            }
        }
    }

    /**
     * Stops walking and takes the pet off the map; the camera drops the avatar once removed is set.
     */
    public final void leave() {
        path.removeAllElements();
        targetX = x;
        targetY = y;
        bubble = null;
        Pet pet = TileMap.findPet(id);
        if (pet != null) {
            TileMap.objects.removeElement(pet);
        }
    }

    /**
     * Input of the local player: a held direction key walks one 16-pixel stride on free ground, a
     * tap on the map focuses the avatar or object there or walks there (a PendingWalk); each
     * walk goes through CityScreen.sendPosition. On the game maps a tap on a game's name, or
     * stopping under it, picks that game (CityScreen.actionType) and asks for its stage.
     */
    public final void tick() {
        if (PendingWalk.resuming && x == PendingWalk.position.x && y == PendingWalk.position.y) {
            PendingWalk.resuming = false;
        }
        if (action != 0) {
            return;
        }
        int dx = GameCanvas.isKeyDown(4) ? -1 : GameCanvas.isKeyDown(6) ? 1 : 0;
        int dy = GameCanvas.isKeyDown(2) ? -1 : GameCanvas.isKeyDown(8) ? 1 : 0;
        if ((dx != 0 || dy != 0) && x == targetX && y == targetY) {
            if (dx != 0) {
                startDirection = dx < 0 ? Direction.mirror : 0;
            }
            if (TileMap.isWalkable(x + dx * 16, y + dy * 16)) {
                PendingWalk.resuming = false;
                CityScreen.sendPosition(x + dx * 16, y + dy * 16, startDirection, moveStep);
            }
        }
        Camera camera = Camera.getInstance();
        int game = -1;
        if (walking && !seated) {
            game = gameAt(x * Config.scale, y * Config.scale);
        }
        walking = seated;
        if (GameCanvas.pointerReleased && GameCanvas.pointerY < GameCanvas.screenHeight - GameCanvas.softKeyHeight) {
            GameCanvas.pointerReleased = false;
            int px = (GameCanvas.pointerX + camera.x) / Config.scale;
            int py = (GameCanvas.pointerY + camera.y) / Config.scale;
            game = gameAt(px * Config.scale, py * Config.scale);
            if (game == -1 && !camera.focusAt(px, py) && TileMap.isWalkable(px, py)) {
                startDirection = px < x ? Direction.mirror : 0;
                PendingWalk.resuming = true;
                PendingWalk.position.x = px;
                PendingWalk.position.y = py;
                CityScreen.sendPosition(px, py, startDirection, moveStep);
            }
        }
        if (game != -1) {
            CityScreen.actionType = (byte) game;
            CityScreen.selectStage();
        }
    }

    /**
     * The game whose name CityScreen paints over world pixel (x, y) on the game maps (10, 19 and
     * game-room houses), counting the column under the name, or -1.
     */
    static int gameAt(int x, int y) {
        if (TileMap.mapId != 10 && TileMap.mapId != 19 && (TileMap.roomId == -1 || !TileMap.showLabels)) {
            return -1;
        }
        for (int i = 0; i < Labels.topLabels.length; i++) {
            if (Math.abs(x - (227 + 72 * i) * Config.scale) < 30 * Config.scale && y < 110 * Config.scale) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One frame: pose, emotion and bubble time, then the walk (next path point, or on arrival the
     * facing of the last point; an avatar needing placement waits for its first position) and,
     * standing still, the interaction and the queued actions.
     */
    public final void update() {
        if (++poseFrame > 32 && pose != lastPose) {
            pose = lastPose;
            poseFrame = 0;
        }
        if (emotionTime > 0) {
            emotionTime--;
        }
        if (bubble != null && !bubble.update()) {
            bubble = null;
        }
        if (x == targetX && y == targetY && path.size() > 0) {
            Point point = (Point) path.elementAt(0);
            path.removeElementAt(0);
            targetX = point.x;
            targetY = point.y;
            startDirection = (byte) point.direction;
            moveStep = point.step;
        }
        if (targetX != aimX || targetY != aimY) {
            aimX = targetX;
            aimY = targetY;
            aimAtTarget();
        }
        if (!needsPlacement && (x != targetX || y != targetY)) {
            walk();
            if (targetX != startX) {
                direction = targetX < startX ? Direction.mirror : 0;
            }
            seated = true;
            animStep++;
            return;
        }
        if (seated) {
            seated = false;
            direction = partner != null ? (partner.x < x ? Direction.mirror : 0) : startDirection;
        }
        if (action != 0 && action != -5 && ++timer >= 60) {
            if (action == 8) {
                CityScreen.wearGiftItem(this);
            }
            if (action == 12) {
                money[0] += receiverId == id ? giftType : -giftType;
            }
            action = 0;
            partner = null;
            timer = 0;
        }
        if (queuedActions != null && pose == lastPose) {
            if (actionIndex < queuedActions.size()) {
                setPose(((Integer) queuedActions.elementAt(actionIndex++)).intValue());
            } else {
                queuedActions = null;
            }
        }
    }

    public final void paint(Graphics g) {
        paint(g, x * Config.scale, y * Config.scale, true);
    }

    /**
     * Draws the avatar standing at (x, y) in screen pixels; on the map (onMap) with its shadow, a
     * step bob while walking and a hop while a pose plays.
     */
    public final void paint(Graphics g, int x, int y, boolean onMap) {
        // The worn list changes in place (taken off, replaced, bought): the look follows it
        int key = parts.size();
        for (int i = 0; i < parts.size(); i++) {
            key = key * 31 + ((WornItem) parts.elementAt(i)).itemId;
        }
        if (key != lookKey) {
            lookKey = key;
            refreshLook();
        }
        if (onMap) {
            g.setColor(0x303030);
            g.fillArc(x - 8 * Config.scale, y - 2 * Config.scale, 16 * Config.scale, 5 * Config.scale, 0, 360);
            if (seated) {
                y -= (animStep >> 2) % 2 * Config.scale;
            } else if (pose != 0) {
                int hop = poseFrame % 16;
                y -= (hop < 8 ? hop : 16 - hop) * Config.scale;
            }
        }
        for (int i = 0; i < look.length; i++) {
            look[i].paint(g, x, y, direction, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * What is drawn over every avatar: the speech bubble and the emotion icon above the head, at
     * screen pixels (x, y) of the feet.
     */
    public final void paintTop(Graphics g, int x, int y) {
        if (emotionTime > 0) {
            Resources.drawIcon(g, emotion, x, y - 50 * Config.scale, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (bubble != null) {
            bubble.paint(g, x, y - 50 * Config.scale);
        }
    }
}
