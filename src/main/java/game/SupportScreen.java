package game;

// The help screen's data: the hotline CallAction dials; without a number ("") CallAction asks the
// server for it (command 5).
final class SupportScreen {

    final String phoneNumber;

    SupportScreen(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
