/*
 * Turns lobby, table-list and room packets from the server into UI and session updates. register
 * installs the shared instance on the Dispatcher, and handlePacket switches on the command code.
 * Each branch reads its fields in the exact order they arrive, then updates Lobby, TableList,
 * MessageBox, GameRoom or the static session. Codes without a case go to fallbackHandler, which
 * state 22 of command 61 points at a RoomMoveHandler. A reading error is printed and ends handling
 * of that packet.
 */
package unnamed;

import java.util.Vector;

import main.Game;
import main.GameMidlet;

public final class GameMessageHandler extends PacketBase implements PacketHandler {
    /**
     * Receives every command without its own case. In the shown code, only state 22 of command 61
     * assigns it; a default-branch packet arriving while it is null throws, and the catch below
     * prints the exception.
     */
    public PacketHandler fallbackHandler;

    public static GameMessageHandler instance = new GameMessageHandler();
    /**
     * Shared room session that commands 8, 12, 19 and 14 update; it is static and has to be
     * assigned before those packets arrive.
     */
    public static MessageBox session;


    public static void register() {
        Dispatcher.getInstance().handler = instance;
    }

    public final void handlePacket(Message packet) {
        try {
            switch (packet.command) {
            case 61:
                // The state byte picks which lobby to open. An unknown state returns at once,
                // skipping the progress message and the room-level request below.
                byte stateByte = packet.reader().readByte();
              // This runs before the state is examined, so the title changes even when the state
              // is unknown.
              Lobby.title = StringTable.gameNamesAlt[GameScreen.sceneMode];
                switch (stateByte) {
                case 5: {
                    LobbyEntry.enter(0);
                    break;
                }
                case 1: {
                    LobbyEntry.enter(1);
                    break;
                    }
                    case 3: {
                        TienLenLobby.enter();
                        break;
                    }
                    case 21: {
                        DiamondLobby.enter();
                        break;
                    }
                    case 22: {
                        // Besides switching to the main screen, this state sends all later
                        // unhandled commands to a RoomMoveHandler, which is created on first use.
                        MessageBox.phase = 5;
                        TableList.pendingLevel = TableList.defaultLevel;
                        Lobby.setScreen(ScreenFactory.getMainScreen());
                                if (RoomMoveHandler.instance == null)
                                 RoomMoveHandler.instance = new RoomMoveHandler();
                                instance.fallbackHandler = RoomMoveHandler.instance;
                        break;
                    }
                    default:
                    return;
                }
                // Reached only from the five known states, each of which ends by requesting room
                // levels.
                Game.showProgress("Please wait...");
                RoomLevelRequest.getInstance().send();
                return;

                case 7: {
              // the tables of one room level
                    Vector vector = new Vector();
                    // The body is a rank byte followed by 7-byte records (number, packed, flags,
                    // stake int), read until no bytes remain.
                    byte rank = packet.reader().readByte();
                    while (packet.reader().available() > 0) {
                        TableInfo table = new TableInfo();
                        table.number = packet.reader().readByte();
                        int packed = packet.reader().readUnsignedByte();
                        // The low nibble is the player count and the high nibble the seat count.
                        // For example, packed 66 gives players 66 % 16 = 2 and seats 66 / 16 = 4.
                        table.players = (byte)(packed % 16);
                        table.seats = (byte)(packed / 16);
                        int flags = packet.reader().readUnsignedByte();
                        // Bit 0 marks a table in play and bit 1 sets flagE; the other bits are
                        // ignored.
                        table.playing = (flags & 1) != 0;
                        table.flagE = (flags & 2) != 0;
                        table.stake = packet.reader().readInt();
                        table.title = new StringBuffer().append(String.valueOf(Game.formatMoney(table.stake))).append("Coin").toString();
                        vector.addElement(table);
                    }
              // The rank is stored as the selection before the new items are set, then the list is
              // refreshed and shown.
              TableList.getInstance().selected = rank;
              TableList.getInstance().setItems(vector);
                    
              TableList.getInstance().refresh();
              TableList.getInstance().show();

                Game.hideBusy();
                return;
                }
                case 6: {
                    // Each record is four bytes: level, slot state, a byte that is read and
                    // dropped, and the player count.
                    Vector slotVector = new Vector();

                    while (packet.reader().available() > 0) {
                        PlayerSlot slot = new PlayerSlot();
                        slot.level = packet.reader().readByte();
                        slot.slotState = packet.reader().readByte();
                        packet.reader().readByte();
                        slot.players = packet.reader().readByte();
              
                        slotVector.addElement(slot);
                    }
                    Lobby.getInstance().setSlots(slotVector);
              Lobby.getInstance().refresh();
                    
              Game.hideBusy();
                break;
                }
            case 11: { // kick push
                byte category = packet.reader().readByte();
                byte msgState = packet.reader().readByte();
                    
                int id = packet.reader().readInt();
                // The dialog is cleared even when isAllowed rejects the message.
                Game.dialog = null;
                if (MessageBox.isAllowed(category, msgState)) {
                    // If the kicked id is the local player, only the kicked dialog is shown;
                    // otherwise that player is removed from the current box.
                    if (id == GameMidlet.player.id) {
                        Game.showDialog("You've been kicked out", new KickedAction(this));
                        return;
                    }
                    MessageBox.current.removePlayer(id);
                }
                return;
                }
                case 9: {  // post message
                byte category = packet.reader().readByte();
                byte msgState = packet.reader().readByte();
                    
                int senderId = packet.reader().readInt();
                String text = packet.reader().readUTF();

                if (MessageBox.isAllowed(category, msgState)) {
                    MessageBox.addMessage(senderId, text);
                }
                return;
                }
            case 19: {
                byte category = packet.reader().readByte();
                byte msgState = packet.reader().readByte();

                int id = packet.reader().readInt();
                if (MessageBox.isAllowed(category, msgState)) {
                    // The turn moves only when the category and state pass isAllowed.
                    session.setTurn(id);
                }
                return;
                }
            case 12: { // new player push
              Player player = new Player();
                // Reads the slot index, id, name, score, a card count with that many shorts, level
                // and avatar. rank and ready are set locally, not read.
                byte ix = packet.reader().readByte();
                player.id = packet.reader().readInt();
              player.setName(packet.reader().readUTF());
                player.setScore(packet.reader().readInt());
                byte cardCount = packet.reader().readByte();
                for (byte z = 0; z < cardCount; z++) {
                  player.addEntry(new ItemEntry(packet.reader().readShort()));
                }
                player.rank = 0;
                player.level = packet.reader().readInt();
              player.avatarId = packet.reader().readShort();
                player.ready = false;
              // Flags the room screen to redraw before the player is placed in its slot.
              GameRoom.getInstance().needsRefresh = true;
                player.ready = false;
              session.setPlayer(ix, player);
                return;
                }
            case 16: { // on ready
                int id = packet.reader().readInt();
                boolean readyState = packet.reader().readBoolean();
                if (id == GameMidlet.player.id) {
                    Game.hideBusy();
                }
                MessageBox.setReady(id, readyState);
                return;
                }
                case 8: { // room join
                    // sceneState stays 0 while the room is being rebuilt and becomes 1 only after
                    // setup, refresh and unlocking.
                    Game.sceneState = 0;
                    // The header is category, state, owner id and waiting id, followed by player
                    // records until the body ends.
                    byte msgCategory = packet.reader().readByte();
                    byte msgState = packet.reader().readByte();
                    int roomOwner = packet.reader().readInt();
                    int waitingId = packet.reader().readInt();
                    Vector playerVector = new Vector();

                    while (packet.reader().available() > 0) {
              Player player = new Player();
                        player.id = packet.reader().readInt();
                        // Id -1 marks an empty seat whose record holds nothing after the id, so no
                        // further fields are read for it.
                        if (player.id == -1) {
                            player.setName("");
                        } else {
                            if (player.id == GameMidlet.player.id) {
                                // The local player's record is written into GameMidlet.player
                                // itself, so the shared object receives the new name, score and
                                // avatar.
                                player = GameMidlet.player;
                            }
                            player.setName(packet.reader().readUTF());
                            player.setScore(packet.reader().readInt());
                            byte cardCount = packet.reader().readByte();

                            for (int j = 0; j < cardCount; j++) {
                                ItemEntry card = new ItemEntry(packet.reader().readShort());
                                // Card shorts are always read to keep the stream aligned, but they
                                // are added only to other players.
                                if (player.id != GameMidlet.player.id) {
                                  player.addEntry(card);
                                }
                            }
                            // The team int is stored in level.
                            int team = packet.reader().readInt();
                            player.level = team;
                            player.ready = packet.reader().readBoolean();
                            player.level = team;
                            player.setScore(player.getScore());
                            player.avatarId = packet.reader().readShort();
                        }
                        playerVector.addElement(player);
                    }
                    session.setup(msgCategory, msgState, roomOwner, waitingId, playerVector);
              GameRoom.getInstance().needsRefresh = true;
                    MessageBox.busy = false;
                    int playerElementCount = playerVector.size();
                    // After setup, the owner is marked ready, and the local player's score is
                    // copied back from its list entry.
                    for (int i = 0; i < playerElementCount; i++) {
                        Player player = (Player)playerVector.elementAt(i);
                        if (player.id == roomOwner) {
                          player.ready = true;
                        }
                        if (player.id == GameMidlet.player.id) {
                          GameMidlet.player.setScore(player.getScore());
                        }
                    }
              session.reset();
              session.refresh();
              GameRoom.getInstance().setLocked(false);
              
              Game.hideBusy();
              Game.sceneState = 1;
                return;
                }
            case 52: {
                // Two header bytes are skipped before the player id, amount and message.
                packet.reader().readByte();
                packet.reader().readByte();
                int playerId = packet.reader().readInt();
                int amount = packet.reader().readInt();
                String msg = packet.reader().readUTF();
                Player player = MessageBox.findPlayer(playerId);
                // A zero amount or an unknown player ends handling without any change.
                if (amount == 0 || player == null) return;


                // The amount is added to the score, so for example a score of 100 with amount -30
                // becomes 70.
                player.setScore(player.getScore() + amount);
                if (GameMidlet.player.id == playerId) {
                    // Keeps the shared local player's score equal to its room entry.
                    GameMidlet.player.setScore(player.getScore());
                }
                MessageBox.addMessage(playerId, msg);
                MessageBox.addCoins(playerId, amount);
                return;
            }
            case 14: { // player left
                int id = packet.reader().readInt();
                int slotIndex = packet.reader().readInt();
                // The quit message appears only while connected and in phase 2; removal and slot
                // marking happen in every case.
                if (MessageBox.connected && (MessageBox.phase == 2)) {
                    session.showMessage("Opponent quit");
                }
              GameRoom.getInstance().needsRefresh = true;
                MessageBox.current.removePlayer(id);
                MessageBox.markLeft(slotIndex);
                return;
            }

                default: {
                    fallbackHandler.handlePacket(packet);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
