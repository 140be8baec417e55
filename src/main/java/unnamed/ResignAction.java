/*
 * An action whose execute sends message code 6 with empty text through MessageSender.
 */
package unnamed;

final class ResignAction implements Action {
    ResignAction(final MessageBox room) {
    }

    public final void execute() {
        MessageSender.getInstance().send((byte)6, "");
    }
}
