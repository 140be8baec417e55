package game;

import javax.microedition.lcdui.Image;

/*
 * A standalone image of the item database (ids from 2000 on, and house items), sent by the server
 * as a resource entry. id is -1 while the image has not arrived; width and height are its drawn size.
 */
public final class ImageRegion {
    public short id = -1;
    public short version;
    public Image image;
    public int width;
    public int height;
}
