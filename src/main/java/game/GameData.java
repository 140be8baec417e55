package game;

import DS.main.GameMidlet;

/**
 * The world data of a session, dropped on logout: reset() forgets what was asked and is still
 * pending (action, stage, code, invite, travel, selection, container list); clear() drops what was
 * loaded for the area and the city map.
 */
public final class GameData {

    private static GameData instance;

    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    public final void reset() {
        CityScreen.pendingAction = -1;
        CityScreen.actionType = -1;
        CityScreen.pendingX = -1;
        CityScreen.invitedId = -1;
        CityScreen.selectedPlayer = null;
        PendingWalk.resuming = false;
        GameMidlet.inventory = null;
    }

    public final void clear() {
        TileMap.mapObjects = null;
        TileMap.mapLinks = null;
        TileMap.mapEffects = null;
        TileMap.drops.removeAllElements();
        CityScreen.effects.removeAllElements();
        CityScreen.friends = null;
        CityScreen.positions = null;
        GameScreen.citySelect = false;
    }
}
