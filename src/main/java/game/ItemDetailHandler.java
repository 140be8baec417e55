package game;

final class ItemDetailHandler
  implements Callback
{
  private CityScreen owner;
  private final ShopItem item;

  ItemDetailHandler(CityScreen owner, ShopItem item)
  {
    this.owner = owner;
    this.item = item;
  }

  public final void execute()
  {
    CityScreen.selectItem(this.item.id);
  }
}
