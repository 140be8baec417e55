package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

/**
 * The view of the area map (Game.hub): it runs the entities and map effects each frame, keeps
 * the focus on the nearest player or map item, follows the local player with the camera and
 * paints tiles, decorations, entities and, on top, bubbles and the focus mark. x and y are the
 * screen pixels of the map shown at the top left.
 */
public final class Camera {

    public static final int FOCUS_RANGE = 40;
    private static Camera instance;
    public int x;
    public int y;

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    /**
     * Shows the top left corner of the map.
     */
    public final void reset() {
        this.x = 0;
        this.y = 0;
    }

    /**
     * Centres the local player at once.
     */
    public final void start() {
        this.x = clamp(GameMidlet.player.posX * Config.scale - Game.screenWidth / 2, WorldState.mapWidth, Game.screenWidth);
        this.y = clamp(GameMidlet.player.posY * Config.scale - Game.screenHeight / 2, WorldState.mapHeight, Game.screenHeight);
    }

    /**
     * Starts area number area (map type area - 1): the map is emptied down to the local player,
     * who stands where it is, and the camera centres on it.
     */
    public final void setArea(int area) {
        WorldState.mapId = area - 1;
        WorldState.entities.removeAllElements();
        WorldState.overlays.removeAllElements();
        WorldState.observers = null;
        WorldState.current = null;
        GameScreen.animations.removeAllElements();
        GameMidlet.player.setPosition(GameMidlet.player.posX, GameMidlet.player.posY);
        WorldState.addPlayer(GameMidlet.player);
        start();
    }

    /**
     * New tiles arrived for the area on show: the camera centres again on them.
     */
    public final void refresh() {
        start();
    }

    /**
     * One frame of the world: entities (removed players leave), map effects, drawing order, the
     * focus and the cursor.
     */
    public final void update() {
        for (int i = WorldState.entities.size() - 1; i >= 0; i--) {
            Entity entity = (Entity) WorldState.entities.elementAt(i);
            if (entity.kind == 0 && ((Player) entity).removed) {
                WorldState.entities.removeElementAt(i);
                if (GameScreen.selectedFriend == entity) {
                    GameScreen.selectedFriend = null;
                }
            } else {
                entity.update();
            }
        }
        for (int i = 0; i < WorldState.overlays.size(); i++) {
            ((Entity) WorldState.overlays.elementAt(i)).update();
        }
        updateAll(WorldState.backgroundItems);
        updateAll(WorldState.foregroundItems);
        if (WorldState.observers != null) {
            for (int i = WorldState.observers.size() - 1; i >= 0; i--) {
                if (!((WorldObserver) WorldState.observers.elementAt(i)).update()) {
                    WorldState.observers.removeElementAt(i);
                }
            }
        }
        WorldState.sort(WorldState.drawList);
        Player self = GameMidlet.player;
        Entity focus = WorldState.current;
        if (focus == null || !WorldState.entities.contains(focus) || MathUtil.distance(focus.posX, focus.posY, self.posX, self.posY) > FOCUS_RANGE) {
            focus = null;
            int best = FOCUS_RANGE + 1;
            for (int i = 0; i < WorldState.entities.size(); i++) {
                Entity entity = (Entity) WorldState.entities.elementAt(i);
                int distance = MathUtil.distance(entity.posX, entity.posY, self.posX, self.posY);
                if (isFocusable(entity) && distance < best) {
                    best = distance;
                    focus = entity;
                }
            }
            setFocus(focus);
        }
        WorldState.cursorX = (short) self.posX;
        WorldState.cursorY = (short) self.posY;
    }

    private static void updateAll(Vector decorations) {
        if (decorations != null) {
            for (int i = 0; i < decorations.size(); i++) {
                ((Decoration) decorations.elementAt(i)).update();
            }
        }
    }

    private static void paintAll(Vector decorations, Graphics g) {
        if (decorations != null) {
            for (int i = 0; i < decorations.size(); i++) {
                ((Decoration) decorations.elementAt(i)).paint(g);
            }
        }
    }

    private static boolean isFocusable(Entity entity) {
        return (entity.kind == 0 && entity != GameMidlet.player) || entity.kind == 5;
    }

    /**
     * Focuses the entity: a player becomes GameScreen.selectedFriend (else none is selected), a map
     * item names the quick panel after its item.
     */
    private static void setFocus(Entity entity) {
        WorldState.current = entity;
        GameScreen.selectedFriend = null;
        if (entity == null) {
            return;
        }
        if (WorldState.quickPanel == null) {
            WorldState.quickPanel = new MenuItem("", 1, GameScreen.getInstance());
        }
        if (entity.kind == 0) {
            GameScreen.selectedFriend = (Player) entity;
        } else {
            Sprite item = ItemDb.findItem(((MapItem) entity).itemId);
            WorldState.quickPanel.label = item == null ? "" : ItemDb.getName(item);
        }
    }

    /**
     * Focuses the player or map item standing at world pixel (x, y), if any.
     */
    public final boolean focusAt(int x, int y) {
        for (int i = WorldState.entities.size() - 1; i >= 0; i--) {
            Entity entity = (Entity) WorldState.entities.elementAt(i);
            if (isFocusable(entity) && MathUtil.abs(entity.posX - x) <= 12 && y <= entity.posY + 4 && y >= entity.posY - 44) {
                setFocus(entity);
                return true;
            }
        }
        return false;
    }

    /**
     * Eases the camera a quarter of the way toward the local player each frame.
     */
    public final void step() {
        int targetX = clamp(GameMidlet.player.posX * Config.scale - Game.screenWidth / 2, WorldState.mapWidth, Game.screenWidth);
        int targetY = clamp(GameMidlet.player.posY * Config.scale - Game.screenHeight / 2, WorldState.mapHeight, Game.screenHeight);
        this.x += MathUtil.abs(targetX - this.x) < 4 ? targetX - this.x : (targetX - this.x) / 4;
        this.y += MathUtil.abs(targetY - this.y) < 4 ? targetY - this.y : (targetY - this.y) / 4;
    }

    /**
     * Keeps a view of size pixels inside a map of tiles tiles, or centres it on a smaller map.
     */
    private static int clamp(int position, int tiles, int size) {
        int span = tiles * WorldState.TILE_SIZE * Config.scale;
        if (span <= size) {
            return (span - size) / 2;
        }
        return Math.max(0, Math.min(position, span - size));
    }

    /**
     * Background colour, visible tiles, background decorations, map effects, the entities in
     * drawing order and the foreground decorations. The graphics stay translated to world pixels
     * for what GameScreen paints next (animations, game names, paintTop) until Game.resetClip.
     */
    public final void paint(Graphics g) {
        g.setColor(WorldState.backgroundColor);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (WorldState.tiles == null) {
            return;
        }
        int size = WorldState.TILE_SIZE * Config.scale;
        g.translate(-this.x, -this.y);
        if (WorldState.tileImage != null) {
            int perRow = WorldState.tileImage.getWidth() / size;
            int count = perRow * (WorldState.tileImage.getHeight() / size);
            int lastColumn = Math.min(WorldState.mapWidth - 1, (this.x + Game.screenWidth) / size);
            int lastRow = Math.min(WorldState.mapHeight - 1, (this.y + Game.screenHeight) / size);
            for (int row = Math.max(0, this.y / size); row <= lastRow; row++) {
                for (int column = Math.max(0, this.x / size); column <= lastColumn; column++) {
                    int tile = WorldState.tiles[row * WorldState.mapWidth + column];
                    if (tile >= 0 && tile < count) {
                        g.drawRegion(WorldState.tileImage, tile % perRow * size, tile / perRow * size, size, size, 0, column * size, row * size, 0);
                    }
                }
            }
        }
        paintAll(WorldState.backgroundItems, g);
        if (WorldState.observers != null) {
            for (int i = 0; i < WorldState.observers.size(); i++) {
                ((WorldObserver) WorldState.observers.elementAt(i)).paint(g);
            }
        }
        for (int i = 0; i < WorldState.drawList.size(); i++) {
            ((Entity) WorldState.drawList.elementAt(i)).render(g);
        }
        paintAll(WorldState.foregroundItems, g);
    }

    /**
     * Over the entities: the overlay entities, the players' bubbles and emotions, and a mark over
     * the focused entity, in the world pixels paint() left.
     */
    public final void paintTop(Graphics g) {
        if (WorldState.tiles == null) {
            return;
        }
        for (int i = 0; i < WorldState.overlays.size(); i++) {
            ((Entity) WorldState.overlays.elementAt(i)).render(g);
        }
        for (int i = 0; i < WorldState.entities.size(); i++) {
            Entity entity = (Entity) WorldState.entities.elementAt(i);
            if (entity.kind == 0) {
                ((Player) entity).paintTop(g, entity.posX * Config.scale, entity.posY * Config.scale);
            }
        }
        Entity focus = WorldState.current;
        if (focus != null) {
            int markX = focus.posX * Config.scale;
            int markY = (focus.posY - 48) * Config.scale;
            g.setColor(0xFFE000);
            g.fillTriangle(markX - 4 * Config.scale, markY - 5 * Config.scale, markX + 4 * Config.scale, markY - 5 * Config.scale, markX, markY);
        }
    }
}
