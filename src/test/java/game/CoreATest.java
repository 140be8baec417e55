package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import DS.main.GameCanvas;
import DS.main.GameMidlet;
import veltania.microedition.Host;
import veltania.microedition.MainMidlet;

public class CoreATest {

    private static final Vector requests = new Vector();
    private static MicroEmulator device;

    @BeforeClass
    public static void device() {
        Host.start();
        device = MIDletBridge.getMicroEmulator();
        // The device records the URLs handed to it.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(), new Class[] {MicroEmulator.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("platformRequest")) {
                    requests.addElement(args[0]);
                    return Boolean.FALSE;
                }
                return method.invoke(device, args);
            }
        }));
        if (MainMidlet.instance == null) {
            new MainMidlet();
        }
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    @AfterClass
    public static void restore() {
        MIDletBridge.setMicroEmulator(device);
    }

    @Test
    public void supportActionsOpenTheirUrlsOnTheDevice() {
        GameMidlet.provider = "vt";
        requests.removeAllElements();
        SupportScreen support = new SupportScreen("19001234");
        new FaqAction(support).run();
        new UpdateCheckAction(support).run();
        new CallAction(support).run();
        assertEquals("http://wap.gamevendor.example/faqs.php?provider=vt", requests.elementAt(0));
        assertEquals("http://wap.gamevendor.example?info=checkupdate&game=8&version=2.3.0&provider=vt", requests.elementAt(1));
        assertEquals("tel:19001234", requests.elementAt(2));
        assertEquals(3, requests.size());
    }

    // Without a hotline number the server is asked to call (command 5, empty), behind the "connecting" wait.
    @Test
    public void callWithoutANumberAsksTheServer() throws Exception {
        Field field = NetworkConnection.class.getDeclaredField("queue");
        field.setAccessible(true);
        Vector queue = (Vector) field.get(NetworkConnection.getInstance());
        queue.removeAllElements();
        requests.removeAllElements();
        new CallAction(new SupportScreen("")).run();
        assertSame(OverlayScreen.instance, GameCanvas.currentScreen);
        GameCanvas.endWaiting();
        assertEquals(0, requests.size());
        assertEquals(1, queue.size());
        assertEquals(5, ((Message) queue.elementAt(0)).command);
        assertEquals(0, ((Message) queue.elementAt(0)).getData().length);
        queue.removeAllElements();
    }

    static final class Probe extends Screen {
        String seen = "";

        public void handleInput() {
            seen += (GameCanvas.touched ? "t" : "") + (GameCanvas.headerTapped ? "h" : "") + (GameCanvas.swipePending ? "s" : "") + ";";
        }
    }

    // BoardView reads a press as touched, CityScreen and ChatScreen a release as headerTapped and swipePending.
    @Test
    public void aTapReachesEachReaderForOneFrame() {
        Probe probe = new Probe();
        GameCanvas.currentScreen = probe;
        GameCanvas.instance.pointerPressez(5, 5);
        GameCanvas.step();
        GameCanvas.instance.pointerReleasez(5, 5);
        GameCanvas.step();
        GameCanvas.step();
        assertEquals("t;hs;;", probe.seen);
    }
}
