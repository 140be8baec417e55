package game;

import DS.main.GameCanvas;

// A cell of a server-sent choice list was picked: asks the option text of the row, and the
// confirmed copy sends the row index with the list's category and price.
final class OptionAction implements Action {

    private final String[] options;
    private final int index;
    private final int price;
    private final int category;
    private final boolean confirmed;

    OptionAction(CityScreen screen, String[] options, int index, int price, int category) {
        this(options, index, price, category, false);
    }

    private OptionAction(String[] options, int index, int price, int category, boolean confirmed) {
        this.options = options;
        this.index = index;
        this.price = price;
        this.category = category;
        this.confirmed = confirmed;
    }

    public final void run() {
        if (confirmed) {
            MessageSender.getInstance().sendItemChoice(category, price, index);
        } else {
            GameCanvas.showConfirm(options[index], new OptionAction(options, index, price, category, true));
        }
    }
}
