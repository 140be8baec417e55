package game;

// "You were invited by X. Do you want ?" confirmed: accepts the invitation (type 1); the server's
// answer of type 1 then reaches CityScreen.handleInvite, which joins map 11.
final class InviteAction implements Action {

    private final int inviterId;

    InviteAction(CityScreen screen, int inviterId) {
        this.inviterId = inviterId;
    }

    public final void run() {
        OutgoingPackets.getInstance().sendGesture(1, inviterId);
    }
}
