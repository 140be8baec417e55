/*
 * Stand-in for the game's city list server and world server, which cannot be had: a small program
 * on loopback only. It serves the city list over HTTP (GET /cities, the text CityMenu.loadCities
 * parses, whose one world is this server's game port) and the game socket, one Client per
 * connection. Accounts, areas and game tables live in memory while it runs; every answer is made
 * from what the clients sent.
 * Run: java -cp target/classes gameserver.GameServer [httpPort [gamePort]] (18080 and 18090).
 */
package gameserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

public final class GameServer {

    static final int CAPACITY = 20;

    /** An account: its look (worn item ids; pet -1 none), container, balances and stats. */
    static final class Account {
        int id, gender, money = 5000, coins = 50, homeId;
        String name, password;
        List<Short> worn = new ArrayList<>(), container = new ArrayList<>();
        short pet = -1;
        // level, health, energy, happiness, charm, wisdom
        short[] stats = {1, 100, 100, 50, 10, 10};
        Set<Integer> friends = new HashSet<>(), requests = new HashSet<>();
        Client client;
    }

    /** An item lying on an area (map item). */
    static final class Thing {
        int objectId, amount;
        short itemId, x, y;
    }

    /** One area: a public place, a house, or the private area of an accepted invitation. */
    static final class Area {
        String key;
        int type, scene, houseId;
        long made = System.currentTimeMillis();
        List<Client> players = new ArrayList<>();
        List<Thing> things = new ArrayList<>();
        short[][] back;
    }

    /** A game table: seats (null free), ready flags, owner and the game running on it. */
    static final class Table {
        int game, level, number;
        Client[] seats;
        boolean[] ready;
        Client owner, turn, lastMover;
        boolean playing;
    }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Area> areas = new HashMap<>();
    final Map<Integer, Table> tables = new HashMap<>();
    private final ServerSocket socket;
    private final HttpServer http;
    private int nextObject = 1;

    private GameServer(int httpPort, int gamePort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        socket = new ServerSocket(gamePort, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/cities", exchange -> {
            byte[] body = ("x*Veltania\nWorld 1:127.0.0.1:" + socket.getLocalPort() + "\r\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    s.setTcpNoDelay(true);
                    new Thread(new Client(this, s)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public static GameServer start(int httpPort, int gamePort) throws IOException {
        return new GameServer(httpPort, gamePort);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int gamePort() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        socket.close();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
            args.length > 1 ? Integer.parseInt(args[1]) : 18090);
        System.out.println("Game server stand-in: city list http://127.0.0.1:" + server.httpPort()
            + "/cities, game port " + server.gamePort());
    }

    /** A new account; it has no character yet (gender 0): body, eyes, jeans and T-shirt. */
    Account register(String name, String password) {
        Account account = new Account();
        account.id = 1001 + accounts.size();
        account.homeId = 30 + accounts.size();
        account.name = name;
        account.password = password;
        for (short id : new short[] {100, 101, 105, 107}) {
            account.worn.add(id);
        }
        account.container.add((short) 110); // a Kitten to start with
        accounts.put(name, account);
        return account;
    }

    Account account(int id) {
        for (Account account : accounts.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    Client online(int id) {
        Account account = account(id);
        return account == null ? null : account.client;
    }

    /**
     * The area with this key, made on first use: map type, scene (9 a place, 11 an invitation's
     * area) and house id (-1 none). Public places get trees and apples, the shopping area (23) the
     * shop stands, houses their furniture.
     */
    Area area(String key, int type, int scene, int houseId) {
        Area area = areas.get(key);
        if (area == null) {
            area = new Area();
            area.key = key;
            area.type = type;
            area.scene = scene;
            area.houseId = houseId;
            if (houseId != -1) {
                area.back = new short[][] {{Catalog.TABLE, 150, 150}, {Catalog.FARM, 300, 150}};
            } else {
                area.back = new short[][] {{Catalog.TREE, 60, 90}, {Catalog.TREE, 400, 300}};
                if (type == 23) {
                    addThing(area, Catalog.CLOTHES_SHOP, 1, 150, 120);
                    addThing(area, Catalog.GIFT_SHOP, 1, 300, 120);
                    addThing(area, Catalog.LUCKY_DRAW, 1, 225, 120);
                } else {
                    addThing(area, Catalog.APPLE, 3, 120, 260);
                }
            }
            areas.put(key, area);
        }
        return area;
    }

    private void addThing(Area area, short itemId, int amount, int x, int y) {
        Thing thing = new Thing();
        thing.objectId = nextObject++;
        thing.itemId = itemId;
        thing.amount = amount;
        thing.x = (short) x;
        thing.y = (short) y;
        area.things.add(thing);
    }

    /** Table number of a game's room level, made on first use (four per level). */
    Table table(int game, int level, int number) {
        int key = game * 100 + level * 10 + number;
        Table table = tables.get(key);
        if (table == null && level >= 1 && level <= 3 && number >= 1 && number <= 4) {
            table = new Table();
            table.game = game;
            table.level = level;
            table.number = number;
            int seats = game == 1 || game == 4 ? 2 : 4;
            table.seats = new Client[seats];
            table.ready = new boolean[seats];
            tables.put(key, table);
        }
        return table;
    }
}
