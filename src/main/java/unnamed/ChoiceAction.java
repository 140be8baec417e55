package unnamed;

import main.Game;

// A cell of a server-sent choice list was picked: asks the option text of the row, and the
// confirmed copy sends the row index with the list's category and price.
final class ChoiceAction implements Action {

    private final String[] options;
    private final int index;
    private final int price;
    private final int category;
    private final boolean confirmed;

    ChoiceAction(GameScreen screen, String[] options, int index, int price, int category) {
        this(options, index, price, category, false);
    }

    private ChoiceAction(String[] options, int index, int price, int category, boolean confirmed) {
        this.options = options;
        this.index = index;
        this.price = price;
        this.category = category;
        this.confirmed = confirmed;
    }

    public final void execute() {
        if (confirmed) {
            MessageSender.getInstance().sendItemChoice(category, price, index);
        } else {
            Game.showConfirm(options[index], new ChoiceAction(options, index, price, category, true));
        }
    }
}
