package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The city list of the region picked in the start menu (MenuController flags[4]) and the login.
 * Rows are the cities, with the worlds of the opened city right after it; a city row opens or
 * closes its worlds, a world row logs in to it. The lists live in GameMidlet's per-region arrays,
 * which loadCities fills from that region's city servers. GameCanvas.scrollView scrolls the rows.
 * Also the login session: setAccount keeps the account of the log-in or register form, login()
 * connects to the picked world and sends it, goBack() closes the connection for the start menu;
 * connect(0, 0) connects the help's call to the first world, the list fetched first if need be.
 */
public final class CityMenu extends Screen {
    private static CityMenu instance;
    private static String password;
    static boolean registering;
    // The city whose worlds are listed under it, -1 none
    private int opened = -1;
    private boolean hidden;
    // The city server loadCities tries next
    private int serverIndex;
    private final Image arrow;
    private int left;
    private int top;
    private int viewHeight;

    public static CityMenu getInstance() {
        if (instance == null) {
            instance = new CityMenu();
        }
        return instance;
    }

    private CityMenu() {
        ResourceLoader.open("/effect.av");
        this.arrow = ResourceLoader.loadImage("tp");
        ResourceLoader.close();
    }

    // Keeps the account of a filled-in form and shows the list, collapsed at its first city
    static void setAccount(String name, String pw, boolean register) {
        GameMidlet.player.setName(name);
        password = pw;
        registering = register;
        getInstance().reset();
        getInstance().show();
    }

    // Closes any connection and returns to the start menu
    public static void goBack() {
        NetworkConnection.getInstance().clear();
        MenuController.getInstance().show();
    }

    private static String[][] cities() {
        return GameMidlet.cityNames[MenuController.getInstance().flags[4]];
    }

    private int rows() {
        return cities().length + (this.opened < 0 ? 0 : cities()[this.opened].length - 1);
    }

    // The world (1..) of the opened city a row shows, 0 for a city row
    private int world(int row) {
        return this.opened < 0 || row <= this.opened || row >= this.opened + cities()[this.opened].length ? 0 : row - this.opened;
    }

    private int city(int row) {
        return this.opened < 0 || row <= this.opened ? row : world(row) > 0 ? this.opened : row - cities()[this.opened].length + 1;
    }

    public final void show() {
        super.show();
        // Touch mode selects by tapping a row; the mode may have changed in the start menu
        this.centerCommand = GameCanvas.layoutMode == 0 ? new MenuItem("select", 0) : null;
        this.leftCommand = GameMidlet.updateMode == 0 ? new MenuItem("Update", 1) : null;
        this.rightCommand = new MenuItem("Back", 2);
        this.serverIndex = 0;
        layout();
        if (cities().length == 0) {
            loadCities();
        }
    }

    final void reset() {
        this.opened = -1;
        this.cursor = 0;
    }

    // Command 0 selects, 1 reloads the cities, 2 goes back
    public final void handleCommand(int code, int index) {
        if (code == 0 && rows() > 0) {
            int world = world(this.cursor);
            if (world > 0) {
                GameCanvas.showWaiting("logging in...");
                login(world - 1);
                return;
            }
            int city = city(this.cursor);
            this.opened = this.opened == city ? -1 : city;
            // An opened city pre-selects one of its worlds at random
            this.cursor = this.opened < 0 ? city : city + 1 + MathUtil.random(cities()[city].length - 1);
            layout();
        } else if (code == 1) {
            loadCities();
        } else if (code == 2) {
            reset();
            goBack();
        }
    }

    // Connects to world w of the opened city and sends the account (the queue holds it until the key)
    private void login(int w) {
        connect(this.opened, w);
        if (registering) {
            MessageSender.getInstance().register(GameMidlet.player.name, password);
        } else {
            MessageSender.getInstance().login(GameMidlet.player.name, password);
        }
    }

    // Connects to world w of city c of the region; false when the list could not be fetched (its
    // message shows)
    static boolean connect(int c, int w) {
        int region = MenuController.getInstance().flags[4];
        if (cities().length == 0) {
            getInstance().loadCities();
        }
        if (cities().length <= c) {
            return false;
        }
        NetworkConnection.getInstance().setListener(GameController.getInstance());
        NetworkConnection.getInstance().connect(GameMidlet.worldHosts[region][c][w] + ":" + GameMidlet.worldPorts[region][c][w]);
        return true;
    }

    /*
     * Reads the city list from the region's servers, each in turn until one answers: pieces split by
     * "*" after a header, each a city name line and "world:host:port" lines (the port's last
     * character dropped).
     */
    private void loadCities() {
        int region = MenuController.getInstance().flags[4];
        String data = null;
        GameCanvas.showWaiting("Please wait...");
        while (data == null && this.serverIndex < GameMidlet.cityServers[region].length) {
            data = GameMidlet.download(GameMidlet.cityServers[region][this.serverIndex]);
            if (data == null) {
                this.serverIndex++;
            }
        }
        if (data == null) {
            GameCanvas.showMessage("Connection failed. Please, check GPRS/3G/Wifi again.");
            this.serverIndex = 0;
            return;
        }
        String[] list = BitmapFont.split(data, "*");
        String[][] names = GameMidlet.cityNames[region] = new String[list.length - 1][];
        GameMidlet.worldHosts[region] = new String[list.length - 1][];
        GameMidlet.worldPorts[region] = new int[list.length - 1][];
        for (int i = 1; i < list.length; i++) {
            String[] lines = BitmapFont.split(list[i], "\n");
            names[i - 1] = new String[lines.length - 1];
            names[i - 1][0] = lines[0];
            String[] hosts = GameMidlet.worldHosts[region][i - 1] = new String[lines.length - 2];
            int[] ports = GameMidlet.worldPorts[region][i - 1] = new int[lines.length - 2];
            for (int j = 1; j < lines.length - 1; j++) {
                String[] fields = BitmapFont.split(lines[j], ":");
                names[i - 1][j] = fields[0];
                hosts[j - 1] = fields[1];
                ports[j - 1] = Integer.parseInt(fields[2].substring(0, fields[2].length() - 1));
            }
        }
        Resources.reload();
        GameCanvas.endWaiting();
        reset();
        // Fetched for the help's call the list stays hidden under the start menu
        if (GameCanvas.currentScreen == this) {
            layout();
        }
    }

    private void layout() {
        // In touch mode no row starts highlighted
        this.hidden = GameCanvas.layoutMode > 0;
        Ui ui = Ui.getInstance();
        ui.setup("Select City", Math.min(176, GameCanvas.screenWidth) * Config.scale, Config.rowHeight * 6, 1);
        this.left = ui.margin + 4;
        this.top = ui.top + Ui.titleHeight + Config.padding;
        this.viewHeight = ui.height - (Ui.titleHeight + (Config.padding << 1));
        GameCanvas.scrollView.setup(this.left, this.top, ui.width, Config.rowHeight, ui.width, rows() * Config.rowHeight, ui.width, this.viewHeight, rows());
        GameCanvas.scrollView.scrollTo(this.cursor);
    }

    // A tapped row is selected at once
    public final void selectIndex(int index, boolean dragged) {
        this.cursor = index;
        if (!dragged) {
            handleCommand(0, -1);
        }
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void updateScreen() {
        GameCanvas.background.update();
    }

    public final void paint(Graphics g) {
        GameCanvas.background.paint(g);
        GameCanvas.background.paintOverlay(g);
        GameCanvas.paintDimmer(g);
        Ui ui = Ui.getInstance();
        ui.paint(g);
        GameCanvas.titleFont.drawString(g, "Hello , " + GameMidlet.player.name, ui.margin + ui.width / 2, ui.top - Config.lineHeight, 2);
        g.translate(this.left, this.top);
        g.setClip(0, 0, ui.width - 9, this.viewHeight);
        g.translate(0, -ListScroller.scrollY);
        if (!this.hidden) {
            GameCanvas.painter.drawHighlight(g, Config.scale << 1, this.cursor * Config.rowHeight, ui.width - 8 - (Config.scale << 2), Config.rowHeight);
        }
        int y = (Config.rowHeight - Config.fontHeight) / 2;
        String[][] names = cities();
        for (int i = 0; i < names.length; i++) {
            GameCanvas.font.drawString(g, names[i][0], 24 * Config.scale, y, 0);
            y += Config.rowHeight;
            for (int j = 1; i == this.opened && j < names[i].length; j++) {
                GameCanvas.font.drawString(g, names[i][j], 36 * Config.scale, y, 0);
                g.drawImage(this.arrow, 24 * Config.scale, y + Config.fontHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                y += Config.rowHeight;
            }
        }
        GameCanvas.resetClip(g);
        super.paint(g);
    }
}
