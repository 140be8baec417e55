package unnamed;

final class ItemCallback2 implements Action
{

    private GameScreen screen;
    private final Sprite item;

    ItemCallback2(GameScreen scr, Sprite sprite)
    {
        screen = scr;
        item = sprite;
    }

    public void execute()
    {
        GameScreen.showItemById(item.id);
    }
}
