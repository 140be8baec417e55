package unnamed;

import main.GameMidlet;

/**
 * The world data of a session, dropped on logout: reset() forgets what was asked and is still
 * pending (mode, scene, code, invite, travel, selection, container list); clear() drops what was
 * loaded for the area and the city map.
 */
public final class Loader {

    private static Loader instance;

    public static Loader getInstance() {
        if (instance == null) {
            instance = new Loader();
        }
        return instance;
    }

    public final void reset() {
        GameScreen.pendingMode = -1;
        GameScreen.sceneMode = -1;
        GameScreen.pendingCode = -1;
        GameScreen.inviteRoomId = -1;
        GameScreen.selectedFriend = null;
        TravelState.traveling = false;
        GameMidlet.menuList = null;
    }

    public final void clear() {
        WorldState.backgroundItems = null;
        WorldState.foregroundItems = null;
        WorldState.observers = null;
        WorldState.overlays.removeAllElements();
        GameScreen.animations.removeAllElements();
        GameScreen.playerList = null;
        GameScreen.shopStock = null;
        MapScreen.loaded = false;
    }
}
