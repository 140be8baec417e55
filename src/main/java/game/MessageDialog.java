package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import DS.main.GameCanvas;

/*
 * A message panel over the screen: lines of text (a line starting with "0" is a centred heading) and
 * OK; an OK without an action sends its code, if not 0, to the current screen.
 */
public final class MessageDialog extends Dialog {

    private Vector lines;
    private int top;
    private int height;
    private int left;
    private int width;

    public MessageDialog() {
        commandItem = new MenuItem("OK", 0);
    }

    public final void onOption(int option) {
        GameCanvas.hideDialog();
        if (option != 0) {
            GameCanvas.currentScreen.handleCommand(option, -1);
        }
    }

    public final void onShow() {
        if (lines.size() > 0) {
            GameCanvas.dialog = this;
        }
    }

    public final void render(Graphics g) {
        GameCanvas.painter.drawPanel(g, left, top, width, height);
        int y = top + Config.tabOffset + 5 + Config.padding - Config.lineHeight / 2;
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            if (line.startsWith("0")) {
                GameCanvas.titleFont.drawString(g, line.substring(1), left + width / 2, y + 3 + Config.lineHeight / 2 - Config.fontHeight / 2, 2);
            } else {
                GameCanvas.textFont.drawString(g, line, left + 15, y + 3, 0);
            }
            y += Config.lineHeight;
        }
        super.render(g);
    }

    // The panel is as wide as its longest line, at least 176 (240 * scale on screens of 240 and more).
    public final void setLines(Vector lines) {
        this.lines = lines;
        height = lines.size() * Config.rowHeight + (Config.padding << 1) + 10 + Config.tabOffset;
        width = 176;
        if (GameCanvas.screenWidth >= 240) {
            width = 240 * Config.scale;
        }
        for (int i = 0; i < lines.size(); i++) {
            int w = GameCanvas.textFont.stringWidth((String) lines.elementAt(i)) + 20;
            if (w > width) {
                width = w;
            }
        }
        left = (GameCanvas.screenWidth - width) / 2;
        top = GameCanvas.screenHeight - GameCanvas.softKeyHeight - height - 10;
    }
}
