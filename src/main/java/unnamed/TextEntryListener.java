/*
 * Handles commands from a text-entry form. OK with non-empty text sends that text as message code
 * 2 through MessageSender. After that, or after any other command, the display returns to the game
 * canvas in full-screen mode.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import veltania.microedition.MainMidlet;
import veltania.microedition.lcdui.Display;

import main.Game;
import main.GameMidlet;

final class TextEntryListener implements CommandListener {
    /**
     * Compared by identity to tell OK apart from the form's other commands.
     */
    private final Command okCommand;
    private final TextField inputField;

    TextEntryListener(final MessageBox room, final Command okCommand, final TextField inputField) {
        this.okCommand = okCommand;
        this.inputField = inputField;
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand) {
            // An empty field on OK returns early, leaving the form on screen with nothing sent.
            if (this.inputField.getString().equals("")) {
                return;
            }
            MessageSender.getInstance().send((byte)2, this.inputField.getString());
        }
        // The native form goes, the wrapper canvas that shows both games comes back
        javax.microedition.lcdui.Display.getDisplay(MainMidlet.instance).setCurrent(Display.instance);
        Game.canvas.setFullScreenMode(true);
        Display.getDisplay(GameMidlet.instance).setCurrent(Game.canvas);
    }
}
