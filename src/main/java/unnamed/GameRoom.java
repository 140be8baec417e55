package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * The table view of the game room: one column per seat along the top with the player's name and
 * coins, "*" before the owner and "+" before a ready player, the seat whose turn it is
 * highlighted. The labels are rebuilt when needsRefresh is set (a seat, the turn or the owner
 * changed). While locked (a ready request waits for its answer) the room ignores the ready key.
 */
public final class GameRoom {
    private static GameRoom instance;
    public boolean needsRefresh = true;
    public boolean locked;
    private String[] labels = new String[0];
    private int turnSeat = -1;

    public static GameRoom getInstance() {
        if (instance == null) {
            instance = new GameRoom();
        }
        return instance;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public static int seatX(int seat, int count) {
        return (2 * seat + 1) * Game.screenWidth / (2 * count);
    }

    public final void paint(Graphics g, MessageBox room) {
        int count = room.players.size();
        if (this.needsRefresh || this.labels.length != count) {
            this.needsRefresh = false;
            this.labels = new String[count];
            this.turnSeat = -1;
            for (int i = 0; i < count; i++) {
                Player player = (Player) room.players.elementAt(i);
                if (player.id == -1) {
                    this.labels[i] = "-";
                    continue;
                }
                if (player.id == room.turnId) {
                    this.turnSeat = i;
                }
                this.labels[i] = (player.id == room.ownerId ? "*" : player.ready ? "+" : "") + player.getName() + " " + player.getScore();
            }
        }
        for (int i = 0; i < count; i++) {
            int x = seatX(i, count);
            if (i == this.turnSeat) {
                g.setColor(ChatLayout.colors[5]);
                g.fillRect(x - seatX(0, count) + 1, 0, 2 * seatX(0, count) - 2, Config.fontHeight);
            }
            Game.font.drawString(g, this.labels[i], x, 0, 2);
        }
    }
}
