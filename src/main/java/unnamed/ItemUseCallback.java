/*
 * Action that passes the wrapped sprite's id to Requests.sendItem, with 1 as the second argument.
 */
package unnamed;

final class ItemUseCallback implements Action
{

    private final Sprite item;

    ItemUseCallback(Sprite sprite)
    {
        item = sprite;
    }

    public void execute()
    {
        Requests.getInstance().sendItem(item.id, 1);
    }
}
