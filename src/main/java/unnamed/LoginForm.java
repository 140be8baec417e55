/*
 * The log-in and register forms of the start menu, shown in the Dialog form: a name and a
 * password field, plus a confirmation field to register. The submit command checks the fields and
 * hands the account to Session, which opens the city list.
 */
package unnamed;

import main.Game;

final class LoginForm implements Action {

    private static final String[][] loginFields = {{"User", "name"}, {"", "Password"}};
    private static final String[][] registerFields = {{"User", "name"}, {"", "Password"}, {"Confirm", "Password"}};

    private final InputField[] fields;

    private LoginForm(InputField[] fields) {
        this.fields = fields;
    }

    /**
     * Opens the register form when register is true, else the log-in form. The labels' entry 0 is
     * the title and entry 1 the submit command.
     */
    static void open(boolean register) {
        String[] labels = register ? StringTable.registerLabels : StringTable.loginLabels;
        InputField[] fields = new InputField[register ? 3 : 2];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new InputField();
            fields[i].setSecret(i > 0);
        }
        Dialog.getInstance().setup(fields, labels[0], register ? registerFields : loginFields, new MenuItem(labels[1], new LoginForm(fields)));
        Game.dialog = Dialog.getInstance();
    }

    /**
     * Returns the message for the first broken rule, or null when the fields are fine. The name and
     * the password must not be empty; to register (confirm not null) the password must differ from
     * the name and the confirmation must equal it.
     */
    static String check(String name, String password, String confirm) {
        if (name.length() == 0) {
            return StringTable.passwordMessages[0] + "enter your name.";
        }
        if (password.length() == 0) {
            return StringTable.passwordMessages[1];
        }
        if (confirm != null) {
            if (password.equals(name)) {
                return StringTable.passwordMessages[2];
            }
            if (!password.equals(confirm)) {
                return StringTable.passwordErrors[2];
            }
        }
        return null;
    }

    public final void execute() {
        String name = this.fields[0].getText().trim();
        boolean register = this.fields.length > 2;
        String error = check(name, this.fields[1].getText(), register ? this.fields[2].getText() : null);
        if (error != null) {
            Game.showMessage(error);
            return;
        }
        Dialog.close();
        Game.dialog = null;
        Session.getInstance().setAccount(name, this.fields[1].getText(), register);
    }
}
