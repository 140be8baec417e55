package game;

import DS.main.GameCanvas;

/*
 * The log-in and register forms of the start menu, shown in the form dialog: a name and a password
 * field, plus a confirmation field to register. The submit command checks the fields and hands the
 * account to CityMenu, which lists the cities to log in to.
 */
final class LoginForm implements Action {
    private static final String[][] loginFields = {{"User", "name"}, {"", "Password"}};
    private static final String[][] registerFields = {{"User", "name"}, {"", "Password"}, {"Confirm", "Password"}};

    private final InputField[] fields;

    private LoginForm(InputField[] fields) {
        this.fields = fields;
    }

    // The register form when register is true, else the log-in form
    static void open(boolean register) {
        String[] labels = register ? Labels.registerLabels : Labels.loginLabels;
        InputField[] fields = new InputField[register ? 3 : 2];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new InputField();
            if (i > 0) {
                fields[i].setInputMode(2);
            }
        }
        FormScreen.getInstance().setup(fields, labels[0], register ? registerFields : loginFields, new MenuItem(labels[1], new LoginForm(fields)));
        GameCanvas.dialog = FormScreen.getInstance();
    }

    /*
     * Name and password must not be empty; to register the password must differ from the name and
     * the confirmation must equal it.
     */
    public final void run() {
        String name = this.fields[0].getText().trim();
        String password = this.fields[1].getText();
        boolean register = this.fields.length > 2;
        String error = name.length() == 0 ? Labels.loginErrors[0] + "enter your name."
                : password.length() == 0 ? Labels.loginErrors[1]
                : !register ? null
                : password.equals(name) ? Labels.loginErrors[2]
                : !password.equals(this.fields[2].getText()) ? Labels.passwordErrors[2] : null;
        if (error != null) {
            GameCanvas.showMessage(error);
            return;
        }
        FormScreen.reset();
        GameCanvas.dialog = null;
        CityMenu.setAccount(name, password, register);
    }
}
