package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Static state of the area on show: its tiles (one per tileSize pixels, value 80 is free ground),
 * the map nodes on it (avatars, pets, map objects, kept in drawing order), the house items under
 * (mapObjects) and over (mapLinks) them, the map effects, the focused node and the spawn point.
 * mapId is -1 while no area is loaded, roomId -1 outside a house.
 */
public final class TileMap {

    public static int tileSize = 24;
    public static int mapId = -1;
    public static int roomId = -1;
    public static boolean showLabels;
    public static MapNode focused;
    public static MenuItem focusLabel;
    public static Vector objects = new Vector();
    public static Vector drops = new Vector();
    public static Vector mapObjects;
    public static Vector mapLinks;
    public static Vector mapEffects;
    public static Vector entityEffects = new Vector();
    public static Vector groundEffects = new Vector();
    public static Vector middleEffects = new Vector();
    public static Vector overlayEffects = new Vector();
    public static int spawnX = -1;
    public static int spawnY = -1;
    public static short[] tiles;
    public static int columns;
    public static int rows;
    public static Image tileImage;
    public static Image bubbleImage;
    public static int backgroundColor;
    // The local player's spot in world pixels, sent with the area request.
    public static short cursorX;
    public static short cursorY;

    /**
     * Adds an avatar, and its pet when it has one.
     */
    public static void addEntity(Entity entity) {
        objects.addElement(entity);
        addPet(entity);
    }

    static void addPet(Entity entity) {
        if (entity.petId != -1 && Resources.getAnimation(entity.petId) != null) {
            objects.addElement(new Pet(entity));
        }
    }

    public static Entity findEntity(int id) {
        for (int i = 0; i < objects.size(); i++) {
            MapNode node = (MapNode) objects.elementAt(i);
            if (node.type == 0 && ((Entity) node).id == id) {
                return (Entity) node;
            }
        }
        return null;
    }

    public static Pet findPet(int ownerId) {
        for (int i = 0; i < objects.size(); i++) {
            MapNode node = (MapNode) objects.elementAt(i);
            if (node.type == 4 && ((Pet) node).owner.id == ownerId) {
                return (Pet) node;
            }
        }
        return null;
    }

    /**
     * New house item lists arrived: each is put in drawing order.
     */
    public static void buildObjects() {
        if (mapObjects != null) {
            sortByDepth(mapObjects);
        }
        if (mapLinks != null) {
            sortByDepth(mapLinks);
        }
    }

    /**
     * Orders map nodes or house items by their y so that nearer ones are painted later; equal
     * ones keep their order.
     */
    public static void sortByDepth(Vector list) {
        for (int i = 1; i < list.size(); i++) {
            Object item = list.elementAt(i);
            int j = i - 1;
            while (j >= 0 && depth(list.elementAt(j)) > depth(item)) {
                j--;
            }
            if (j + 1 != i) {
                list.removeElementAt(i);
                list.insertElementAt(item, j + 1);
            }
        }
    }

    private static int depth(Object item) {
        return item instanceof MapNode ? ((MapNode) item).y : ((HouseObject) item).posY;
    }

    /**
     * Whether world pixel (x, y) lies on free ground (tile 80) inside the map.
     */
    public static boolean isWalkable(int x, int y) {
        int column = x / tileSize;
        int row = y / tileSize;
        return tiles != null && x >= 0 && y >= 0 && column < columns && row < rows && tiles[row * columns + column] == 80;
    }
}
