package unnamed;

/*
 * A field of a form dialog (login, register, change password): a text input with a size limit
 * that may hide its text.
 */
public final class InputField extends TextInput {
    public final void setMaxSize(int size) {
        setMaxLength(size);
    }

    public final void setSecret(boolean secret) {
        this.secret = secret;
    }

    public final String text() {
        return getText();
    }
}
