package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import veltania.microedition.MainMidlet;

/*
 * The game room: the session of the table the player sits at (seats in order, owner, whose turn,
 * chat lines) and the screen that shows it, sliding in when the table is joined and out when it
 * is left. mode: 0 waiting for the players to get ready, 2 playing, 5 in a game's lobby. A China
 * Chess game (CityScreen.actionType 4) is played on view; the first turn (command 19) after the
 * room waited starts it: that player moves first, with side 0, the other sees the board flipped.
 */
public final class GameState extends Screen {
    // The room screen; current while the player sits at a table
    public static GameState screen;
    public static GameState current;
    private static boolean opening;
    private static boolean closing;
    // A join request waits for its room snapshot
    public static boolean waiting;
    public static boolean started;
    public static int mode = 5;
    private static String notice;
    private static int noticeTime;
    private static int noticeY;

    public BoardView view;
    // Seat order; an empty seat holds a player with id -1
    Vector players = new Vector();
    int hostId;
    int turnId;
    private final Vector lines = new Vector();
    private int lineTime;
    private byte stage;
    private byte table;
    private int slide;
    private boolean reported;

    static GameState getInstance() {
        if (screen == null) {
            MultiplayerHandler.session = screen = new GameState();
        }
        return screen;
    }

    private GameState() {
        this.leftCommand = new MenuItem("Menu", 1, this);
        this.rightCommand = new MenuItem("Chat", 2, this);
    }

    // Shows text over the room for time frames, centred at height y (-1: mid-screen)
    public static void show(String text, int time, int y) {
        notice = text;
        noticeTime = time;
        noticeY = y;
    }

    // Whether a message for room level stage, table category is for the table the player sits at
    public static boolean isCurrentRoom(byte stage, byte category) {
        return current != null && current.stage == stage && current.table == category;
    }

    public static Entity findPlayer(int id) {
        int seat = seatOf(id);
        return seat < 0 ? null : (Entity) current.players.elementAt(seat);
    }

    private static int seatOf(int id) {
        for (int i = 0; current != null && id != -1 && i < current.players.size(); i++) {
            if (((Entity) current.players.elementAt(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    public static void showPlayerText(int id, String text) {
        if (current == null) {
            return;
        }
        Entity player = findPlayer(id);
        current.lines.addElement(player == null ? text : player.name + ": " + text);
        if (current.lines.size() > 3) {
            current.lines.removeElementAt(0);
        }
        current.lineTime = 100;
    }

    // Floats the coins won or lost above the player's seat
    public static void showScore(int id, int delta) {
        int seat = seatOf(id);
        if (seat < 0) {
            return;
        }
        int scale = opening || closing ? 1 : Config.scale;
        GameCanvas.showFloatingText((delta > 0 ? "+" : "") + delta + "Coin", GameView.seatX(seat, current.players.size()) / scale, 3 * Config.fontHeight / scale, -1, 0, 0);
    }

    public static void setReady(int id, boolean ready) {
        Entity player = findPlayer(id);
        if (player == null) {
            return;
        }
        player.ready = ready;
        if (id == GameMidlet.player.id) {
            GameView.setBusy(false);
        }
        current.start();
    }

    // Seat slot was left: the owner role passes on if its holder is gone, a game short of players ends
    public static void setHost(int slot) {
        if (current == null) {
            return;
        }
        Vector seats = current.players;
        if (slot >= 0 && slot < seats.size()) {
            seats.setElementAt(emptySeat(), slot);
        }
        int taken = 0;
        for (int i = 0; i < seats.size(); i++) {
            Entity player = (Entity) seats.elementAt(i);
            if (player.id != -1) {
                taken++;
                if (findPlayer(current.hostId) == null) {
                    current.hostId = player.id;
                    player.ready = true;
                }
            }
        }
        if (mode == 2 && taken < 2) {
            current.endGame(-2);
        }
        current.start();
    }

    // Leaves the table (tellServer: the player asked; else the server already put them out)
    static void leaveRoom(boolean tellServer) {
        if (tellServer) {
            MessageSender.getInstance().send((byte) 1, "");
        }
        current = null;
        started = false;
        mode = 5;
        closing = true;
    }

    private static Entity emptySeat() {
        Entity player = new Entity();
        player.id = -1;
        return player;
    }

    public final void removePlayer(int id) {
        int seat = seatOf(id);
        if (seat >= 0) {
            this.players.setElementAt(emptySeat(), seat);
        }
        GameView.getInstance().needsRepaint = true;
    }

    public final void selectPlayer(int id) {
        if (mode != 2) {
            mode = 2;
            this.reported = false;
            if (CityScreen.actionType == 4) {
                this.view = new BoardView();
                BoardView.flipped = id != GameMidlet.player.id;
            }
            start();
        }
        this.turnId = id;
        GameView.getInstance().needsRepaint = true;
    }

    public final void addPlayer(byte seat, Entity player) {
        while (this.players.size() <= seat) {
            this.players.addElement(emptySeat());
        }
        this.players.setElementAt(player, seat);
        start();
    }

    // The room snapshot sent on joining: the player now sits at this table, which comes into view
    public final void init(byte stage, byte table, int hostId, int turnId, Vector players) {
        this.stage = stage;
        this.table = table;
        this.hostId = hostId;
        this.turnId = turnId;
        this.players = players;
        current = this;
        started = true;
        mode = 0;
        this.slide = GameCanvas.screenHeight;
        opening = true;
        if (GameCanvas.currentScreen != this) {
            show();
        }
    }

    public final void prepare() {
        this.lines.removeAllElements();
        this.view = null;
        notice = null;
        closing = false;
    }

    // Soft keys for the mode: the owner starts the game, the others get ready
    public final void start() {
        Entity me = findPlayer(GameMidlet.player.id);
        if (mode == 2 || me == null) {
            this.centerCommand = null;
        } else if (me.id == this.hostId) {
            this.centerCommand = new MenuItem("Start", new NewGameAction(this));
        } else {
            this.centerCommand = new MenuItem(me.ready ? "Not ready" : "Ready", 3, this);
        }
        GameView.getInstance().needsRepaint = true;
    }

    public final void showNotice(String text) {
        show(text, 65, -1);
        showPlayerText(-1, text);
    }

    // Command 15: winnerId -1 is a draw; -2 (too few players left) shows nothing
    final void endGame(int winnerId) {
        mode = 0;
        for (int i = 0; i < this.players.size(); i++) {
            Entity player = (Entity) this.players.elementAt(i);
            player.ready = player.id == this.hostId;
        }
        if (winnerId != -2) {
            showNotice(winnerId == -1 ? "Draw" : winnerId == GameMidlet.player.id ? "You win" : "You lose");
        }
        start();
    }

    // Command 84: the player's own move comes back as the server's confirmation
    final void playMove(int playerId, int from, int to) {
        if (this.view == null || mode != 2) {
            return;
        }
        if (playerId == GameMidlet.player.id) {
            BoardView.remoteMove = true;
        } else {
            this.view.applyRemoteMove(from, to);
        }
    }

    public final void handleCommand(int code, int param) {
        if (GameView.busy && code == 3) {
            return;
        }
        switch (code) {
            case 1: {
                Vector rows = new Vector();
                if (mode == 2) {
                    rows.addElement(new MenuItem("Resign", new NewGameAction(this)));
                }
                rows.addElement(new MenuItem("Chat", 2));
                rows.addElement(new MenuItem("Settings", new ShowMenuAction(this)));
                rows.addElement(new MenuItem("Leave", 4));
                SoftKeyMenu.getInstance().show(rows, 0);
                break;
            }
            case 2: {
                Form form = new Form(LevelList.title);
                TextField field = new TextField("Chat", "", 60, TextField.ANY);
                Command ok = new Command("OK", Command.OK, 1);
                form.append(field);
                form.addCommand(ok);
                form.addCommand(new Command("Back", Command.BACK, 1));
                form.setCommandListener(new TextInputListener(this, ok, field));
                javax.microedition.lcdui.Display.getDisplay(MainMidlet.instance).setCurrent(form);
                break;
            }
            case 3:
                GameView.setBusy(true);
                OutgoingPackets.getInstance().sendFlag(GameMidlet.player.id, !findPlayer(GameMidlet.player.id).ready);
                break;
            case 4:
                if (mode == 5) {
                    CityScreen.getInstance().show();
                    break;
                }
                leaveRoom(true);
                break;
        }
    }

    public final void update() {
        int step = GameCanvas.screenHeight / 6 + 1;
        if (opening && (this.slide -= step) <= 0) {
            this.slide = 0;
            opening = false;
        }
        if (closing && (this.slide += step) >= GameCanvas.screenHeight) {
            closing = false;
            prepare();
            LevelList.back();
        }
        if (noticeTime > 0) {
            noticeTime--;
        }
        if (this.lineTime > 0) {
            this.lineTime--;
        }
        if (this.view != null && mode == 2 && !opening) {
            this.view.handleInput();
            this.view.refresh();
            if (this.view.state == 3 && !this.reported) {
                this.reported = true;
                MessageSender.getInstance().send((byte) 7, BoardView.lost ? "1" : "0");
            }
        }
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0x3c2a14);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.translate(0, this.slide);
        GameView.getInstance().paint(g, this);
        g.translate(0, -this.slide);
        if (this.view != null && !opening && !closing) {
            this.view.paintFrame(g);
            this.view.paint(g);
        }
        // Chat lines stay under a running board only for a while after the last one came
        int y = GameCanvas.screenHeight - GameCanvas.softKeyHeight - this.lines.size() * Config.fontHeight + this.slide;
        for (int i = 0; i < this.lines.size() && (this.view == null || this.lineTime > 0); i++) {
            GameCanvas.font.drawString(g, (String) this.lines.elementAt(i), Config.padding, y + i * Config.fontHeight, 0);
        }
        if (noticeTime > 0 && notice != null) {
            int w = GameCanvas.font.stringWidth(notice) + 4 * Config.padding;
            int top = (noticeY < 0 ? GameCanvas.screenHeight / 2 : noticeY) - Config.fontHeight;
            g.setColor(Ui.colors[0]);
            g.fillRoundRect((GameCanvas.screenWidth - w) / 2, top, w, 2 * Config.fontHeight, 8, 8);
            GameCanvas.font.drawString(g, notice, GameCanvas.screenWidth / 2, top + Config.fontHeight / 2, 2);
        }
        super.paint(g);
    }
}
