package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

// Profile row: the player's avatar with its pet and the pet's energy bar, the name and, for the local
// player, the main account line (scrolling sideways when too wide) and the farm account.
final class InfoRow extends MenuItem {

    private final Player player;
    private final CompanionSprite pet;
    private final TextEntry account;

    InfoRow(String label, Action action, Player player, CompanionSprite pet, TextEntry account) {
        super(label, action);
        this.player = player;
        this.pet = pet;
        this.account = account;
    }

    public void drawIcon(Graphics g, int x, int y) {
        int centerX = ItemPickerScreen.panelWidth / 2;
        player.paint(g, centerX, 37 * Config.scale, false);
        if (pet != null) {
            pet.renderTarget(g, centerX + 15 * Config.scale, 37 * Config.scale, player.energy);
        }
        int lineY = 40 * Config.scale;
        int step = 15 * Config.scale;
        Game.textFont.drawString(g, "Name: " + player.name, 0, lineY, 0);
        if (player.id == GameMidlet.player.id) {
            int offset = 0;
            if (account.textWidth > 125 * Config.scale) {
                account.update(100 * Config.scale);
                if (account.offset >= 0) {
                    offset = account.offset;
                }
            }
            Game.textFont.drawString(g, account.text, -offset, lineY += step, 0);
            Game.textFont.drawString(g, GameScreen.farmAccountText(), 0, lineY + step, 0);
        }
    }
}
