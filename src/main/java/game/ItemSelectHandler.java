package game;

final class ItemSelectHandler
  implements Callback
{
  private CityScreen owner;
  private final ShopItem item;

  ItemSelectHandler(CityScreen owner, ShopItem item)
  {
    this.owner = owner;
    this.item = item;
  }

  public final void execute()
  {
    CityScreen.selectItem(this.item.id);
  }
}
