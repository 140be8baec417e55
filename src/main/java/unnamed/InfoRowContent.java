package unnamed;

// Action of the profile row: picking the row does nothing.
final class InfoRowContent implements Action {

    public final void execute() {
    }
}
