package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import veltania.microedition.MainMidlet;

import main.Game;
import main.GameMidlet;

/*
 * The game room: the session of the table the player sits at (seats in order, owner, whose turn,
 * chat lines) and the screen that shows it, which slides in when the table is joined and out when
 * it is left. phase: 0 waiting for the players to get ready, 2 playing, 5 in a game's lobby. A
 * China Chess game (GameScreen.sceneMode 4) is played on boardView; the first turn (command 19) after
 * the room waited starts it: that player moves first, with side 0, and the other sees the board flipped.
 */
public final class MessageBox extends MenuScreen {
    // The room screen; current while the player sits at a table; gameScreen while a board game runs.
    public static MessageBox instance;
    public static MessageBox current;
    public static MessageBox gameScreen;
    public static boolean opening;
    public static boolean closing;
    // A join request waits for its room snapshot.
    public static boolean busy;
    public static boolean connected;
    public static int phase = 5;
    private static String notice;
    private static int noticeTime;
    private static int noticeY;

    public ChessBoardView boardView;
    // Seat order; an empty seat holds a player with id -1.
    Vector players = new Vector();
    int ownerId;
    int turnId;
    private final Vector lines = new Vector();
    private int lineTime;
    private byte category;
    private byte table;
    private int slide;
    private boolean reported;

    public static MessageBox getInstance() {
        if (instance == null) {
            instance = new MessageBox();
            GameMessageHandler.session = instance;
        }
        return instance;
    }

    private MessageBox() {
        this.leftCommand = new MenuItem("Menu", 1, this);
        this.rightCommand = new MenuItem("Chat", 2, this);
    }

    /** Shows text over the room for time frames, centred at height y (-1: mid-screen). */
    public static void show(String text, int time, int y) {
        notice = text;
        noticeTime = time;
        noticeY = y;
    }

    /** Whether a message for room level category, table state is for the table the player sits at. */
    public static boolean isAllowed(byte category, byte state) {
        return current != null && current.category == category && current.table == state;
    }

    public static Player findPlayer(int id) {
        int seat = seatOf(id);
        return seat < 0 ? null : (Player) current.players.elementAt(seat);
    }

    private static int seatOf(int id) {
        for (int i = 0; current != null && id != -1 && i < current.players.size(); i++) {
            if (((Player) current.players.elementAt(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    public static void addMessage(int playerId, String text) {
        if (current == null) {
            return;
        }
        Player player = findPlayer(playerId);
        current.lines.addElement(player == null ? text : player.getName() + ": " + text);
        if (current.lines.size() > 3) {
            current.lines.removeElementAt(0);
        }
        current.lineTime = 100;
    }

    /** Floats the coins won or lost above the player's seat. */
    public static void addCoins(int playerId, int amount) {
        int seat = seatOf(playerId);
        if (seat < 0) {
            return;
        }
        int scale = opening || closing ? 1 : Config.scale;
        int x = GameRoom.seatX(seat, current.players.size());
        Game.floatingTexts.addElement(new FloatingText(x / scale, 3 * Config.fontHeight / scale, (amount > 0 ? "+" : "") + amount + "Coin", -1, 0, 0));
    }

    public static void setReady(int id, boolean ready) {
        Player player = findPlayer(id);
        if (player == null) {
            return;
        }
        player.ready = ready;
        if (id == GameMidlet.player.id) {
            GameRoom.getInstance().setLocked(false);
        }
        current.refresh();
    }

    /** Seat slot was left: the owner role passes on if its holder is gone, a game short of players ends. */
    public static void markLeft(int slot) {
        if (current == null) {
            return;
        }
        Vector seats = current.players;
        if (slot >= 0 && slot < seats.size()) {
            seats.setElementAt(emptySeat(), slot);
        }
        int taken = 0;
        for (int i = 0; i < seats.size(); i++) {
            Player player = (Player) seats.elementAt(i);
            if (player.id != -1) {
                taken++;
                if (findPlayer(current.ownerId) == null) {
                    current.ownerId = player.id;
                    player.ready = true;
                }
            }
        }
        if (phase == 2 && taken < 2) {
            current.endGame(-2);
        }
        current.refresh();
    }

    /** Leaves the table (tellServer: the player asked; else the server already put them out). */
    public static void leaveRoom(boolean tellServer) {
        if (tellServer) {
            MessageSender.getInstance().send((byte) 1, "");
        }
        current = null;
        gameScreen = null;
        connected = false;
        phase = 5;
        closing = true;
    }

    private static Player emptySeat() {
        Player player = new Player();
        player.id = -1;
        return player;
    }

    public final void removePlayer(int id) {
        int seat = seatOf(id);
        if (seat >= 0) {
            this.players.setElementAt(emptySeat(), seat);
        }
        GameRoom.getInstance().needsRefresh = true;
    }

    public final void setTurn(int id) {
        if (phase != 2) {
            startGame(id);
        }
        this.turnId = id;
        GameRoom.getInstance().needsRefresh = true;
    }

    public final void setPlayer(byte seat, Player player) {
        while (this.players.size() <= seat) {
            this.players.addElement(emptySeat());
        }
        this.players.setElementAt(player, seat);
        refresh();
    }

    /** The room snapshot sent on joining: the player now sits at this table, which comes into view. */
    public final void setup(byte category, byte state, int ownerId, int waitingId, Vector players) {
        this.category = category;
        this.table = state;
        this.ownerId = ownerId;
        this.turnId = waitingId;
        this.players = players;
        current = this;
        connected = true;
        phase = 0;
        this.slide = Game.screenHeight;
        opening = true;
        if (Game.currentScreen != this) {
            show();
        }
    }

    public final void reset() {
        this.lines.removeAllElements();
        this.boardView = null;
        gameScreen = null;
        notice = null;
        closing = false;
    }

    /** Soft keys for the phase: the owner starts the game, the others get ready. */
    public final void refresh() {
        Player me = findPlayer(GameMidlet.player.id);
        if (phase == 2 || me == null) {
            this.centerCommand = null;
        } else if (me.id == this.ownerId) {
            this.centerCommand = new MenuItem("Start", new ResignAction(this));
        } else {
            this.centerCommand = new MenuItem(me.ready ? "Not ready" : "Ready", 3, this);
        }
        GameRoom.getInstance().needsRefresh = true;
    }

    public final void showMessage(String text) {
        show(text, 65, -1);
        addMessage(-1, text);
    }

    private void startGame(int firstId) {
        phase = 2;
        this.reported = false;
        if (GameScreen.sceneMode == 4) {
            this.boardView = new ChessBoardView();
            ChessBoardView.flipped = firstId != GameMidlet.player.id;
            gameScreen = this;
        }
        refresh();
    }

    /** Command 15: winnerId -1 is a draw; -2 (too few players left) shows nothing. */
    final void endGame(int winnerId) {
        phase = 0;
        gameScreen = null;
        for (int i = 0; i < this.players.size(); i++) {
            Player player = (Player) this.players.elementAt(i);
            player.ready = player.id == this.ownerId;
        }
        if (winnerId != -2) {
            showMessage(winnerId == -1 ? "Draw" : winnerId == GameMidlet.player.id ? "You win" : "You lose");
        }
        refresh();
    }

    /** Command 84: the player's own move comes back as the server's confirmation. */
    final void playMove(int playerId, int from, int to) {
        if (this.boardView == null || phase != 2) {
            return;
        }
        if (playerId == GameMidlet.player.id) {
            ChessBoardView.useAnimation = true;
        } else {
            this.boardView.makeMove(from, to);
        }
    }

    public final void handleCommand(int code, int param) {
        if (GameRoom.getInstance().locked && code == 3) {
            return;
        }
        switch (code) {
            case 1: {
                Vector rows = new Vector();
                if (phase == 2) {
                    rows.addElement(new MenuItem("Resign", new ResignAction(this)));
                }
                rows.addElement(new MenuItem("Chat", 2));
                rows.addElement(new MenuItem("Settings", new SettingsAction(this)));
                rows.addElement(new MenuItem("Leave", 4));
                MenuManager.getInstance().show(rows, 0);
                break;
            }
            case 2: {
                Form form = new Form(Lobby.title);
                TextField field = new TextField("Chat", "", 60, TextField.ANY);
                Command ok = new Command("OK", Command.OK, 1);
                form.append(field);
                form.addCommand(ok);
                form.addCommand(new Command("Back", Command.BACK, 1));
                form.setCommandListener(new TextEntryListener(this, ok, field));
                javax.microedition.lcdui.Display.getDisplay(MainMidlet.instance).setCurrent(form);
                break;
            }
            case 3: {
                GameRoom.getInstance().setLocked(true);
                PacketSender.getInstance().sendReady(GameMidlet.player.id, !findPlayer(GameMidlet.player.id).ready);
                break;
            }
            case 4:
                if (phase == 5) {
                    GameScreen.getInstance().show();
                    break;
                }
                leaveRoom(true);
                break;
        }
    }

    public final void update() {
        int step = Game.screenHeight / 6 + 1;
        if (opening && (this.slide -= step) <= 0) {
            this.slide = 0;
            opening = false;
        }
        if (closing && (this.slide += step) >= Game.screenHeight) {
            closing = false;
            reset();
            Lobby.back();
        }
        if (noticeTime > 0) {
            noticeTime--;
        }
        if (this.lineTime > 0) {
            this.lineTime--;
        }
        if (this.boardView != null && phase == 2 && !opening) {
            this.boardView.handleInput();
            this.boardView.refresh();
            if (this.boardView.state == 3 && !this.reported) {
                this.reported = true;
                MessageSender.getInstance().send((byte) 7, ChessBoardView.gameEnded ? "1" : "0");
            }
        }
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(0x3c2a14);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.translate(0, this.slide);
        GameRoom.getInstance().paint(g, this);
        g.translate(0, -this.slide);
        if (this.boardView != null && !opening && !closing) {
            this.boardView.paintFrame(g);
            this.boardView.paint(g);
        }
        // Chat lines stay under a running board only for a while after the last one came
        int y = Game.screenHeight - Game.softKeyHeight - this.lines.size() * Config.fontHeight + this.slide;
        for (int i = 0; i < this.lines.size() && (this.boardView == null || this.lineTime > 0); i++) {
            Game.font.drawString(g, (String) this.lines.elementAt(i), Config.padding, y + i * Config.fontHeight, 0);
        }
        if (noticeTime > 0 && notice != null) {
            int w = Game.font.stringWidth(notice) + 4 * Config.padding;
            int top = (noticeY < 0 ? Game.screenHeight / 2 : noticeY) - Config.fontHeight;
            g.setColor(ChatLayout.colors[0]);
            g.fillRoundRect((Game.screenWidth - w) / 2, top, w, 2 * Config.fontHeight, 8, 8);
            Game.font.drawString(g, notice, Game.screenWidth / 2, top + Config.fontHeight / 2, 2);
        }
        super.paint(g);
    }
}
