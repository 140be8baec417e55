/*
 * Confirms a password change: when GameScreen.validatePasswords accepts the fields, it sends the
 * first field as the old password and the second as the new, shows the busy state and closes the
 * dialog.
 */
package unnamed;

import main.Game;

final class PasswordChangeTask implements Action {

    private GameScreen screen;
    private final InputField[] fields;

    PasswordChangeTask(GameScreen screen, InputField[] fields) {
        this.screen = screen;
        this.fields = fields;
    }

    public final void execute() {
        if (GameScreen.validatePasswords(fields)) {
            MessageSender.getInstance().sendPasswordChange(fields[0].getText(), fields[1].getText());
            Game.showBusy();
            Dialog.close();
            Game.dialog = null;
        }
    }
}
