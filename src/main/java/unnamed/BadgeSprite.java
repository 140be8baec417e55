/*
 * Draws a placed object either from its own image in the home archive or, if none is found there,
 * from the item database, anchored at its scaled position. Two item ids get an extra label above
 * them: one shows the screen counter, the other shows a framed countdown for the active timer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;

public final class BadgeSprite extends Decoration
{
	private Image image;
	
	public BadgeSprite(int id, int x, int y, int thresh)
	{
		super(id, x, y, 0);
		// The archive is opened only for the image lookup and closed again, so the image is
		// resolved once, at construction.
		ResourceLoader.open("/home.av");
		image = ResourceLoader.image(id + "");
		ResourceLoader.close();
	}
	
	public final void update()
	{
		
	}
	
	public final void paint(Graphics g)
	{
		if (image == null)
		{
			// The item's width is refreshed on every paint, but only when the item database does
			// the drawing.
			width = ItemDb.getImageFrame((short) itemId).width;
			
			ItemDb.draw(g, itemId, posX * Config.scale, posY * Config.scale, 33);
		}
		else
		{
			g.drawImage(image, posX * Config.scale, posY * Config.scale, 33);
		}
		if (itemId == 846)
		{
			Game.bigFont.drawString(g, GameScreen.areaIndex + "", posX * Config.scale, posY * Config.scale - 30 * Config.scale, 2);
			
		}
		else if (itemId == 1029)
		{
			if (Timers.activeId != 0)
			{
				Sprite r = ItemDb.findItem(Timers.activeId);
				// Remaining time as h:m:s, leading zero parts omitted
				String duration = "";
				int hour;
				// Example: 3725 remaining seconds gives hour 1, minute (3725 - 3600) / 60 = 2 and
				// second 5, so "1:2:5". Seconds are never zero-padded.
				if ((hour = Timers.remainingSeconds / 3600) > 0) duration = hour + ":";
				int minute;
				if ((minute = (Timers.remainingSeconds - hour * 3600) / 60) > 0 || hour > 0) duration += minute + ":";
				int second = Timers.remainingSeconds - hour * 3600 - minute * 60;
				duration += second;
				// At zero the countdown text is replaced by a fixed completion text.
				if (Timers.remainingSeconds == 0)
				{
					duration = "hoan thanh";
				}
				
				// The label origin is stored in unscaled units, so the text width is divided by
				// Config.scale to match posX.
				Timers.labelX = posX - Game.smallFont.stringWidth(duration) / 2 / Config.scale;
				
				Timers.labelY = posY - ItemDb.getImageFrame((short) itemId).height / Config.scale - 10;
				
				r.draw(g, posX * Config.scale - Game.smallFont.stringWidth(duration) / 2, posY * Config.scale - ItemDb.getImageFrame((short) itemId).height - 10 * Config.scale, 0, 3);
				
				Game.smallFont.drawString(g, duration, posX * Config.scale - Game.smallFont.stringWidth(duration) / 2 + 10 * Config.scale, posY * Config.scale - ItemDb.getImageFrame((short) itemId).height - 10 * Config.scale - Config.fontHeight / 2 + 2, 0);
			}
			
		}
	}
}
