package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Static state of the area on show: its tiles (one byte per 24-pixel tile, 80 = free ground),
 * the entities on it (players, companions, map items; kept in drawing order by sort), the
 * decorations, the focused entity and the spawn point. mapId is -1 while no area is loaded.
 */
public final class WorldState {

    public static final int TILE_SIZE = 24;
    public static final int GROUND = 80;
    public static int mapId = -1;
    public static int houseId = -1;
    public static boolean gameRoom;
    public static Entity current;
    public static MenuItem quickPanel;
    public static Vector entities = new Vector();
    /**
     * The entities in drawing order: the same list as entities, sorted by sort().
     */
    public static Vector drawList = entities;
    /**
     * Entities painted over everything else on the map.
     */
    public static Vector overlays = new Vector();
    /**
     * The area's placed decorations: background ones are painted under the entities,
     * foreground ones over them.
     */
    public static Vector backgroundItems;
    public static Vector foregroundItems;
    public static int spawnX = -1;
    public static int spawnY = -1;
    public static short[] tiles;
    public static int mapWidth;
    public static short mapHeight;
    public static Image tileImage;
    public static int backgroundColor;
    public static Vector observers;
    /**
     * The local player's spot in world pixels, sent with the cursor packet.
     */
    public static short cursorX;
    public static short cursorY;

    /**
     * Adds a player, and its companion when it has a pet.
     */
    public static void addPlayer(Player player) {
        entities.addElement(player);
        addCompanion(player);
    }

    /**
     * The player's pet joins the map, once its sprite is known.
     */
    static void addCompanion(Player player) {
        if (player.petId != -1 && ItemDb.getSprite(player.petId) != null) {
            entities.addElement(new CompanionSprite(player));
        }
    }

    public static Player findPlayer(int id) {
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = (Entity) entities.elementAt(i);
            if (entity.kind == 0 && ((Player) entity).id == id) {
                return (Player) entity;
            }
        }
        return null;
    }

    public static CompanionSprite findSprite(int playerId) {
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = (Entity) entities.elementAt(i);
            if (entity.kind == 4 && ((CompanionSprite) entity).owner.id == playerId) {
                return (CompanionSprite) entity;
            }
        }
        return null;
    }

    /**
     * New decoration lists arrived: each is put in drawing order.
     */
    public static void refreshEntities() {
        if (backgroundItems != null) {
            sort(backgroundItems);
        }
        if (foregroundItems != null) {
            sort(foregroundItems);
        }
    }

    /**
     * Orders entities or decorations by posY so that nearer ones are painted later; equal ones
     * keep their order.
     */
    public static void sort(Vector list) {
        for (int i = 1; i < list.size(); i++) {
            Object item = list.elementAt(i);
            int j = i - 1;
            while (j >= 0 && baseY(list.elementAt(j)) > baseY(item)) {
                j--;
            }
            if (j + 1 != i) {
                list.removeElementAt(i);
                list.insertElementAt(item, j + 1);
            }
        }
    }

    private static int baseY(Object item) {
        return item instanceof Entity ? ((Entity) item).posY : ((Decoration) item).posY;
    }

    /**
     * The tile under world pixel (x, y), or -1 outside the map.
     */
    public static int tileAt(int x, int y) {
        if (tiles == null || x < 0 || y < 0) {
            return -1;
        }
        int column = x / TILE_SIZE;
        int row = y / TILE_SIZE;
        if (column >= mapWidth || row >= mapHeight) {
            return -1;
        }
        return tiles[row * mapWidth + column];
    }
}
