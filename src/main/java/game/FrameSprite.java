/*
 * Draws one animated sprite from a sheet chosen by frameIndex, using the animation that Resources
 * returns for animationId. drawFrame blits the animation's first frame straight from the sheet and
 * lets the renderer draw any other frame. drawFrameAt paints a single subframe and moves it when
 * mirrored.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class FrameSprite extends Item {

	// index of the image sheet
	public short frameIndex;
	public short animationId;
	public short currentFrame;

	public final void drawFrame(Graphics g, int x, int y, int flip, int anchor) {

		IconRenderer info;
		SpriteFrame part;
		info = Resources.getAnimation(animationId);

		int frame;
		// the first frame is drawn straight from the sheet
		if (currentFrame == info.frameIndexes[0]) {

			frame = info.frameIndexes[0];
			part = Resources.frames[frame];
			// Region coordinates are stored unscaled, so every edge is multiplied by Config.scale
			// to address the scaled sheet image.
			g.drawRegion(Resources.getSheet(frameIndex).image, part.regionX
					* Config.scale, part.regionY * Config.scale,
					part.regionWidth * Config.scale, part.regionHeight
							* Config.scale, flip, x, y, anchor);

		} else {

			info.draw(g, x, y, anchor);
		}
	}

	public final void drawFrameAt(Graphics g, int i, int x, int y, int anchor) {

		IconRenderer info;
		SpriteFrame part;
		info = Resources.getAnimation(animationId);

		/* paint corresponding subframe, mirrored offset when flipped */
		int frame = info.frameIndexes[i];

		part = Resources.frames[frame];
		Resources.drawPart(g, frameIndex, part.regionX, part.regionY,
				part.regionWidth, part.regionHeight, x + info.offsetX[i]
						* Config.scale
						- ((anchor == Direction.mirror) ? ((info.offsetX[i]
								* Config.scale << 1) + part.regionWidth
								* Config.scale)
								: 0), y + info.offsetY[i] * Config.scale, anchor,
				0);
	}
}
