/*
 * Callback set through which decoded server replies reach the world screen: each method takes
 * ready fields such as ids, positions, Vectors of area contents and arrays of labels or options,
 * not raw packets.
 */
package unnamed;

import java.util.Vector;

/*
 * The world screen's answers to server messages, as the Dispatcher calls them (GameScreen
 * implements it; its static handlers are called on GameScreen directly).
 */
public interface ResponseHandler {

    void openCityMap();

    /**
     * Area entry carries type and index bytes, a short start position and three lists of area
     * contents.
     */
    void enterArea(byte type, byte index, short x, short y, Vector npcs, Vector items, Vector extras);

    void enterAreaList(byte mapIndex, Vector npcs, Vector backItems, Vector frontItems);

    void enterWithCompanion(Player player);

    void onInvite(byte type, int roomId);

    void handleTrade(int senderId, int receiverId, int actionId, String error, int value);

    void onTradeResult(int senderId, int receiverId, int itemId, String error, int balance, int currency);

    void requestFriendAdd(Player player, String message);

    void setSelectedItems(int[] values);

    void setMenuList(Vector items);

    void showCompanionInfo(Player player, Stats stats);

    void updateInfo(int playerId, Stats newStats);

    void showCategory(String title, int category);

    void showItemChoices(byte mode, int category, String title, short[] itemIds, int price, String[] labels, String[] options);

    void showOptions(int requestId, int targetId, String title, String[] options);

    void showHumanList(Vector entries);
}
