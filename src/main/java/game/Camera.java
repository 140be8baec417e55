package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The view of the area map (GameCanvas.map): it runs the map nodes and map effects each frame,
 * keeps the focus on the nearest avatar or map object within 40 pixels of the local player,
 * follows the local player and paints tiles, house items, nodes and, on top, bubbles and the
 * focus mark. x and y are the screen pixels of the map shown at the top left.
 */
public final class Camera {

    private static Camera instance;
    public int x;
    public int y;

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    public final int getId() {
        return TileMap.mapId;
    }

    /**
     * Shows the top left corner of the map.
     */
    public final void reset() {
        x = 0;
        y = 0;
    }

    /**
     * Centres the local player at once.
     */
    public final void center() {
        x = clamp(GameMidlet.player.x * Config.scale - GameCanvas.screenWidth / 2, TileMap.columns, GameCanvas.screenWidth);
        y = clamp(GameMidlet.player.y * Config.scale - GameCanvas.screenHeight / 2, TileMap.rows, GameCanvas.screenHeight);
    }

    /**
     * Starts area number area (map type area - 1): the map is emptied down to the local player,
     * who stands where it is, and the camera centres on it.
     */
    public final void load(int area) {
        TileMap.mapId = area - 1;
        TileMap.objects.removeAllElements();
        TileMap.drops.removeAllElements();
        TileMap.mapEffects = null;
        TileMap.focused = null;
        CityScreen.effects.removeAllElements();
        GameMidlet.player.setPosition(GameMidlet.player.x, GameMidlet.player.y);
        TileMap.addEntity(GameMidlet.player);
        center();
    }

    /**
     * New tiles arrived for the area on show: the camera centres again on them.
     */
    /**
     * One frame of the world: nodes (removed avatars leave), map effects, drawing
     * order, the focus and the cursor.
     */
    public final void update() {
        for (int i = TileMap.objects.size() - 1; i >= 0; i--) {
            MapNode node = (MapNode) TileMap.objects.elementAt(i);
            if (node.type == 0 && ((Entity) node).removed) {
                TileMap.objects.removeElementAt(i);
                if (CityScreen.selectedPlayer == node) {
                    CityScreen.selectedPlayer = null;
                }
            } else {
                node.update();
            }
        }
        for (int i = 0; i < TileMap.drops.size(); i++) {
            ((MapNode) TileMap.drops.elementAt(i)).update();
        }
        if (TileMap.mapEffects != null) {
            for (int i = TileMap.mapEffects.size() - 1; i >= 0; i--) {
                if (!((MapEffect) TileMap.mapEffects.elementAt(i)).update()) {
                    TileMap.mapEffects.removeElementAt(i);
                }
            }
        }
        TileMap.sortByDepth(TileMap.objects);
        Entity self = GameMidlet.player;
        MapNode focus = TileMap.focused;
        if (focus == null || !TileMap.objects.contains(focus) || MapNode.distance(focus.x, focus.y, self.x, self.y) > 40) {
            focus = null;
            int best = 41;
            for (int i = 0; i < TileMap.objects.size(); i++) {
                MapNode node = (MapNode) TileMap.objects.elementAt(i);
                int distance = MapNode.distance(node.x, node.y, self.x, self.y);
                if (isFocusable(node) && distance < best) {
                    best = distance;
                    focus = node;
                }
            }
            setFocus(focus);
        }
        TileMap.cursorX = (short) self.x;
        TileMap.cursorY = (short) self.y;
    }

    private static void paintAll(Vector items, Graphics g) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ((HouseObject) items.elementAt(i)).paint(g);
            }
        }
    }

    private static boolean isFocusable(MapNode node) {
        return node.type == 0 && node != GameMidlet.player || node.type == 5;
    }

    /**
     * Focuses the node: an avatar becomes CityScreen.selectedPlayer (else none is selected), a map
     * object names the focus label after its item.
     */
    private static void setFocus(MapNode node) {
        TileMap.focused = node;
        CityScreen.selectedPlayer = null;
        if (node == null) {
            return;
        }
        if (TileMap.focusLabel == null) {
            TileMap.focusLabel = new MenuItem("", 1, CityScreen.getInstance());
        }
        if (node.type == 0) {
            CityScreen.selectedPlayer = (Entity) node;
        } else {
            Item item = Resources.getItem(((DecorObject) node).itemId);
            TileMap.focusLabel.text = item == null ? "" : Resources.getName(item);
        }
    }

    /**
     * Focuses the avatar or map object standing at world pixel (x, y), if any.
     */
    public final boolean focusAt(int x, int y) {
        for (int i = TileMap.objects.size() - 1; i >= 0; i--) {
            MapNode node = (MapNode) TileMap.objects.elementAt(i);
            if (isFocusable(node) && Math.abs(node.x - x) <= 12 && y <= node.y + 4 && y >= node.y - 44) {
                setFocus(node);
                return true;
            }
        }
        return false;
    }

    /**
     * Eases the camera a quarter of the way toward the local player each frame.
     */
    public final void updateCamera() {
        int targetX = clamp(GameMidlet.player.x * Config.scale - GameCanvas.screenWidth / 2, TileMap.columns, GameCanvas.screenWidth);
        int targetY = clamp(GameMidlet.player.y * Config.scale - GameCanvas.screenHeight / 2, TileMap.rows, GameCanvas.screenHeight);
        x += Math.abs(targetX - x) < 4 ? targetX - x : (targetX - x) / 4;
        y += Math.abs(targetY - y) < 4 ? targetY - y : (targetY - y) / 4;
    }

    /**
     * Keeps a view of size pixels inside a map of tiles tiles, or centres it on a smaller map.
     */
    private static int clamp(int position, int tiles, int size) {
        int span = tiles * TileMap.tileSize * Config.scale;
        if (span <= size) {
            return (span - size) / 2;
        }
        return Math.max(0, Math.min(position, span - size));
    }

    /**
     * Background colour, visible tiles, house items under, map effects, the nodes in drawing order
     * and the house items over. The graphics stay translated to world pixels for what CityScreen
     * paints next (effects, game names, paintOverlay) until GameCanvas.resetClip.
     */
    public final void paint(Graphics g) {
        g.setColor(TileMap.backgroundColor);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (TileMap.tiles == null) {
            return;
        }
        int size = TileMap.tileSize * Config.scale;
        g.translate(-x, -y);
        if (TileMap.tileImage != null) {
            int perRow = TileMap.tileImage.getWidth() / size;
            int count = perRow * (TileMap.tileImage.getHeight() / size);
            int lastColumn = Math.min(TileMap.columns - 1, (x + GameCanvas.screenWidth) / size);
            int lastRow = Math.min(TileMap.rows - 1, (y + GameCanvas.screenHeight) / size);
            for (int row = Math.max(0, y / size); row <= lastRow; row++) {
                for (int column = Math.max(0, x / size); column <= lastColumn; column++) {
                    int tile = TileMap.tiles[row * TileMap.columns + column];
                    if (tile >= 0 && tile < count) {
                        g.drawRegion(TileMap.tileImage, tile % perRow * size, tile / perRow * size, size, size, 0, column * size, row * size, 0);
                    }
                }
            }
        }
        paintAll(TileMap.mapObjects, g);
        if (TileMap.mapEffects != null) {
            for (int i = 0; i < TileMap.mapEffects.size(); i++) {
                ((MapEffect) TileMap.mapEffects.elementAt(i)).paint(g);
            }
        }
        for (int i = 0; i < TileMap.objects.size(); i++) {
            ((MapNode) TileMap.objects.elementAt(i)).paint(g);
        }
        paintAll(TileMap.mapLinks, g);
    }

    /**
     * Over the nodes: the dropped nodes, the avatars' bubbles and emotions and a mark over the
     * focused node, in the world pixels paint() left.
     */
    public final void paintOverlay(Graphics g) {
        if (TileMap.tiles == null) {
            return;
        }
        for (int i = 0; i < TileMap.drops.size(); i++) {
            ((MapNode) TileMap.drops.elementAt(i)).paint(g);
        }
        for (int i = 0; i < TileMap.objects.size(); i++) {
            MapNode node = (MapNode) TileMap.objects.elementAt(i);
            if (node.type == 0) {
                ((Entity) node).paintTop(g, node.x * Config.scale, node.y * Config.scale);
            }
        }
        MapNode focus = TileMap.focused;
        if (focus != null) {
            int markX = focus.x * Config.scale;
            int markY = (focus.y - 48) * Config.scale;
            g.setColor(0xFFE000);
            g.fillTriangle(markX - 4 * Config.scale, markY - 5 * Config.scale, markX + 4 * Config.scale, markY - 5 * Config.scale, markX, markY);
        }
    }
}
