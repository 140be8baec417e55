package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * Shows the row of small values the server sends after a spin (command 60) over the world: the
 * boxes roll random digits for a moment, then stop on the values one after another. "Close"
 * returns to the screen that opened it.
 */
public final class Selector extends MenuScreen {
    private static final int ROLL_FRAMES = 20;
    private static Selector instance;
    private int[] values = new int[0];
    private MenuScreen owner;
    private int frame;
    private final Random random = new Random();

    public static Selector getInstance() {
        if (instance == null) {
            instance = new Selector();
        }
        return instance;
    }

    private Selector() {
        this.rightCommand = new MenuItem("Close", 0);
    }

    public final void setValues(int[] values) {
        this.values = values;
        this.frame = 0;
    }

    public final void open(GameScreen owner) {
        this.owner = owner;
        show();
    }

    public final void update() {
        this.frame++;
        this.owner.update();
    }

    public final void handleCommand(int code, int param) {
        this.owner.show();
    }

    public final void paint(Graphics g) {
        this.owner.paintBackground(g);
        Game.paintOverlay(g);
        int box = 30 * Config.scale;
        int left = (Game.screenWidth - this.values.length * box) / 2;
        int top = (Game.screenHeight - Game.softKeyHeight - box) / 2;
        Game.font.drawString(g, StringTable.spinLabel, Game.screenWidth / 2, top - Config.fontHeight - Config.padding, 2);
        for (int i = 0; i < this.values.length; i++) {
            // Box i stops rolling 4 frames after box i - 1.
            boolean rolling = this.frame < ROLL_FRAMES + 4 * i;
            int value = rolling ? (this.random.nextInt() >>> 1) % 10 : this.values[i];
            g.setColor(ChatLayout.colors[0]);
            g.fillRect(left + i * box + 1, top, box - 2, box);
            ChatLayout.drawHighlight(left + i * box + 1, top, box - 3, box - 1, rolling ? ChatLayout.colors[4] : ChatLayout.colors[5], g);
            Game.font.drawString(g, String.valueOf(value), left + i * box + box / 2, top + (box - Config.fontHeight) / 2, 2);
        }
        super.paint(g);
    }
}
