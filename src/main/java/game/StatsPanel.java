package game;

import javax.microedition.lcdui.Graphics;

final class StatsPanel extends MenuItem {

    private final PlayerStats stats;

    StatsPanel(CityScreen cityscreen, String labels, Action action, PlayerStats stats) {
        super(null, action);
        this.stats = stats;
    }

    public final void paint(Graphics graphics, int i, int j) {
        int i2 = GameMenu.menuWidth / 2 + 7;
        // six rows share the free menu height
        int j1 = (GameMenu.menuHeight - Ui.height - (Config.margin << 1)) / 7;
        int j2 = j1 / 2 - CityScreen.font.getHeight() / 2;
        CityScreen.drawStat(graphics, (new StringBuffer())
                .append(Labels.statNames[0]).append(stats.title).toString(), i2,
                j2, stats.titleValue);
        j2 += j1;
        CityScreen.drawStat(graphics, Labels.statNames[1], i2, j2, stats.firstValue);
        j2 += j1;
        CityScreen.drawStat(graphics, Labels.statNames[2], i2, j2, stats.secondValue);
        j2 += j1;
        CityScreen.drawStat(graphics, Labels.statNames[3], i2, j2, stats.thirdValue);
        j2 += j1;
        CityScreen.drawStat(graphics, Labels.statNames[4], i2, j2, stats.fourthValue);
        j2 += j1;
        CityScreen.drawStat(graphics, Labels.statNames[5], i2, j2, stats.fifthValue);
    }
}
