/*
 * Action that, when run, passes the held item's id to CityScreen.showItemInfo.
 */
package game;

final class ItemDetailHandler
  implements Action
{
  private CityScreen owner;
  private final Item item;

  ItemDetailHandler(CityScreen owner, Item item)
  {
    this.owner = owner;
    this.item = item;
  }

  public final void run()
  {
    CityScreen.showItemInfo(this.item.id);
  }
}
