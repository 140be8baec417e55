package game;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import DS.main.GameCanvas;
import veltania.microedition.Host;

// Copy A's account jobs: the password form's checks, back from the character choice, the top-up SMS.
public class AccountATest {

    @BeforeClass
    public static void device() {
        Host.start();
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    private static String refusal(String old, String pw, String confirm) throws Exception {
        String[] texts = {old, pw, confirm};
        InputField[] fields = new InputField[3];
        for (int i = 0; i < 3; i++) {
            fields[i] = new InputField();
            fields[i].setText(texts[i]);
        }
        GameCanvas.dialog = null;
        new PairSelectCallback(null, fields).run();
        Field lines = MessageDialog.class.getDeclaredField("lines");
        lines.setAccessible(true);
        StringBuffer text = new StringBuffer();
        Vector v = (Vector) lines.get(GameCanvas.dialog);
        for (int i = 0; i < v.size(); i++) {
            text.append(i > 0 ? " " : "").append(v.elementAt(i));
        }
        return text.toString();
    }

    @Test
    public void passwordFormNamesAMismatchAndANewPasswordEqualToTheOld() throws Exception {
        assertEquals(Labels.passwordErrors[2], refusal("old", "new", "nex"));
        assertEquals(Labels.passwordErrors[3], refusal("abc", "abc", "abc"));
    }
}
