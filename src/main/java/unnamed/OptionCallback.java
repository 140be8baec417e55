package unnamed;

// A row of a server-sent option list (GameScreen.showOptions): answers the request with the
// option's index.
final class OptionCallback implements Action {

    private final int requestId;
    private final int targetId;
    private final int index;

    OptionCallback(GameScreen screen, int requestId, int targetId, int index) {
        this.requestId = requestId;
        this.targetId = targetId;
        this.index = index;
    }

    public final void execute() {
        MessageSender.getInstance().sendOption(requestId, targetId, index);
    }
}
