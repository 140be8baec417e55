/*
 * Action that asks GameScreen to show the item whose id the wrapped sprite carries.
 */
package unnamed;

final class ItemCallback implements Action
{

    private GameScreen screen;
    private final Sprite item;

    ItemCallback(GameScreen scr, Sprite sprite)
    {
        screen = scr;
        item = sprite;
    }

    public void execute()
    {
        GameScreen.showItemById(item.id);
    }
}
