package game;

import DS.main.GameCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/*
 * Shows the row of small values the server sends after a spin (command 60) over the world: the boxes
 * roll random digits for a moment, then stop on the values one after another. "Close" returns to the
 * screen that opened it.
 */
public final class SpinResultScreen extends Screen {
    private static SpinResultScreen instance;
    private int[] values = new int[0];
    private Screen owner;
    private int frame;
    private final Random random = new Random();

    public static SpinResultScreen getInstance() {
        if (instance == null) {
            instance = new SpinResultScreen();
        }
        return instance;
    }

    private SpinResultScreen() {
        rightCommand = new MenuItem("Close", 0);
    }

    public final void setData(int[] values) {
        this.values = values;
        frame = 0;
    }

    public final void open(CityScreen owner) {
        this.owner = owner;
        show();
    }

    public final void update() {
        frame++;
        owner.update();
    }

    public final void handleCommand(int code, int index) {
        owner.show();
    }

    public final void paint(Graphics g) {
        owner.paintBackground(g);
        GameCanvas.paintDimmer(g);
        int box = 30 * Config.scale;
        int left = (GameCanvas.screenWidth - values.length * box) / 2;
        int top = (GameCanvas.screenHeight - GameCanvas.softKeyHeight - box) / 2;
        GameCanvas.font.drawString(g, Labels.spinName, GameCanvas.screenWidth / 2, top - Config.fontHeight - Config.padding, 2);
        for (int i = 0; i < values.length; i++) {
            // Box i stops rolling 4 frames after box i - 1.
            boolean rolling = frame < 20 + 4 * i;
            int value = rolling ? (random.nextInt() >>> 1) % 10 : values[i];
            g.setColor(Ui.colors[0]);
            g.fillRect(left + i * box + 1, top, box - 2, box);
            Ui.drawSelection(left + i * box + 1, top, box - 3, box - 1, rolling ? Ui.colors[4] : Ui.colors[5], g);
            GameCanvas.font.drawString(g, String.valueOf(value), left + i * box + box / 2, top + (box - Config.fontHeight) / 2, 2);
        }
        super.paint(g);
    }
}
