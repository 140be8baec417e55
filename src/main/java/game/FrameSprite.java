package game;

import javax.microedition.lcdui.Graphics;

public final class FrameSprite extends Item {

	// index of the image sheet
	public short frameIndex;
	public short animationId;
	public short currentFrame;

	public final void drawFrame(Graphics g, int x, int y, int flip, int anchor) {

		IconRenderer info;
		SpriteFrame frmId;
		info = Resources.getAnimation(animationId);

		int frame;
		// the first frame is drawn straight from the sheet
		if (currentFrame == info.frameIndexes[0]) {

			frame = info.frameIndexes[0];
			frmId = Resources.frames[frame];
			g.drawRegion(Resources.getSheet(frameIndex).image, frmId.regionX
					* Config.scale, frmId.regionY * Config.scale,
					frmId.regionWidth * Config.scale, frmId.regionHeight
							* Config.scale, flip, x, y, anchor);

		} else {

			info.draw(g, x, y, anchor);
		}
	}

	public final void drawFrameAt(Graphics g, int i, int x, int y, int anchor) {

		IconRenderer info;
		SpriteFrame frmId;
		info = Resources.getAnimation(animationId);

		/* paint corresponding subframe, mirrored offset when flipped */
		int frame = info.frameIndexes[i];

		frmId = Resources.frames[frame];
		Resources.drawPart(g, frameIndex, frmId.regionX, frmId.regionY,
				frmId.regionWidth, frmId.regionHeight, x + info.offsetX[i]
						* Config.scale
						- ((anchor == Direction.mirror) ? ((info.offsetX[i]
								* Config.scale << 1) + frmId.regionWidth
								* Config.scale)
								: 0), y + info.offsetY[i] * Config.scale, anchor,
				0);
	}
}
