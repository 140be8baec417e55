package unnamed;

import java.util.Vector;

import main.Game;
import main.GameMidlet;

public final class GameMessageHandler extends PacketBase implements PacketHandler {
    public PacketHandler fallbackHandler;

    public static GameMessageHandler instance = new GameMessageHandler();
    public static MessageBox session;


    public static void register() {
        Dispatcher.getInstance().handler = instance;
    }

    public final void handlePacket(Message packet) {
        try {
            switch (packet.type) {
            case 61:
                byte stateByte = packet.getStream().readByte();
              Lobby.title = StringTable.gameNamesAlt[GameScreen.index];
                switch (stateByte) {
                case 5: {
                    Navigator.setState(0);
                    break;
                }
                case 1: {
                    Navigator.setState(1);
                    break;
                    }
                    case 3: {
                        Prompts.show();
                        break;
                    }
                    case 21: {
                        Scores.refresh();
                        break;
                    }
                    case 22: {
                        MessageBox.phase = 5;
                        CoinShop.pendingState = CoinShop.defaultState;
                        Lobby.setScreen(ScreenFactory.getMainScreen());
                                if (WaitScreen.instance == null)
                                 WaitScreen.instance = new WaitScreen();
                                instance.fallbackHandler = WaitScreen.instance;
                        break;
                    }
                    default:
                    return;
                }
                Game.showLoading("Please wait...");
                Progress.getInstance().hide();
                return;

                case 7: {
              // sets up shop items
                    Vector vector = new Vector();
                    byte rank = packet.getStream().readByte();
                    while (packet.getStream().available() > 0) {
                        DataRecord DataRecord = new DataRecord();
                        DataRecord.kindA = packet.getStream().readByte();
                        int packed = packet.getStream().readUnsignedByte();
                        DataRecord.kindB = (byte)(packed % 16);
                        DataRecord.kindC = (byte)(packed / 16);
                        int flags = packet.getStream().readUnsignedByte();
                        DataRecord.flagD = (flags & 1) != 0;
                        DataRecord.flagE = (flags & 2) != 0;
                        DataRecord.count = packet.getStream().readInt();
                        DataRecord.title = new StringBuffer().append(String.valueOf(Game.coinValue(DataRecord.count))).append("Coin").toString();
                        vector.addElement(DataRecord);
                    }
              CoinShop.getInstance().selected = rank;
              CoinShop.getInstance().setItems(vector);
                    
              CoinShop.getInstance().refresh();
              CoinShop.getInstance().show();

                Game.refreshScreen();
                return;
                }
                case 6: {
                    Vector slotVector = new Vector();

                    while (packet.getStream().available() > 0) {
                        PlayerSlot PlayerSlot = new PlayerSlot();
                        PlayerSlot.slotType = packet.getStream().readByte();
                        PlayerSlot.slotState = packet.getStream().readByte();
                        packet.getStream().readByte();
                        PlayerSlot.slotCount = packet.getStream().readByte();
              
                        slotVector.addElement(PlayerSlot);
                    }
                    Lobby.getInstance().setSlots(slotVector);
              Lobby.getInstance().refresh();
                    
              Game.refreshScreen();
                break;
                }
            case 11: { // kick push
                byte category = packet.getStream().readByte();
                byte msgState = packet.getStream().readByte();
                    
                int id = packet.getStream().readInt();
                Game.pendingAction = null;
                if (MessageBox.isAllowed(category, msgState)) {
                    if (id == GameMidlet.localPlayer.id) {
                        Game.showDialog("You've been kicked out", new KickedAction(this));
                        return;
                    }
                    MessageBox.current.removePlayer(id);
                }
                return;
                }
                case 9: {  // post message
                byte category = packet.getStream().readByte();
                byte msgState = packet.getStream().readByte();
                    
                int senderId = packet.getStream().readInt();
                String text = packet.getStream().readUTF();

                if (MessageBox.isAllowed(category, msgState)) {
                    MessageBox.addMessage(senderId, text);
                }
                return;
                }
            case 19: {
                byte category = packet.getStream().readByte();
                byte msgState = packet.getStream().readByte();

                int id = packet.getStream().readInt();
                if (MessageBox.isAllowed(category, msgState)) {
                    session.setTurn(id);
                }
                return;
                }
            case 12: { // new player push
              Player player = new Player();
                byte ix = packet.getStream().readByte();
                player.id = packet.getStream().readInt();
              player.setName(packet.getStream().readUTF());
                player.setScore(packet.getStream().readInt());
                byte cardCount = packet.getStream().readByte();
                for (byte z = 0; z < cardCount; z++) {
                  player.addCard(new ItemEntry(packet.getStream().readShort()));
                }
                player.rank = 0;
                player.setTeam(packet.getStream().readInt());
              player.level = packet.getStream().readShort();
                player.ready = false;
              GameRoom.getInstance().needsRefresh = true;
                player.ready = false;
              session.setPlayer(ix, player);
                return;
                }
            case 16: { // on ready
                int id = packet.getStream().readInt();
                boolean readyState = packet.getStream().readBoolean();
                if (id == GameMidlet.localPlayer.id) {
                    Game.refreshScreen();
                }
                MessageBox.setReady(id, readyState);
                return;
                }
                case 8: { // room join
                    Game.loadFlag = 0;
                    byte msgCategory = packet.getStream().readByte();
                    byte msgState = packet.getStream().readByte();
                    int roomOwner = packet.getStream().readInt();
                    int waitingId = packet.getStream().readInt();
                    Vector playerVector = new Vector();

                    while (packet.getStream().available() > 0) {
              Player player = new Player();
                        player.id = packet.getStream().readInt();
                        if (player.id == -1) {
                            player.setName("");
                        } else {
                            if (player.id == GameMidlet.localPlayer.id) {
                                player = GameMidlet.localPlayer;
                            }
                            player.setName(packet.getStream().readUTF());
                            player.setScore(packet.getStream().readInt());
                            byte cardCount = packet.getStream().readByte();

                            for (int j = 0; j < cardCount; j++) {
                                ItemEntry card = new ItemEntry(packet.getStream().readShort());
                                if (player.id != GameMidlet.localPlayer.id) {
                                  player.addCard(card);
                                }
                            }
                            int team = packet.getStream().readInt();
                            player.setTeam(team);
                            player.ready = packet.getStream().readBoolean();
                            player.setTeam(team);
                            player.setScore(player.getScore());
                            player.level = packet.getStream().readShort();
                        }
                        playerVector.addElement(player);
                    }
                    session.setup(msgCategory, msgState, roomOwner, waitingId, playerVector);
              GameRoom.getInstance().needsRefresh = true;
                    MessageBox.busy = false;
                    int playerElementCount = playerVector.size();
                    for (int i = 0; i < playerElementCount; i++) {
                        Player player = (Player)playerVector.elementAt(i);
                        if (player.id == roomOwner) {
                          player.ready = true;
                        }
                        if (player.id == GameMidlet.localPlayer.id) {
                          GameMidlet.localPlayer.setScore(player.getScore());
                        }
                    }
                if (CoinShop.pendingState != 0) {
                  byte shopState = CoinShop.pendingState;
                  byte prevShopState = CoinShop.prevState;
                }
              session.reset();
              session.refresh();
              GameRoom.getInstance().setLocked(false);
              
              Game.refreshScreen();
              Game.loadFlag = 1;
                return;
                }
            case 52: {
                packet.getStream().readByte();
                packet.getStream().readByte();
                int playerId = packet.getStream().readInt();
                int amount = packet.getStream().readInt();
                String msg = packet.getStream().readUTF();
                Player player = MessageBox.findPlayer(playerId);
                if (amount == 0 || player == null) return;


                player.setScore(player.getScore() + amount);
                if (GameMidlet.localPlayer.id == playerId) {
                    GameMidlet.localPlayer.setScore(player.getScore());
                }
                MessageBox.addMessage(playerId, msg);
                MessageBox.addCoins(playerId, amount);
                return;
            }
            case 14: { // player left
                int id = packet.getStream().readInt();
                int slotIndex = packet.getStream().readInt();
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
