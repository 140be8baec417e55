/*
 * Plain holder for a list entry's texts, index and options; the constructor ignores its provider
 * argument.
 */
package unnamed;

import java.util.Vector;

public final class Listing
{

    public String icon;
    public String title;
    public String text;
    public String description;
    public String name;
    public int index;
    public Vector options;

    public Listing(ListingProvider provider)
    {
    }
}
