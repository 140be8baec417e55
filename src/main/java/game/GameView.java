package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/*
 * The table view of the game room: one column per seat along the top with the player's name and
 * coins, "*" before the owner and "+" before a ready player, the seat whose turn it is
 * highlighted. The labels are rebuilt when needsRepaint is set. While busy (a ready request waits
 * for its answer) the room ignores the ready key.
 */
public final class GameView {
    private static GameView instance;
    static boolean busy;
    public boolean needsRepaint = true;
    private String[] labels = new String[0];
    private int turnSeat = -1;

    public static GameView getInstance() {
        if (instance == null) {
            instance = new GameView();
        }
        return instance;
    }

    public static void setBusy(boolean value) {
        busy = value;
    }

    static int seatX(int seat, int count) {
        return (2 * seat + 1) * GameCanvas.screenWidth / (2 * count);
    }

    final void paint(Graphics g, GameState room) {
        int count = room.players.size();
        if (this.needsRepaint || this.labels.length != count) {
            this.needsRepaint = false;
            this.labels = new String[count];
            this.turnSeat = -1;
            for (int i = 0; i < count; i++) {
                Entity player = (Entity) room.players.elementAt(i);
                if (player.id == -1) {
                    this.labels[i] = "-";
                    continue;
                }
                if (player.id == room.turnId) {
                    this.turnSeat = i;
                }
                this.labels[i] = (player.id == room.hostId ? "*" : player.ready ? "+" : "") + player.name + " " + player.getScore();
            }
        }
        for (int i = 0; i < count; i++) {
            int x = seatX(i, count);
            if (i == this.turnSeat) {
                g.setColor(Ui.colors[5]);
                g.fillRect(x - seatX(0, count) + 1, 0, 2 * seatX(0, count) - 2, Config.fontHeight);
            }
            GameCanvas.font.drawString(g, this.labels[i], x, 0, 2);
        }
    }
}
