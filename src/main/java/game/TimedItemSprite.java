/*
 * A house object drawn from its own image, which is loaded by template id from the "/home.av"
 * archive, falling back to shared resource drawing when that image is missing. Item 846 also shows
 * the city map flag, and item 1029 shows the item being produced with its countdown.
 */
package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TimedItemSprite extends HouseObject
{
	private Image image;
	
	public TimedItemSprite(int itemTemplateId, int posX, int posY, int partNumber)
	{
		super(itemTemplateId, posX, posY, 0);
		ResourceLoader.open("/home.av");
		this.image = ResourceLoader.loadImage(itemTemplateId+"");
		
		if (image != null)
		 image.getWidth();
		 
		ResourceLoader.close();
	}

	public final void update(){}

	public final void paint(Graphics g)
	{	
		if (image == null)
		{
			width = Resources.getImageInfo((short)this.id).width;
			Resources.drawImage(g, this.id, posX * Config.scale, posY * Config.scale, 33);
		}
		else 
		{
			g.drawImage(this.image, posX * Config.scale, posY * Config.scale, 33);
		}
		if (id == 846)
		{
			GameCanvas.largeFont.drawString(g, CityScreen.mapFlag+"", posX * Config.scale, posY * Config.scale - 30 * Config.scale, 2);
		}		
		else if (id == 1029)
		{
			if (Production.itemId != 0) {
				Item item = Resources.getItem(Production.itemId);
				// remaining time shown as h:m:s, leading zero parts omitted
				String hour = "";
				// Builds h:m:s with leading zero parts dropped; for example, 3725 seconds gives
				// "1:2:5", 65 gives "1:5" and 5 gives "5".
				int hours = Production.secondsLeft / 3600;
				if (hours > 0)
				{
					hour = hours + ":";
				}
				int minute= (Production.secondsLeft - hours *3600) / 60;
				if (minute > 0 || hours > 0)
					hour += minute + ":";
				int second= Production.secondsLeft - hours * 3600 - 60*minute;
				hour += second;
				// At zero seconds left, a fixed completion string replaces the time.
				if (Production.secondsLeft == 0)
				 hour = "hoan thanh";
				 
				// Stores the timer position in unscaled coordinates, halving the scaled text width
				// before dividing by the scale.
				Production.timerX = posX - GameCanvas.smallFont.stringWidth(hour) / 2 / Config.scale;
				Production.timerY = posY - Resources.getImageInfo((short)id).height/Config.scale - 10;
				item.paint(g, posX * Config.scale - GameCanvas.smallFont.stringWidth(hour) / 2, posY * Config.scale - Resources.getImageInfo((short)id).height - 10 * Config.scale, 0, 3);
				GameCanvas.smallFont.drawString(g,hour, posX * Config.scale - GameCanvas.smallFont.stringWidth(hour) /2+ 10 * Config.scale, posY * Config.scale - Resources.getImageInfo((short)id).height - 10 * Config.scale - Config.fontHeight / 2 +2, 0);
			}
		}
	}
}
