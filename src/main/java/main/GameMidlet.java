/*
 * Entry point of copy B, loaded by veltania.microedition.MainMidlet (JAD property DS-2): makes the
 * Game canvas, hands it to the dual-screen display, starts its thread and shows the start menu. It
 * holds the local player, the stats, the container list and the server lists of each region, and
 * fetches the city list over HTTP.
 */
package main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.BitmapFont;
import unnamed.GameScreen;
import unnamed.MenuController;
import unnamed.Player;
import unnamed.ResourceLoader;
import unnamed.Stats;
import veltania.microedition.MainMidlet;
import veltania.microedition.lcdui.Display;

public class GameMidlet extends veltania.microedition.midlet.MIDlet {

    // Server regions (MenuController.options[4]).
    public static final int REGIONS = 2;

    public static GameMidlet instance;
    public static Player player = new Player();
    public static Stats stats = new Stats();
    // Items of the container, null until the server sends them.
    public static Vector menuList;
    // 8 = city; 9 and 11 are areas where moves are sent.
    public static int sceneId;
    // 10: chat goes out as command 77.
    public static int gameType;
    // 0: the city list offers Update.
    public static int updateMode;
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
        rechargeSms = MainMidlet.instance.getAppProperty("Recharge-SMS");
        String property = MainMidlet.instance.getAppProperty("City-Server");
        String[] urls = BitmapFont.split(property == null ? "" : property.trim(), " ");
        for (int r = 0; r < REGIONS; r++) {
            cityServers[r] = new String[] {urls[r < urls.length ? r : urls.length - 1]};
        }
        Game game = new Game();
        Display.getDisplay(this).setCurrent(game);
        ResourceLoader.open("/main.av");
        GameScreen.gaugeImage = ResourceLoader.image("gauge");
        ResourceLoader.close();
        MenuController.getInstance().show();
        new Thread(game).start();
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

    // A server message box: the title as a heading over the body.
    public static void showMessage(String title, String body) {
        Game.openDialog(Game.message(title, body));
    }
}
