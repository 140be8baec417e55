package unnamed;

final class ItemCallback implements Action
{

    private WorldScreen screen;
    private final Sprite item;

    ItemCallback(WorldScreen scr, Sprite sprite)
    {
        screen = scr;
        item = sprite;
    }

    public void perform()
    {
        WorldScreen.selectItem(item.id);
    }
}
