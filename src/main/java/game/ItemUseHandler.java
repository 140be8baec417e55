package game;

final class ItemUseHandler
  implements Callback
{
  private final ShopItem item;

  ItemUseHandler(ShopItem item)
  {
    this.item = item;
  }

  public final void execute()
  {
    GameActions.getInstance().useItem(this.item.id, 1);
  }
}
