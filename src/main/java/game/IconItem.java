package game;

// Popup row of an owned entry (command 18, the row's index): the text with the entry's icon.
final class IconItem extends AvatarItem {
    IconItem(Menu menu, String label, int code, int index, ItemData entry) {
        super(menu, label, code, index, entry);
    }
}
