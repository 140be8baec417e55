package unnamed;

// "You were invited by X. Do you want ?" confirmed: accepts the inviter's invitation (type 1); the
// server's answer of type 1 then reaches GameScreen.onInvite, which joins the game area.
final class InviteCallback implements Action {

    private final int inviterId;

    InviteCallback(GameScreen screen, int inviterId) {
        this.inviterId = inviterId;
    }

    public final void execute() {
        PacketSender.getInstance().requestTrade(1, inviterId);
    }
}
