package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
import gameserver.GameServer;
import veltania.microedition.Host;
import veltania.microedition.MainMidlet;

/* Copy A's help, run as the player's keys and taps reach them. */
public class HelpATest {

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

    // Not logged in, help > hotline connects to the first world, dials the number it answers and hangs up.
    @Test
    public void theHotlineOfTheStartMenuConnectsAndDialsTheNumberTheServerGives() throws Exception {
        GameServer server = GameServer.start(0, 0);
        try {
            int region = MenuController.getInstance().flags[4];
            GameMidlet.cityServers[region] = new String[] {"http://127.0.0.1:" + server.httpPort() + "/cities"};
            GameMidlet.cityNames[region] = new String[0][];
            HouseState.active = false;
            GameCanvas.dialog = null;
            GameCanvas.endWaiting();
            requests.removeAllElements();
            MenuController.getInstance().show();
            GameCanvas.instance.keyPressez(-6);
            GameCanvas.step();
            FontSet.getInstance().cursor = 2;
            FontSet.getInstance().handleMenu(0);
            for (int i = 0; i < 500 && requests.isEmpty(); i++) {
                Thread.sleep(20);
            }
            String url = (String) requests.elementAt(0);
            assertTrue(url, url.startsWith("tel:") && url.length() > 4);
            assertFalse(NetworkConnection.getInstance().connected);
            assertSame(MenuController.getInstance(), GameCanvas.currentScreen);
        } finally {
            NetworkConnection.getInstance().clear();
            server.stop();
        }
    }
}
