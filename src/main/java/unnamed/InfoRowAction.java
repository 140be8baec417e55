package unnamed;

// Action of the profile row: picking the row does nothing.
final class InfoRowAction implements Action {

    public final void execute() {
    }
}
