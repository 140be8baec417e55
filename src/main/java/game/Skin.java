package game;

import javax.microedition.lcdui.Graphics;

import DS.main.GameCanvas;

/*
 * Draws the shared pieces of the interface (GameCanvas.painter): dialog panels, the selection
 * highlight, framed boxes, the dimmer behind panels and the amount picker of the shop grid. Colours
 * are Ui's.
 */
public final class Skin {

    private int[] shade;

    // A framed panel with a title band of Config.tabOffset at the top.
    public final void drawPanel(Graphics g, int x, int y, int w, int h) {
        drawBox(g, x, y, w, h, Ui.colors[0], Ui.colors[1], 1);
        g.setColor(Ui.colors[4]);
        g.fillRect(x + 2, y + 2, w - 4, Config.tabOffset - 2);
    }

    public final void drawHighlight(Graphics g, int x, int y, int w, int h) {
        g.setColor(Ui.colors[4]);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(Ui.colors[5]);
        g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
    }

    // A filled box with a border, with round corners for style 1.
    public final void drawBox(Graphics g, int x, int y, int w, int h, int fill, int border, int style) {
        int arc = style == 1 ? 8 : 0;
        g.setColor(fill);
        g.fillRoundRect(x, y, w, h, arc, arc);
        g.setColor(border);
        g.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
    }

    // Darkens the area by half, a row of half-transparent black at a time.
    public final void dim(Graphics g, int x, int y, int w, int h) {
        if (shade == null || shade.length < w) {
            shade = new int[w];
            for (int i = 0; i < w; i++) {
                shade[i] = 0x80000000;
            }
        }
        for (int row = y; row < y + h; row++) {
            g.drawRGB(shade, 0, w, x, row, w, 1, true);
        }
    }

    /*
     * The amount picker under the selected cell of the shop grid (g translated to the grid): a box
     * with "Amount", the minus button, the amount, the plus button and the total price. Its layout is
     * the one GameMenu.handleInput taps against; a button is lit while its flash counts down.
     */
    public final void drawZoomPopup(Graphics g, int selected, int columns, int cell, int pickerWidth, int gridX, int pickerHeight, int tab, int amount, String price, int decreaseFlash, int increaseFlash) {
        int left = selected % columns * cell;
        int top = (selected / columns + 1) * cell;
        if (left + cell / 2 - pickerWidth / 2 + gridX + 5 < 0) {
            left = -cell / 2 + pickerWidth / 2 - gridX - 5;
        } else if (left + cell / 2 - pickerWidth / 2 + gridX + 5 + pickerWidth > GameCanvas.screenWidth) {
            left = GameCanvas.screenWidth - pickerWidth - cell / 2 + pickerWidth / 2 - gridX - 5;
        }
        int boxX = left + cell / 2 - pickerWidth / 2;
        g.setClip(boxX, top, pickerWidth, pickerHeight);
        drawBox(g, boxX, top, pickerWidth, pickerHeight, Ui.colors[2], Ui.colors[3], 1);
        int rowHeight = (pickerHeight - (Config.margin << 1)) / 4;
        int contentTop = top + Config.margin + 8;
        int centre = left + cell / 2;
        int buttonX = centre - 35 * (GameCanvas.displayMode + 1) / 2 - 2 - 10 - 10 * Config.scale;
        int buttonY = contentTop + rowHeight / 2 + rowHeight + Config.fontHeight / 2;
        int buttonW = 20 + 20 * Config.scale;
        int buttonTop = buttonY - 15 * Config.scale - 5;
        GameCanvas.textFont.drawString(g, "Amount", centre, contentTop, 2);
        for (int i = 0; i < 2; i++) {
            int x = buttonX + i * 35 * (GameCanvas.displayMode + 1);
            drawBox(g, x, buttonTop, buttonW, 30 * Config.scale, (i == 0 ? decreaseFlash : increaseFlash) > 0 ? Ui.colors[5] : Ui.colors[0], Ui.colors[3], 1);
            GameCanvas.font.drawString(g, i == 0 ? "-" : "+", x + buttonW / 2, buttonTop + (30 * Config.scale - Config.fontHeight) / 2, 2);
        }
        GameCanvas.titleFont.drawString(g, String.valueOf(amount), centre, buttonTop + (30 * Config.scale - Config.fontHeight) / 2, 2);
        GameCanvas.textFont.drawString(g, price, centre, contentTop + 3 * rowHeight, 2);
    }
}
