package unnamed;

final class ItemCallback2 implements Action
{

    private WorldScreen screen;
    private final Sprite item;

    ItemCallback2(WorldScreen scr, Sprite sprite)
    {
        screen = scr;
        item = sprite;
    }

    public void perform()
    {
        WorldScreen.selectItem(item.id);
    }
}
