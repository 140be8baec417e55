/*
 * Stand-in for the game server's side of one client connection (the server cannot be had): it
 * sends the key (-27) and the item data, then answers each request in the layouts the clients'
 * Dispatcher, ExtraPacketHandler, GameMessageHandler and WaitScreen read (command numbers and
 * layouts as in the copy-B plan's Decisions), from the accounts, areas and tables it keeps, and
 * passes moves, chat, emotions, trades, gifts, invitations, friend requests and game-room
 * messages on to the other players.
 */
package gameserver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer.Account;
import gameserver.GameServer.Area;
import gameserver.GameServer.Table;
import gameserver.GameServer.Thing;

final class Client implements Runnable {

    private final GameServer server;
    private final Socket socket;
    private Link link;
    private Account account;
    private Area area;
    private short x;
    private short y;
    private byte facing;
    private Table table;
    private int game;
    private int invited = -1;
    private int partner = -1;

    Client(GameServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    public void run() {
        try {
            link = new Link(socket);
            byte[] key = new byte[9];
            new SecureRandom().nextBytes(key);
            key[0] = 8;
            link.send(-27, key);
            link.key(key, 1);
            byte[][] blocks = Catalog.blocks();
            for (int i = 0; i < blocks.length; i++) {
                link.send(Catalog.COMMANDS[i], blocks[i]);
            }
            while (true) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(link.read()));
                synchronized (server) {
                    try {
                        handle(link.command, in);
                    } catch (EOFException e) {
                        // a request shorter than its layout: dropped
                    }
                }
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            synchronized (server) {
                leaveTable();
                leave();
                if (account != null) {
                    account.client = null;
                }
            }
            close();
        }
    }

    private void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }

    static byte[] pack(Object... values) {
        return new Link.Out().add(values).bytes();
    }

    void send(int command, Object... values) {
        try {
            link.send(command, pack(values));
        } catch (IOException e) {
            close();
        }
    }

    /** To everyone in the area, this player too when self. */
    private void toArea(boolean self, int command, Object... values) {
        for (Client c : area == null ? new ArrayList<Client>() : new ArrayList<>(area.players)) {
            if (self || c != this) {
                c.send(command, values);
            }
        }
    }

    private static void toTable(Table t, int command, Object... values) {
        for (Client c : t.seats) {
            if (c != null) {
                c.send(command, values);
            }
        }
    }

    private void handle(int command, DataInputStream in) throws IOException {
        if (command == 100 || command == 101) {
            login(command == 101, in.readUTF(), in.readUTF());
            return;
        }
        if (account == null) {
            return;
        }
        switch (command) {
            case 102: {
                byte gender = in.readByte();
                if (account.gender == 0 && (gender == 1 || gender == 2)) {
                    account.gender = gender;
                    short hair = gender == 1 ? (short) 103 : 104;
                    account.worn.add(hair);
                    send(24, hair, account.money, (byte) 1, "Welcome to Veltania, " + account.name + "!");
                }
                return;
            }
            case 103: {
                int id = in.readInt();
                if (id == 8) {
                    leave();
                    send(20, 8, (byte) -1);
                } else if (id == 11 && partner != -1) {
                    String key = "i" + Math.min(partner, account.id) + "-" + Math.max(partner, account.id);
                    enter(server.area(key, 19, 11, -1));
                } else if (id == 9 || id == 11) {
                    enter(place(id));
                } else {
                    for (Account a : server.accounts.values()) {
                        if (a.homeId == id) {
                            enter(house(a));
                        }
                    }
                }
                return;
            }
            case 104: {
                byte index = in.readByte();
                if (index < 0) {
                    enter(place(20));
                } else if (area != null && index <= 6) {
                    send(23, index, entities(), items(area.back), (short) 0);
                }
                return;
            }
            case 105: {
                int scene = in.readInt();
                if (scene == 1 || scene == 3 || scene == 5 || scene == 21 || scene == 22) {
                    send(61, (byte) scene);
                } else {
                    enter(place(scene));
                }
                return;
            }
            case 106: {
                Account owner = server.account(in.readInt());
                if (owner != null) {
                    enter(house(owner));
                }
                return;
            }
            case 118:
                enter(place(in.readByte()));
                return;
            case 107:
                send(27, rows());
                return;
            case 54:
                x = in.readShort();
                y = in.readShort();
                facing = in.readByte();
                toArea(false, 54, account.id, x, y, facing, in.readShort());
                return;
            case 55:
            case 77:
                toArea(true, 55, account.id, in.readUTF());
                return;
            case 119:
                toArea(false, 57, account.id, in.readByte());
                return;
            case 108:
            case 110: {
                Client to = server.online(in.readInt());
                String text = in.readUTF();
                if (to == null) {
                    send(26, false, "The player is not online.");
                } else {
                    to.send(28, account.id, account.name, text);
                }
                return;
            }
            case 111: {
                String old = in.readUTF();
                String password = in.readUTF();
                if (account.password.equals(old)) {
                    account.password = password;
                    send(37, "Password", "Your password has been changed.");
                } else {
                    send(26, false, "Wrong password.");
                }
                return;
            }
            case 59:
                action(in.readInt(), in.readShort());
                return;
            case -68: {
                byte type = in.readByte();
                Client to = near(in.readInt());
                if (to == null) {
                    send(26, false, "The player is not here.");
                } else if (type == 0) {
                    invited = to.account.id;
                    to.send(-68, (byte) 0, account.id);
                } else if (to.invited == account.id) {
                    to.invited = -1;
                    partner = to.account.id;
                    to.partner = account.id;
                    to.send(-68, (byte) 1, account.id);
                    send(-68, (byte) 1, to.account.id);
                }
                return;
            }
            case 115:
                pickUp(in.readInt());
                return;
            case -101:
                use(in.readShort(), in.readByte());
                return;
            case -102:
                remove(in.readShort(), in.readByte());
                return;
            case 122:
            case 126:
                buy(in.readInt(), in.readByte() == 2 ? 2 : 1);
                return;
            case -21:
                buyGift(in.readInt());
                return;
            case 58:
                giveItem(in.readInt(), in.readShort(), in.readByte());
                return;
            case 116:
            case -103:
            case 124:
            case 125:
                friends(command, in);
                return;
            case 117:
            case 121: {
                Account a = server.account(in.readInt());
                if (a != null) {
                    send(command == 117 ? 29 : 38, a.id, stats(a));
                }
                return;
            }
            case 120:
                send(35, in.readInt(), (byte) 0, (short) 0, (byte) 0);
                return;
            default:
                games(command, in);
        }
    }

    private void login(boolean register, String name, String password) {
        if (account != null) {
            return;
        }
        Account a = server.accounts.get(name);
        String error = name.trim().isEmpty() ? "Please enter your name." : a == null ? null
            : register ? "The name " + name + " is taken." : !a.password.equals(password) ? "Wrong password."
            : a.client != null ? "This account is playing already." : null;
        if (error != null) {
            send(1, false, error);
            return;
        }
        account = a == null ? server.register(name, password) : a;
        account.client = this;
        send(1, true, account.id, account.name, (byte) account.gender, account.money, account.coins,
            (short) account.homeId, look(account), stats(account));
        send(20, 8, (byte) -1);
    }

    private Area place(int type) {
        int map = type == 11 ? 10 : type;
        return server.area("p" + map, map, 9, -1);
    }

    private Area house(Account owner) {
        return server.area("h" + owner.id, 30, 9, owner.homeId);
    }

    /** Area data (20, 21) and entry (22) for this player, the newcomer (51) for the others. */
    private void enter(Area a) throws IOException {
        if (a != area && a.players.size() >= GameServer.CAPACITY) {
            send(22, (byte) a.type, (byte) -1);
            return;
        }
        leave();
        area = a;
        int n = a.players.size();
        x = (short) (72 + 48 * (n % 8));
        y = (short) (168 + 24 * (n / 8 % 3));
        facing = 0;
        byte[] map = Catalog.map();
        byte[] tiles = Catalog.tiles(a.type);
        send(20, a.scene, (byte) a.houseId);
        send(21, (byte) a.type, (byte) a.houseId, (byte) Catalog.MAP_W, (short) map.length, map, (short) tiles.length,
            tiles, (byte) 0, items(a.back), (short) 0);
        send(22, (byte) a.type, (byte) 0, x, y, entities(), items(a.back), (short) 0);
        toArea(false, 51, player());
        a.players.add(this);
        playerLists();
    }

    private void leave() {
        if (area == null) {
            return;
        }
        area.players.remove(this);
        toArea(false, 53, account.id);
        playerLists();
        if (area.players.isEmpty() && area.key.startsWith("i")) {
            server.areas.remove(area.key);
        }
        area = null;
    }

    private void playerLists() {
        for (Client c : area.players) {
            c.send(27, c.rows());
        }
    }

    /** Another player in the same area, or null. */
    private Client near(int id) {
        Client c = server.online(id);
        return c != null && c != this && area != null && c.area == area ? c : null;
    }

    private static byte[] worn(Account a) {
        Link.Out out = new Link.Out();
        out.add((byte) a.worn.size());
        for (short id : a.worn) {
            out.add(id);
        }
        return out.bytes();
    }

    private static byte[] look(Account a) {
        return pack(worn(a), a.pet);
    }

    private static byte[] stats(Account a) {
        Link.Out out = new Link.Out();
        for (short v : a.stats) {
            out.add(v);
        }
        return out.bytes();
    }

    private byte[] player() {
        return pack(account.id, account.name, look(account), x, y, facing);
    }

    /** The others in the area (kind 0) and the map items (kind 5). */
    private byte[] entities() {
        Link.Out out = new Link.Out();
        out.add((short) (area.players.size() + area.things.size() - (area.players.contains(this) ? 1 : 0)));
        for (Client c : area.players) {
            if (c != this) {
                out.add((byte) 0, c.player());
            }
        }
        for (Thing t : area.things) {
            out.add((byte) 5, (byte) 0, t.objectId, t.itemId, t.amount, t.x, t.y);
        }
        return out.bytes();
    }

    private static byte[] items(short[][] items) {
        Link.Out out = new Link.Out();
        out.add((short) items.length);
        for (short[] item : items) {
            out.add(item[0], item[1], item[2]);
        }
        return out.bytes();
    }

    private static byte[] list(List<?> values) {
        Link.Out out = new Link.Out();
        out.add((byte) values.size());
        for (Object v : values) {
            out.add(v);
        }
        return out.bytes();
    }

    /** The player list of the area as this player sees it: the others. */
    private byte[] rows() {
        Link.Out out = new Link.Out();
        out.add((byte) (area == null ? 0 : area.players.size() - (area.players.contains(this) ? 1 : 0)));
        for (Client c : area == null ? new ArrayList<Client>() : area.players) {
            if (c != this) {
                out.add(c.account.id, (short) 6, c.account.name);
            }
        }
        return out.bytes();
    }

    /** Flowers (0) please the receiver, a money gift (102) moves 2.000 to it; 100 and 101 are walks. */
    private void action(int targetId, short action) {
        Client to = near(targetId);
        String error = to == null ? "The player is not here." : action == 102 && account.money < 2000 ? "Not enough money." : null;
        if (error != null) {
            send(59, account.id, targetId, (short) -1, error);
            return;
        }
        short value = 0;
        if (action == 102) {
            account.money -= 2000;
            to.account.money += 2000;
            value = 2000;
        } else if (action == 0) {
            to.account.stats[3] += 5;
            to.account.stats[4]++;
            to.send(29, to.account.id, stats(to.account));
        }
        toArea(true, 59, account.id, targetId, action, value);
    }

    private void pickUp(int objectId) {
        Thing thing = null;
        for (Thing t : area == null ? new ArrayList<Thing>() : area.things) {
            if (t.objectId == objectId) {
                thing = t;
            }
        }
        if (thing == null) {
            return;
        }
        if (thing.itemId == Catalog.CLOTHES_SHOP) {
            List<String> names = new ArrayList<>();
            List<Short> ids = new ArrayList<>();
            for (short id : Catalog.CLOTHES) {
                ids.add(id);
                names.add(Catalog.name(id));
            }
            send(31, (byte) 0, 1, "Clothes", list(ids), -1, list(names), (byte) 0);
        } else if (thing.itemId == Catalog.GIFT_SHOP) {
            send(30, "Gifts", (byte) 8);
        } else {
            account.container.add(thing.itemId);
            thing.amount--;
            toArea(true, 42, objectId, thing.amount);
            if (thing.amount <= 0) {
                area.things.remove(thing);
            }
            send(26, false, "You picked up: " + Catalog.name(thing.itemId));
        }
    }

    /** Wears the item; a worn one of its type goes into the container. */
    private static void wear(Account a, short id) {
        int type = Catalog.item(id)[1];
        for (Short w : new ArrayList<>(a.worn)) {
            if (Catalog.item(w)[1] == type) {
                a.worn.remove(w);
                a.container.add(w);
            }
        }
        a.worn.add(id);
    }

    private static boolean body(int[] item) {
        return item[1] == 30 || item[1] == 40 || item[1] == 50;
    }

    /** Mode 1 uses a container item (wears it, or eats an apple), mode 0 takes a worn item off. */
    private void use(Short id, byte mode) {
        int[] item = Catalog.item(id);
        if (item == null) {
            return;
        }
        if (mode == 1 && account.container.remove(id)) {
            if (item[1] == 70) {
                account.stats[2] = (short) Math.min(100, account.stats[2] + 10);
                send(29, account.id, stats(account));
            } else {
                wear(account, id);
                toArea(true, -38, account.id, id);
            }
        } else if (mode == 0 && !body(item) && account.worn.remove(id)) {
            account.container.add(id);
            toArea(true, -38, account.id, id);
        }
        send(34, list(account.container));
    }

    private void remove(Short id, byte source) {
        int[] item = Catalog.item(id);
        if (item != null && source == 0 && !body(item) && account.worn.remove(id)) {
            toArea(true, -38, account.id, id);
        } else if (source == 1) {
            account.container.remove(id);
        }
        send(34, list(account.container));
    }

    /** Takes the price (currency 1 money, 2 coins); the reason when it can't. */
    private String pay(int[] item, int currency) {
        int price = item == null ? 0 : item[currency == 2 ? 4 : 3];
        if (price <= 0) {
            return "This is not for sale.";
        }
        if ((currency == 2 ? account.coins : account.money) < price) {
            return currency == 2 ? "Not enough coins." : "Not enough money.";
        }
        if (currency == 2) {
            account.coins -= price;
        } else {
            account.money -= price;
        }
        return null;
    }

    private void buy(int id, int currency) {
        int[] item = Catalog.item(id);
        String error = pay(item, currency);
        if (error != null) {
            send(26, false, error);
            return;
        }
        wear(account, (short) id);
        send(24, (short) id, currency == 2 ? account.coins : account.money, (byte) currency,
            "You bought " + Catalog.name(id) + ".");
        toArea(false, -38, account.id, (short) id);
    }

    private void buyGift(int id) {
        for (int[] gift : Catalog.GIFTS) {
            if (gift[0] == id && account.money < gift[2]) {
                send(26, false, "Not enough money.");
            } else if (gift[0] == id) {
                account.money -= gift[2];
                account.container.add((short) id);
                send(-21, (short) id, account.money);
            }
        }
    }

    /** An item bought for another player in the area, who wears it. */
    private void giveItem(int receiverId, short itemId, byte currency) {
        Client to = near(receiverId);
        String error = to == null ? "The player is not here." : pay(Catalog.item(itemId), currency);
        int balance = currency == 2 ? account.coins : account.money;
        if (error != null) {
            send(58, account.id, receiverId, (short) -1, error, balance, currency);
            return;
        }
        wear(to.account, itemId);
        toArea(true, 58, account.id, receiverId, itemId, balance, currency);
    }

    private void friends(int command, DataInputStream in) throws IOException {
        Account other = command == 125 ? null : server.account(in.readInt());
        if (command == 125) {
            Link.Out list = new Link.Out();
            list.add("Friends", 0, (byte) 1, (byte) 0, (short) account.friends.size());
            for (int id : account.friends) {
                Account a = server.account(id);
                list.add(worn(a), a.id, (short) (a.client != null ? 6 : 7), a.name, a.client != null ? "online" : "offline");
            }
            list.add((byte) 0);
            byte[] data = list.bytes();
            send(36, "friendlist", (short) data.length, data);
        } else if (other == null || other == account) {
            send(26, false, "No such player.");
        } else if (command == 116) {
            if (other.client == null) {
                send(26, false, other.name + " is not online.");
            } else if (!account.friends.contains(other.id)) {
                other.requests.add(account.id);
                other.client.send(25, account.id, account.name, account.name + " wants to be your friend.");
            }
        } else if (command == 124) {
            account.friends.remove(other.id);
            other.friends.remove(account.id);
            send(26, true, other.name + " is no longer your friend.");
        } else if (account.requests.remove(other.id)) {
            boolean accept = in.readBoolean();
            if (accept) {
                account.friends.add(other.id);
                other.friends.add(account.id);
                send(26, true, "You and " + other.name + " are friends now.");
            }
            if (other.client != null) {
                other.client.send(26, accept, account.name + (accept ? " accepted" : " refused") + " your friend request.");
            }
        }
    }

    private void games(int command, DataInputStream in) throws IOException {
        switch (command) {
            case -106: {
                game = in.readByte();
                Link.Out out = new Link.Out();
                for (int level = 1; level <= 3; level++) {
                    int players = 0;
                    for (Table t : server.tables.values()) {
                        players += t.game == game && t.level == level ? seated(t) : 0;
                    }
                    out.add((byte) level, (byte) 0, (byte) 0, (byte) players);
                }
                send(6, out.bytes());
                return;
            }
            case -107:
                game = in.readByte();
                send(7, tables(in.readByte()));
                return;
            case 113:
                join(in.readInt(), in.readByte());
                return;
            case -19:
                in.readInt();
                boolean ready = in.readBoolean();
                if (table != null && !table.playing && table.owner != this) {
                    table.ready[seat(table)] = ready;
                    toTable(table, 16, account.id, ready);
                }
                return;
            case 112:
                room(in.readByte(), in.readUTF());
                return;
            case 84:
                in.readBoolean();
                in.readByte();
                byte from = in.readByte();
                byte to = in.readByte();
                if (table != null && table.playing && table.turn == this) {
                    toTable(table, 84, account.id, from, to);
                    table.lastMover = this;
                    table.turn = next(table, seat(table));
                    toTable(table, 19, (byte) table.level, (byte) table.number, table.turn.account.id);
                }
                return;
            default:
                // 109 (a chat report) and requests of lists this stand-in never sends
        }
    }

    private byte[] tables(int level) {
        Link.Out out = new Link.Out();
        out.add((byte) level);
        for (int n = 1; n <= 4 && server.table(game, level, n) != null; n++) {
            Table t = server.table(game, level, n);
            out.add((byte) n, (byte) (seated(t) | t.seats.length << 4), (byte) (t.playing ? 1 : 0), level * 100);
        }
        return out.bytes();
    }

    private static int seated(Table t) {
        int n = 0;
        for (Client c : t.seats) {
            n += c != null ? 1 : 0;
        }
        return n;
    }

    private int seat(Table t) {
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] == this) {
                return i;
            }
        }
        return -1;
    }

    /** The seated player after seat (round the table), or null. */
    private static Client next(Table t, int seat) {
        for (int i = 1; i <= t.seats.length; i++) {
            Client c = t.seats[(seat + i) % t.seats.length];
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** Seat record of 8 (with ready) and 12 (without): id, name, coins, worn items, team, avatar. */
    private byte[] seatRecord(Boolean ready) {
        return pack(account.id, account.name, account.coins, worn(account), 0, ready == null ? new byte[0] : pack(ready), (short) 0);
    }

    private void join(int number, byte level) {
        Table t = server.table(game, level, number);
        if (t == null || t == table) {
            return;
        }
        int free = -1;
        for (int i = t.seats.length - 1; i >= 0; i--) {
            free = t.seats[i] == null ? i : free;
        }
        if (t.playing || free < 0) {
            send(26, false, "This table is full");
            send(7, tables(level));
            return;
        }
        leaveTable();
        table = t;
        t.seats[free] = this;
        t.ready[free] = t.owner == null;
        t.owner = t.owner == null ? this : t.owner;
        Link.Out snapshot = new Link.Out();
        snapshot.add(level, (byte) number, t.owner.account.id, -1);
        for (int i = 0; i < t.seats.length; i++) {
            snapshot.add(t.seats[i] == null ? pack(-1) : t.seats[i].seatRecord(t.ready[i]));
        }
        send(8, snapshot.bytes());
        for (Client c : t.seats) {
            if (c != null && c != this) {
                c.send(12, (byte) free, seatRecord(null));
            }
        }
    }

    private void room(byte sub, String text) {
        Table t = table;
        if (t == null) {
            return;
        }
        if (sub == 1) {
            leaveTable();
        } else if (sub == 2) {
            toTable(t, 9, (byte) t.level, (byte) t.number, account.id, text);
        } else if (sub == 6 && t.playing) {
            end(t, next(t, seat(t)));
        } else if (sub == 6 && t.owner == this) {
            boolean ready = seated(t) >= 2;
            for (int i = 0; i < t.seats.length; i++) {
                ready &= t.seats[i] == null || t.ready[i];
            }
            if (!ready) {
                send(9, (byte) t.level, (byte) t.number, -1, "Everyone must be ready first.");
                return;
            }
            t.playing = true;
            t.turn = this;
            t.lastMover = null;
            toTable(t, 19, (byte) t.level, (byte) t.number, account.id);
        } else if (sub == 7 && t.playing) {
            end(t, "1".equals(text) ? t.lastMover : null);
        }
    }

    /** Ends the game: the winner (null a draw) takes the stake from each other player, then 15. */
    private static void end(Table t, Client winner) {
        int stake = t.level * 100;
        for (Client c : t.seats) {
            if (winner != null && c != null && c != winner) {
                c.account.coins -= stake;
                winner.account.coins += stake;
                toTable(t, 52, (byte) t.level, (byte) t.number, c.account.id, -stake, "loses " + stake + " Coin");
                toTable(t, 52, (byte) t.level, (byte) t.number, winner.account.id, stake, "wins " + stake + " Coin");
            }
        }
        toTable(t, 15, winner == null ? -1 : winner.account.id);
        t.playing = false;
        for (int i = 0; i < t.seats.length; i++) {
            t.ready[i] = t.seats[i] != null && t.seats[i] == t.owner;
        }
    }

    private void leaveTable() {
        Table t = table;
        if (t == null) {
            return;
        }
        int slot = seat(t);
        t.seats[slot] = null;
        t.ready[slot] = false;
        table = null;
        toTable(t, 14, account.id, slot);
        if (t.owner == this) {
            t.owner = next(t, slot);
            if (t.owner != null) {
                t.ready[t.owner.seat(t)] = true;
            }
        }
        if (t.playing && seated(t) < 2) {
            end(t, next(t, slot));
        }
    }
}
