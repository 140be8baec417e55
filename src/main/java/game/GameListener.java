package game;

import java.util.Vector;

/*
 * The world screen's answers to server messages as GameController and PacketHandler call them
 * (CityScreen implements it; its static answers are called on CityScreen directly).
 */
public interface GameListener {

    void enterCity();

    void onMapJoined(byte type, byte index, short x, short y, Vector entities, Vector backItems, Vector frontItems);

    void applyMapUpdate(byte mapIndex, Vector entities, Vector backItems, Vector frontItems);

    void syncEntity(Entity entity);

    void handleInvite(byte type, int senderId);

    void handleTrade(int senderId, int receiverId, int action, String error, int value);

    void handleTradeResult(int senderId, int receiverId, int itemId, String error, int balance, int currency);

    void showFriendRequest(Entity entity, String message);

    void setTileData(int[] values);

    void setMenu(Vector items);

    void showPlayerMenu(Entity entity, PlayerStats stats);

    void applyPlayerInfo(int playerId, PlayerStats stats);

    void showShop(String title, int category);

    void showItemList(byte mode, int category, String title, short[] itemIds, int price, String[] labels, String[] options);

    void showOptions(int requestId, int targetId, String title, String[] options);

    void showHistory(Vector entries);
}
