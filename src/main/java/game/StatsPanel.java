/*
 * Menu panel that draws six labelled progress bars for PlayerStats, one per row, through
 * CityScreen.drawProgressBar.
 */
package game;

import javax.microedition.lcdui.Graphics;

final class StatsPanel extends MenuItem {

    private final PlayerStats stats;

    StatsPanel(CityScreen cityscreen, String labels, Action action, PlayerStats stats) {
        super(null, action);
        this.stats = stats;
    }

    public final void paint(Graphics graphics, int i, int j) {
        // Bars start 7 pixels right of the menu's horizontal centre.
        int i2 = GameMenu.menuWidth / 2 + 7;
        // six rows share the free menu height
        int j1 = (GameMenu.menuHeight - Ui.titleHeight - (Config.margin << 1)) / 7;
        // Each bar sits half a font height above the middle of its slice, and j1 is added once per
        // row: with 140 free pixels, j1 is 20, and with font height 12 the rows land at 4, 24, 44,
        // 64, 84 and 104.
        int j2 = j1 / 2 - Config.fontHeight / 2;
        CityScreen.drawProgressBar(graphics,
                Labels.statLabels[0], i2,
                j2, stats.points);
        j2 += j1;
        CityScreen.drawProgressBar(graphics, Labels.statLabels[1], i2, j2, stats.knowledge);
        j2 += j1;
        CityScreen.drawProgressBar(graphics, Labels.statLabels[2], i2, j2, stats.energy);
        j2 += j1;
        CityScreen.drawProgressBar(graphics, Labels.statLabels[3], i2, j2, stats.charm);
        j2 += j1;
        CityScreen.drawProgressBar(graphics, Labels.statLabels[4], i2, j2, stats.happiness);
        j2 += j1;
        CityScreen.drawProgressBar(graphics, Labels.statLabels[5], i2, j2, stats.health);
    }
}
