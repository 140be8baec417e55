package unnamed;

import javax.microedition.lcdui.Image;

/*
 * A standalone image of the item database (ids from 2000 on, and house items), sent by the server
 * in a patch. id is -1 while the image has not arrived; width and height are its drawn size.
 */
public final class ImageFrame {
    public short id = -1;
    public short version;
    public Image image;
    public int width;
    public int height;
}
