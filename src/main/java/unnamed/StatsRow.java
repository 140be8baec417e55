package unnamed;

import javax.microedition.lcdui.Graphics;

// Stats row of another player's profile: six gauges (level, friendly, crazy, stylish, happy,
// healthy) spread over the panel's free height.
final class StatsRow extends MenuItem {

    private final Stats stats;

    StatsRow(GameScreen screen, String label, Action action, Stats stats) {
        super(label, action);
        this.stats = stats;
    }

    public void drawIcon(Graphics g, int x, int y) {
        int barX = ItemPickerScreen.panelWidth / 2 + 7;
        int rowHeight = (ItemPickerScreen.panelHeight - ChatLayout.titleHeight - (Config.margin << 1)) / 7;
        int rowY = rowHeight / 2 - Config.fontHeight / 2;
        int[] values = {stats.level, stats.wisdom, stats.energy, stats.charm, stats.happiness, stats.health};
        for (int i = 0; i < values.length; i++) {
            GameScreen.drawProgressBar(g, StringTable.statusLabels[i], barX, rowY, values[i]);
            rowY += rowHeight;
        }
    }
}
