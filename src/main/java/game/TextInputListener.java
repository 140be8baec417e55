/*
 * Reacts to the commands of a text-entry form. OK with non-empty text sends that text with message
 * code 2, and then, as with any other command, the form is replaced by the wrapper display and the
 * full-screen game canvas.
 */
package game;

import DS.main.GameMidlet;
import DS.main.GameCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import veltania.microedition.MainMidlet;
import veltania.microedition.lcdui.Canvas;
import veltania.microedition.lcdui.Display;

final class TextInputListener implements CommandListener {
    public final void commandAction(Command command, Displayable displayable) {
        // Only the OK command sends; any other command just closes the form.
        if (command == this.okCommand) {
            String text = this.textField.getString();
            // Empty text returns before the display switch, so the form stays up and nothing is
            // sent.
            if (text.equals("")) {
                return;
            }
            MessageSender.getInstance().send((byte)2, this.textField.getString());
        }
        // The native form goes, the wrapper canvas that shows both games comes back
        javax.microedition.lcdui.Display.getDisplay(MainMidlet.instance).setCurrent(Display.instance);
        ((Canvas)GameCanvas.instance).setFullScreenMode(true);
        // Full-screen mode is set before the game canvas becomes current again.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    TextInputListener(GameState screen, Command okCommand, TextField textField) {
        this.okCommand = okCommand;
        this.textField = textField;
    }

    private final Command okCommand;
    private final TextField textField;
}
