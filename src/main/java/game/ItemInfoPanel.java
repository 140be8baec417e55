package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

final class ItemInfoPanel extends MenuItem {

    private final Entity item;
    private final Pet icon;
    private final ItemData textScroller;

    ItemInfoPanel(String labels, Action action, Entity item, Pet icon, ItemData textScroller) {
        super(null, action);
        this.item = item;
        this.icon = icon;
        this.textScroller = textScroller;
    }

    public final void paint(Graphics graphics, int i, int j) {
        item.draw(graphics, GameMenu.menuWidth / 2, 37 * Config.scale, false);
        if (icon != null) {
            icon.paintWithBar(graphics, GameMenu.menuWidth / 2 + 15 * Config.scale, 37 * Config.scale, item.healthPercent);
        }
        j = 40 * Config.scale;
        i = 15 * Config.scale;
        GameCanvas.textFont.drawString(graphics, (new StringBuffer()).append("Name: ").append(item.name).toString(), 0, j, 0);
        if (item.id == GameMidlet.player.id) {
            if (GameMidlet.playerStats.bonus > 0 || GameMidlet.playerStats.bonusPercent > 0) {
                GameCanvas.textFont.drawString(graphics, (new StringBuffer()).append(Labels.attributeNames[0]).append(GameMidlet.playerStats.bonus).append(" + ").append(GameMidlet.playerStats.bonusPercent).append("%").toString(), 0, j += i, 0);
            }
        } else if (item.firstBonus > 0 || item.firstBonusPercent > 0) {
            GameCanvas.textFont.drawString(graphics, (new StringBuffer()).append(Labels.attributeNames[0]).append(item.firstBonus).append(" + ").append(item.firstBonusPercent <= 0 ? "" : (new StringBuffer()).append(item.firstBonusPercent).append("%").toString()).toString(), 0, j += i, 0);
        }
        if (item.secondBonus > 0 || item.secondBonusPercent > 0) {
            GameCanvas.textFont.drawString(graphics,
                    (new StringBuffer()).append(Labels.attributeNames[1]).append(item.secondBonus).append(" + ").append(item.secondBonusPercent <= 0 ? "" : (new StringBuffer()).append(item.secondBonusPercent).append("%").toString()).toString(), 0, j += i, 0);
        }
        // text wider than the panel scrolls sideways
        int offset = 0;
        if (textScroller.width > 125 * Config.scale) {
            textScroller.scroll(100 * Config.scale);
            if (textScroller.offset >= 0) {
                offset = textScroller.offset;
            }
        }
        if (item.id == GameMidlet.player.id) {
            GameCanvas.textFont.drawString(graphics, textScroller.text, 0 - offset, j += i, 0);
            if (item.slots[1] != -1) {
                GameCanvas.textFont.drawString(graphics, CityScreen.equipmentInfo(), 0, j += i, 0);
            }
        }
    }
}
