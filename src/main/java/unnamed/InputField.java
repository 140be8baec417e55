package unnamed;

/*
 * A field of a form dialog (login, register, change password): a text input that may hide its
 * text.
 */
public final class InputField extends TextInput {
    public final void setSecret(boolean secret) {
        this.secret = secret;
    }
}
