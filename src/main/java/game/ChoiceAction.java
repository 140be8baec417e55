package game;

// A row of a server-sent option list (CityScreen.showOptions): answers the request with the
// option's index.
final class ChoiceAction implements Action {

    private final int requestId;
    private final int targetId;
    private final int index;

    ChoiceAction(CityScreen screen, int requestId, int targetId, int index) {
        this.requestId = requestId;
        this.targetId = targetId;
        this.index = index;
    }

    public final void run() {
        MessageSender.getInstance().sendOption(requestId, targetId, index);
    }
}
