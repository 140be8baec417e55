package game;

// A field of a form (log in, register, change password): a text input; input mode 2 hides its text.
public final class InputField extends TextInputBox {
    public final void setInputMode(int mode) {
        secret = mode == 2;
    }
}
