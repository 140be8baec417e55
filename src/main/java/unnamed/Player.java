package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

/**
 * An avatar: the local player, the others in the area, friend list rows and game room seats. It
 * is drawn from the items it wears (look, ordered by item type so hair lies over eyes over
 * clothes), walks toward target at speed pixels per frame taking the queued path nodes in
 * order, and plays the interaction states GameScreen sets (-3 flowers, -2 hug, 8/9 item gift,
 * 11, 12 gift) for INTERACTION_FRAMES once it stands still, the receiver of an item gift wearing
 * it at the end. transform is the facing: 0 looks right, SpriteTransform.MIRROR left.
 */
public final class Player extends Entity {

    public static final int INTERACTION_FRAMES = 60;
    public static final int ACTION_FRAMES = 32;
    public static final int STRIDE = 16;
    public static byte defaultFacing = SpriteTransform.MIRROR;
    public int id;
    public String name = "";
    public String status = "";
    public int state;
    public byte lastFacing;
    public short pathFlags;
    public boolean spawning;
    public boolean moving;
    public boolean removed;
    public boolean hidden;
    public int lastAction;
    public int frame;
    public int mood;
    public int targetId = -1;
    public Vector path = new Vector();
    public Player partner;
    public int senderId;
    public int receiverId;
    public int giftId;
    public short giftValue;
    public Vector items = new Vector();
    public byte gender;
    public byte skin;
    public short petId = -1;
    public byte petLevel;
    public short petExp;
    public int energy = 100;
    /**
     * Actions (Integer) played one after another, each for ACTION_FRAMES.
     */
    public Vector effects;
    public int effectIndex;
    public int homeId = -1;
    public int[] balances = new int[3];
    public SpeechBubble bubble;
    public int level;
    public int score;
    public int rank;
    public boolean ready;
    public short avatarId;
    public short badgeIcon = -1;
    private boolean walking;
    private int aimX;
    private int aimY;
    private byte emotion;
    private int emotionTime;
    private Sprite[] look = new Sprite[0];
    private int lookKey;

    public Player() {
        this.kind = 0;
        this.speed = 3;
        this.target = new Point();
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getScore() {
        return this.score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void setMoney(int money) {
        this.balances[0] = money;
    }

    public final void setCoins(int coins) {
        this.balances[2] = coins;
    }

    /**
     * Shows the emotion's icon over the head for ACTION_FRAMES * 2 frames.
     */
    public final void setEmotion(byte emotion) {
        this.emotion = emotion;
        this.emotionTime = ACTION_FRAMES * 2;
    }

    /**
     * Plays an action; unless lastAction is set to it as well it returns to lastAction after
     * ACTION_FRAMES.
     */
    public final void setAction(int action) {
        this.action = (byte) action;
        this.frame = 0;
    }

    /**
     * Places the player at once, with nothing left to walk.
     */
    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.target.x = x;
        this.target.y = y;
        this.path.removeAllElements();
    }

    /**
     * Walks to (x, y) here only, without telling the server.
     */
    public final void walkTo(int x, int y) {
        this.target.x = x;
        this.target.y = y;
    }

    public final void addEntry(ItemEntry entry) {
        this.items.addElement(entry);
    }

    /**
     * Wears the entry in place of the one of the same item type, if any.
     */
    public final void giveEntry(ItemEntry entry) {
        Sprite item = ItemDb.findItem(entry.itemId);
        ItemEntry worn;
        if (item != null && (worn = ItemDb.findEntry(item.type, this.items)) != null) {
            this.items.removeElement(worn);
        }
        addEntry(entry);
    }

    /**
     * Orders the worn items (pets aside) into the look by item type.
     */
    public final void rebuildSprite() {
        Vector sorted = new Vector();
        for (int i = 0; i < this.items.size(); i++) {
            Sprite item = ItemDb.findItem(((ItemEntry) this.items.elementAt(i)).itemId);
            if (item == null || item.type == -1) {
                continue;
            }
            int at = sorted.size();
            while (at > 0 && ((Sprite) sorted.elementAt(at - 1)).type > item.type) {
                at--;
            }
            sorted.insertElementAt(item, at);
        }
        this.look = new Sprite[sorted.size()];
        sorted.copyInto(this.look);
    }

    public final Sprite[] getLook() {
        return this.look;
    }

    public final void setLook(Sprite[] look) {
        this.look = look;
    }

    /**
     * Takes a new pet: the old companion leaves the map and, while the player is on it, the new
     * one joins.
     */
    public final void setPet(short petId) {
        CompanionSprite old = WorldState.findSprite(this.id);
        if (old != null) {
            WorldState.entities.removeElement(old);
        }
        this.petId = petId;
        if (WorldState.entities.contains(this)) {
            WorldState.addCompanion(this);
        }
    }

    /**
     * Turns a pet item among the entries (just bought) into the player's pet.
     */
    public final void updatePet() {
        for (int i = 0; i < this.items.size(); i++) {
            ItemEntry entry = (ItemEntry) this.items.elementAt(i);
            Sprite item = ItemDb.findItem(entry.itemId);
            if (item != null && item.type == -1) {
                this.items.removeElementAt(i);
                setPet(entry.itemId);
                return;
            }
        }
    }

    /**
     * Stops walking and takes the companion off the map; the world view drops the player once
     * removed is set.
     */
    public final void leave() {
        this.path.removeAllElements();
        this.target.x = this.posX;
        this.target.y = this.posY;
        this.bubble = null;
        CompanionSprite companion = WorldState.findSprite(this.id);
        if (companion != null) {
            WorldState.entities.removeElement(companion);
        }
    }

    /**
     * Input of the local player: a held direction key walks one stride on free ground, a tap on
     * the map focuses the player or item there or walks there (a travel, see TravelState); each
     * walk goes through GameScreen.moveTo. On the game maps a tap on a game's name, or stopping
     * under it, picks that game (GameScreen.sceneMode) and asks for its scene.
     */
    public final void tick() {
        if (TravelState.traveling && this.posX == TravelState.destination.x && this.posY == TravelState.destination.y) {
            TravelState.traveling = false;
        }
        if (this.state != 0) {
            return;
        }
        int dx = Game.isKeyDown(4) ? -1 : Game.isKeyDown(6) ? 1 : 0;
        int dy = Game.isKeyDown(2) ? -1 : Game.isKeyDown(8) ? 1 : 0;
        if ((dx != 0 || dy != 0) && this.posX == this.target.x && this.posY == this.target.y) {
            int x = this.posX + dx * STRIDE;
            int y = this.posY + dy * STRIDE;
            if (dx != 0) {
                this.lastFacing = dx < 0 ? SpriteTransform.MIRROR : (byte) 0;
            }
            if (WorldState.tileAt(x, y) == WorldState.GROUND) {
                TravelState.traveling = false;
                GameScreen.moveTo(x, y, this.lastFacing, this.pathFlags);
            }
        }
        int game = -1;
        if (this.walking && !this.moving) {
            game = gameAt(this.posX * Config.scale, this.posY * Config.scale);
        }
        this.walking = this.moving;
        if (Game.pointerReleased && Game.pointerY < Game.screenHeight - Game.softKeyHeight) {
            Game.pointerReleased = false;
            int x = (Game.pointerX + Camera.getInstance().x) / Config.scale;
            int y = (Game.pointerY + Camera.getInstance().y) / Config.scale;
            game = gameAt(x * Config.scale, y * Config.scale);
            if (game == -1 && !Camera.getInstance().focusAt(x, y) && WorldState.tileAt(x, y) == WorldState.GROUND) {
                this.lastFacing = x < this.posX ? SpriteTransform.MIRROR : (byte) 0;
                TravelState.traveling = true;
                TravelState.destination.x = x;
                TravelState.destination.y = y;
                GameScreen.moveTo(x, y, this.lastFacing, this.pathFlags);
            }
        }
        if (game != -1) {
            GameScreen.sceneMode = (byte) game;
            GameScreen.openSceneForMode();
        }
    }

    /**
     * The game whose name GameScreen paints over world pixel (x, y) on the game maps (10, 19 and
     * game-room houses), counting the column under the name, or -1.
     */
    static int gameAt(int x, int y) {
        if (WorldState.mapId != 10 && WorldState.mapId != 19 && (WorldState.houseId == -1 || !WorldState.gameRoom)) {
            return -1;
        }
        for (int i = 0; i < StringTable.gameNames.length; i++) {
            if (MathUtil.abs(x - (227 + 72 * i) * Config.scale) < 30 * Config.scale && y < 110 * Config.scale) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One frame: action, emotion and bubble time, then the walk (next path node, speed pixels
     * along the straight line from where the walk to target began, or on arrival the facing of
     * the last node; a spawning player waits for its first position) and, standing still, the
     * interaction and the queued actions.
     */
    public final void update() {
        this.frame++;
        if (this.action != this.lastAction && this.frame > ACTION_FRAMES) {
            this.action = (byte) this.lastAction;
            this.frame = 0;
        }
        if (this.emotionTime > 0) {
            this.emotionTime--;
        }
        if (this.bubble != null && !this.bubble.update()) {
            this.bubble = null;
        }
        if (this.posX == this.target.x && this.posY == this.target.y && this.path.size() > 0) {
            Point node = (Point) this.path.elementAt(0);
            this.path.removeElementAt(0);
            this.target.x = node.x;
            this.target.y = node.y;
            this.lastFacing = (byte) node.facing;
            this.pathFlags = node.flags;
        }
        if (this.target.x != this.aimX || this.target.y != this.aimY) {
            this.aimX = this.target.x;
            this.aimY = this.target.y;
            this.startX = this.posX;
            this.startY = this.posY;
            this.step = 0;
            this.range = MathUtil.distance(this.posX, this.posY, this.target.x, this.target.y);
        }
        if (!this.spawning && (this.posX != this.target.x || this.posY != this.target.y)) {
            this.step += this.speed;
            if (this.step >= this.range) {
                this.posX = this.target.x;
                this.posY = this.target.y;
            } else {
                this.posX = this.startX + (this.target.x - this.startX) * this.step / this.range;
                this.posY = this.startY + (this.target.y - this.startY) * this.step / this.range;
            }
            if (this.target.x != this.startX) {
                this.transform = this.target.x < this.startX ? SpriteTransform.MIRROR : (byte) 0;
            }
            this.moving = true;
            this.animStep++;
            return;
        }
        if (this.moving) {
            this.moving = false;
            this.transform = this.partner != null ? (this.partner.posX < this.posX ? SpriteTransform.MIRROR : (byte) 0) : this.lastFacing;
        }
        if (this.state != 0 && this.state != -5 && ++this.timer >= INTERACTION_FRAMES) {
            if (this.state == 8) {
                GameScreen.applyGift(this);
            }
            if (this.state == 12) {
                this.balances[0] += this.receiverId == this.id ? this.giftValue : -this.giftValue;
            }
            this.state = 0;
            this.partner = null;
            this.timer = 0;
        }
        if (this.effects != null && this.action == this.lastAction) {
            if (this.effectIndex < this.effects.size()) {
                setAction(((Integer) this.effects.elementAt(this.effectIndex++)).intValue());
            } else {
                this.effects = null;
            }
        }
    }

    public final void render(Graphics g) {
        if (!this.hidden) {
            paint(g, this.posX * Config.scale, this.posY * Config.scale, true);
        }
    }

    /**
     * Draws the avatar standing at (x, y) in screen pixels; on the map (onMap) with its shadow,
     * a step bob while walking and a hop while an action plays.
     */
    public final void paint(Graphics g, int x, int y, boolean onMap) {
        // The worn list changes in place (taken off, replaced, bought): the look follows it
        int key = this.items.size();
        for (int i = 0; i < this.items.size(); i++) {
            key = key * 31 + ((ItemEntry) this.items.elementAt(i)).itemId;
        }
        if (key != this.lookKey) {
            this.lookKey = key;
            rebuildSprite();
        }
        if (onMap) {
            g.setColor(0x303030);
            g.fillArc(x - 8 * Config.scale, y - 2 * Config.scale, 16 * Config.scale, 5 * Config.scale, 0, 360);
            if (this.moving) {
                y -= (this.animStep >> 2) % 2 * Config.scale;
            } else if (this.action != 0) {
                int hop = this.frame % 16;
                y -= (hop < 8 ? hop : 16 - hop) * Config.scale;
            }
        }
        for (int i = 0; i < this.look.length; i++) {
            this.look[i].draw(g, x, y, this.transform, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * The parts drawn over every entity: the speech bubble and the emotion icon above the head,
     * at screen pixels (x, y) of the feet.
     */
    public final void paintTop(Graphics g, int x, int y) {
        if (this.hidden) {
            return;
        }
        if (this.emotionTime > 0) {
            ItemDb.drawIcon(g, this.emotion, x, y - 50 * Config.scale, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (this.bubble != null) {
            this.bubble.paint(g, x, y - 50 * Config.scale);
        }
    }
}
