/*
 * Entry point of copy A, loaded by veltania.microedition.MainMidlet (JAD property DS-1): makes the
 * GameCanvas, hands it to the dual-screen display, starts its thread and shows the start menu. It
 * holds the local player, the stats, the container list and the server lists of each region, fetches
 * the city list over HTTP and opens URLs (web pages, calls) on the device.
 */
package DS.main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import game.BitmapFont;
import game.CityScreen;
import game.Entity;
import game.MenuController;
import game.PlayerStats;
import game.ResourceLoader;
import veltania.microedition.MainMidlet;
import veltania.microedition.lcdui.Display;

public class GameMidlet extends veltania.microedition.midlet.MIDlet {

    // Server regions (the "touch screen" setting picks one).
    public static final int REGIONS = 2;

    public static GameMidlet instance;
    public static Entity player = new Entity();
    public static PlayerStats stats = new PlayerStats();
    // Items of the container, null until the server sends them.
    public static Vector inventory;
    // 8 = city; 9 and 11 are areas where moves are sent.
    public static int screenState;
    // 10: chat goes out as command 77.
    public static int variant;
    // 0: the city list offers Update.
    public static int updateMode;
    // The distributor named in the FAQ and update-check URLs (JAD property Provider).
    public static String provider;
    // The sms:// address a top-up is sent to (JAD property Recharge-SMS).
    public static String rechargeSms;
    // Per region: the URLs the city list is fetched from; per region and city: the city name followed
    // by its worlds' names, and each world's host and port.
    public static String[][] cityServers = new String[REGIONS][];
    public static String[][][] cityNames = new String[REGIONS][0][];
    public static String[][][] worldHosts = new String[REGIONS][0][];
    public static int[][][] worldPorts = new int[REGIONS][0][];

    public GameMidlet() {
    }

    // Region r fetches its cities from the r-th address of the JAD property City-Server (addresses
    // separated by spaces; regions past the last one use the last).
    protected void startApp() {
        instance = this;
        provider = property("Provider");
        rechargeSms = property("Recharge-SMS");
        String[] urls = BitmapFont.split(property("City-Server").trim(), " ");
        for (int r = 0; r < REGIONS; r++) {
            cityServers[r] = new String[] {urls[r < urls.length ? r : urls.length - 1]};
        }
        GameCanvas canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        ResourceLoader.open("/main.av");
        CityScreen.iconImage = ResourceLoader.loadImage("gauge");
        ResourceLoader.close();
        MenuController.getInstance().show();
        new Thread(canvas).start();
    }

    private static String property(String key) {
        String value = MainMidlet.instance.getAppProperty(key);
        return value == null ? "" : value;
    }

    // The body of the HTTP answer, or null if the request fails or is not answered with 200.
    public static String download(String url) {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // Hands an http: or tel: URL to the device (browser, dialler); a refused request is a message.
    public static void openUrl(String url) {
        try {
            MainMidlet.instance.platformRequest(url);
        } catch (Exception e) {
            GameCanvas.showMessage("cannot open " + url);
        }
    }

    // A server message box: the title as a heading over the body.
    public static void showAlert(String title, String text) {
        GameCanvas.openDialog(GameCanvas.message(title, text));
    }
}
