/*
 * Action that, when run, passes the held item's id and 1 to ItemActions.useItem.
 */
package game;

final class ItemUseHandler
  implements Action
{
  private final Item item;

  ItemUseHandler(Item item)
  {
    this.item = item;
  }

  public final void run()
  {
    ItemActions.getInstance().useItem(this.item.id, 1);
  }
}
