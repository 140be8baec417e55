/*
 * Stand-in for the game server's side of one client connection (the server cannot be had): it
 * sends the key (-27) and the item data, then answers each request in the layouts the clients'
 * Dispatcher, ExtraPacketHandler, GameMessageHandler and RoomMoveHandler read (the command numbers
 * and layouts their request senders write), from the accounts, areas and tables it keeps, and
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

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
    private short x, y;
    private Table table;
    // the game whose rooms were asked for last; the player invited last and the accepted partner
    private int game, invited = -1, partner = -1;
    // the others in the player list (27) sent last, in its order
    private List<Account> listed = new ArrayList<>();
    // the pose played last (119 sends it + 100; 0 none) and the lucky draw's items not taken yet
    private int pose;
    private List<Short> drawn;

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
        for (Client c : area == null ? new ArrayList<Client>() : area.players) {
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

    private static final String HOTLINE = "0123456789";

    private void handle(int command, DataInputStream in) throws IOException {
        if (command == 5) { // the help's call, logged in or not: the hotline number
            send(5, HOTLINE);
        }
        if (command == 100 || command == 101) {
            login(command == 101, in.readUTF(), in.readUTF());
        }
        if (account == null) {
            return;
        }
        Client to;
        switch (command) {
            case 102: // the character: its gender, and the hair that goes with it
                byte gender = in.readByte();
                if (account.gender == 0 && (gender == 1 || gender == 2)) {
                    account.gender = gender;
                    account.worn.add((short) (102 + gender));
                    send(24, (short) (102 + gender), account.money, (byte) 1, "Welcome to Veltania, " + account.name + "!");
                    send(34, list(account.container));
                }
                break;
            case 103: // scene 8 the city map, 9 Down Town, 11 the invitation's area (or the park), else a house id
                int id = in.readInt();
                if (id == 8) {
                    leave();
                    send(20, 8, (byte) -1);
                } else if (id == 11 && partner != -1) {
                    enter(server.area("i" + Math.min(partner, account.id) + "-" + Math.max(partner, account.id), 19, 11, -1));
                } else if (id == 9 || id == 11) {
                    enter(place(id));
                }
                for (Account a : server.accounts.values()) {
                    if (a.homeId == id) {
                        enter(house(a));
                    }
                }
                break;
            case 104: // -1 from the city map's Airport: its area (20)
                if (in.readByte() < 0) {
                    enter(place(20));
                }
                break;
            case 105: // a game's lobby (61 state = its scene), or another area
                int scene = in.readInt();
                if (scene == 1 || scene == 3 || scene == 5 || scene == 21 || scene == 22) {
                    send(61, (byte) scene);
                } else {
                    enter(place(scene));
                }
                break;
            case 106: // a row of the player list sent last (its position) or a friend's id: that house
                int row = in.readInt();
                Account owner = row >= 0 && row < listed.size() ? listed.get(row) : server.account(row);
                if (owner != null) {
                    enter(house(owner));
                }
                break;
            case 118:
                enter(place(in.readByte()));
                break;
            case 107: // the player list as the player with this id sees it
                to = server.online(in.readInt());
                send(27, to == null ? list(new ArrayList<>()) : to.rows());
                break;
            case 54:
                x = in.readShort();
                y = in.readShort();
                toArea(false, 54, account.id, x, y, in.readByte(), in.readShort());
                break;
            case 55:
            case 77:
                toArea(true, 55, account.id, in.readUTF());
                break;
            case 119:
                byte emotion = in.readByte();
                pose = emotion >= 100 ? emotion - 100 : pose;
                toArea(false, 57, account.id, emotion);
                break;
            case 108:
            case 110:
                to = server.online(in.readInt());
                if (to == null) {
                    send(26, false, "The player is not online.");
                } else {
                    to.send(28, account.id, account.name, in.readUTF());
                }
                break;
            case 111:
                boolean right = account.password.equals(in.readUTF());
                account.password = right ? in.readUTF() : account.password;
                send(right ? 37 : 26, right ? "Password" : (Object) false, right ? "Your password has been changed." : "Wrong password.");
                break;
            case 59:
                action(in.readInt(), in.readShort());
                break;
            case -68: // 0 invites a player, 1 accepts its invitation: both go to area 11
                byte type = in.readByte();
                to = near(in.readInt());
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
                break;
            case 115:
                pickUp(in.readInt());
                break;
            case -101:
            case -102:
                useOrRemove(command == -101, in.readShort(), in.readByte());
                break;
            case 122:
            case 126:
                buy(in.readInt(), in.readByte() == 2 ? 2 : 1, false);
                break;
            case -21:
                buy(in.readInt(), 1, true);
                break;
            case 58:
                giveItem(in.readInt(), in.readShort(), in.readByte());
                break;
            case 116:
            case -103:
            case 124:
            case 125:
                friends(command, command == 125 ? null : server.account(in.readInt()), in);
                break;
            case 117:
            case 121:
                Account a = server.account(in.readInt());
                if (a != null) {
                    send(command == 117 ? 29 : 38, a.id, a.stats);
                }
                break;
            case 120: // the pet's mood (the owner's happiness, 0 without a pet), the owner's level and pose
                a = server.account(in.readInt());
                if (a != null) {
                    List<Short> poses = new ArrayList<>();
                    if (a.client != null && a.client.pose != 0) {
                        poses.add((short) a.client.pose);
                    }
                    send(35, a.id, (byte) (a.pet == -1 ? 0 : a.stats[3]), a.stats[0], list(poses));
                }
                break;
            case -77: // the lucky draw's item taken: id, category 99, row
                take(in.readInt(), in.readByte(), in.readByte());
                break;
            case -106:
                game = in.readByte();
                Link.Out levels = new Link.Out();
                for (int level = 1; level <= 3; level++) {
                    int l = level;
                    int players = server.tables.values().stream().filter(t -> t.game == game && t.level == l).mapToInt(Client::seated).sum();
                    levels.add((byte) level, (byte) 0, (byte) 0, (byte) players);
                }
                send(6, levels.bytes());
                break;
            case -107:
                game = in.readByte();
                send(7, tables(in.readByte()));
                break;
            case 113:
                join(in.readInt(), in.readByte());
                break;
            case -19:
                in.readInt();
                boolean ready = in.readBoolean();
                if (table != null && !table.playing && table.owner != this) {
                    table.ready[seat(table)] = ready;
                    toTable(table, 16, account.id, ready);
                }
                break;
            case 112:
                room(in.readByte(), in.readUTF());
                break;
            case 84: // a China Chess move (boolean, byte 2, from, to) of the player whose turn it is
                in.readBoolean();
                in.readByte();
                byte from = in.readByte();
                byte square = in.readByte();
                if (table != null && table.playing && table.turn == this) {
                    toTable(table, 84, account.id, from, square);
                    table.lastMover = this;
                    table.turn = next(table, seat(table));
                    toTable(table, 19, (byte) table.level, (byte) table.number, table.turn.account.id);
                }
                break;
            default:
                // 109 (a chat report) and the choices of lists this stand-in never sends
        }
    }

    /**
     * A new name registers (with 100 too); 101 with a name taken, or a wrong password, is refused.
     * An account playing on another connection is taken from it there (-69).
     */
    private void login(boolean register, String name, String password) {
        if (account != null) {
            return;
        }
        Account a = server.accounts.get(name);
        String error = name.trim().isEmpty() ? "Please enter your name." : a == null ? null
            : register ? "The name " + name + " is taken." : !a.password.equals(password) ? "Wrong password." : null;
        if (error != null) {
            send(1, false, error);
            return;
        }
        if (a != null && a.client != null) {
            Client old = a.client;
            old.leaveTable();
            old.leave();
            old.account = null;
            old.send(-69);
        }
        account = a == null ? server.register(name, password) : a;
        account.client = this;
        send(1, true, account.id, account.name, (byte) account.gender, account.money, account.coins,
            (short) account.homeId, look(account), account.stats);
        send(20, 8, (byte) -1);
        send(34, list(account.container));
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
        byte[] map = Catalog.map();
        byte[] tiles = Catalog.tiles(a.type);
        send(20, a.scene, (byte) a.houseId);
        send(21, (byte) a.type, (byte) a.houseId, (byte) Catalog.MAP_W, (short) map.length, map, (short) tiles.length,
            tiles, (byte) 0, items(a.back), (short) 0);
        send(22, (byte) a.type, (byte) 0, x, y, entities(), items(a.back), (short) 0);
        if (a.houseId != -1) { // the farm grows apples for 10 minutes from when the house was made
            send(44, Catalog.APPLE, (int) Math.max(0, 600 - (System.currentTimeMillis() - a.made) / 1000));
        }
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

    private static byte[] list(List<?> values) {
        return pack((byte) values.size(), values);
    }

    private static byte[] look(Account a) {
        return pack(list(a.worn), a.pet);
    }

    /** A player record (51, 22, 23): status 0 and the pet's health 100, sent as 100 - health. */
    private byte[] player() {
        return pack(account.id, account.name, list(account.worn), x, y, (byte) 0, (byte) 0, account.pet);
    }

    /** The others in the area (kind 0) and the map items (kind 5). */
    private byte[] entities() {
        Link.Out out = new Link.Out().add((short) (area.players.size() + area.things.size() - (area.players.contains(this) ? 1 : 0)));
        for (Client c : area.players) {
            out.add(c != this ? pack((byte) 0, c.player()) : new byte[0]);
        }
        for (Thing t : area.things) {
            out.add((byte) 5, (byte) 0, t.objectId, t.itemId, t.amount, t.x, t.y);
        }
        return out.bytes();
    }

    private static byte[] items(short[][] items) {
        Link.Out out = new Link.Out().add((short) items.length);
        for (short[] item : items) {
            out.add(item);
        }
        return out.bytes();
    }

    /** The player list of the area as this player sees it: the others. */
    private byte[] rows() {
        listed = area == null ? new ArrayList<>() : area.players.stream().filter(c -> c != this)
            .map(c -> c.account).collect(Collectors.toList());
        return list(listed.stream().map(a -> pack(a.id, (short) 6, a.name)).collect(Collectors.toList()));
    }

    /** Actions: 0 flowers, 100 approach, 101 stand beside, 102 a money gift (2.000 move to the receiver). */
    private void action(int targetId, short action) {
        Client to = near(targetId);
        String error = to == null ? "The player is not here." : action == 102 && account.money < 2000 ? "Not enough money." : null;
        if (error != null) {
            send(59, account.id, targetId, (short) -1, error);
            return;
        }
        if (action == 102) {
            account.money -= 2000;
            to.account.money += 2000;
        }
        toArea(true, 59, account.id, targetId, action, (short) (action == 102 ? 2000 : 0));
    }

    /** A map item goes into the container; a shop stand opens its shop instead. */
    private void pickUp(int objectId) {
        for (Thing t : area == null ? new ArrayList<Thing>() : new ArrayList<>(area.things)) {
            if (t.objectId != objectId) {
                continue;
            }
            if (t.itemId == Catalog.CLOTHES_SHOP) {
                List<String> names = new ArrayList<>();
                for (short id : Catalog.CLOTHES) {
                    names.add(Catalog.name(id));
                }
                send(31, (byte) 0, 1, "Clothes", (byte) Catalog.CLOTHES.length, Catalog.CLOTHES, -1, list(names), (byte) 0);
            } else if (t.itemId == Catalog.GIFT_SHOP) {
                send(30, "Gifts", (byte) 8);
            } else if (t.itemId == Catalog.LUCKY_DRAW) { // three prizes drawn at random
                List<Short> prizes = new ArrayList<>();
                for (short id : Catalog.PRIZES) {
                    prizes.add(id);
                }
                Collections.shuffle(prizes);
                drawn = prizes.subList(0, 3);
                send(31, (byte) 0, 99, "Lucky Draw", list(drawn), -1,
                    list(drawn.stream().map(Catalog::name).collect(Collectors.toList())), (byte) 0);
            } else {
                account.container.add(t.itemId);
                toArea(true, 42, objectId, --t.amount);
                if (t.amount <= 0) {
                    area.things.remove(t);
                }
                send(26, false, "You picked up: " + Catalog.name(t.itemId));
                send(34, list(account.container));
            }
        }
    }

    /** Wears the item; a worn one of its type goes into the container. */
    private static void wear(Account a, short id) {
        for (Short w : new ArrayList<>(a.worn)) {
            if (Catalog.item(w)[1] == Catalog.item(id)[1]) {
                a.worn.remove(w);
                a.container.add(w);
            }
        }
        a.worn.add(id);
    }

    /**
     * Use (-101) mode 1 wears a container item (an apple is eaten), mode 0 takes a worn item off;
     * remove (-102) drops a worn (0) or container (1) item. Body, eyes and hair stay on; a pet (type -1)
     * is the account's pet rather than worn.
     */
    private void useOrRemove(boolean use, Short id, byte mode) {
        int[] item = Catalog.item(id);
        boolean body = item == null || item[1] == 30 || item[1] == 40 || item[1] == 50;
        if (use && mode == 1 && item != null && account.container.remove(id)) {
            if (item[1] == 70) {
                account.stats[2] = (short) Math.min(100, account.stats[2] + 10);
                send(29, account.id, account.stats);
            } else if (item[1] == -1) { // a pet follows the avatar; the one it replaces goes back
                if (account.pet != -1) {
                    account.container.add(account.pet);
                }
                account.pet = id;
                toArea(true, -38, account.id, id);
            } else {
                wear(account, id);
                toArea(true, -38, account.id, id);
            }
        } else if (mode == 0 && !body && (account.worn.remove(id) || id == account.pet)) {
            account.pet = id == account.pet ? -1 : account.pet;
            if (use) {
                account.container.add(id);
            }
            toArea(true, -38, account.id, id);
        } else if (!use && mode == 1) {
            account.container.remove(id);
        }
        send(34, list(account.container));
    }

    /** Takes the price (currency 1 money, 2 coins); the reason when it can't. */
    private String pay(int[] item, int currency) {
        int price = item == null ? 0 : item[currency == 2 ? 4 : 3];
        if (price <= 0 || (currency == 2 ? account.coins : account.money) < price) {
            return price <= 0 ? "This is not for sale." : currency == 2 ? "Not enough coins." : "Not enough money.";
        }
        account.coins -= currency == 2 ? price : 0;
        account.money -= currency == 2 ? 0 : price;
        return null;
    }

    /** An item bought (122, 126) is worn; one of the catalogue's (-21) goes into the container. */
    private void buy(int id, int currency, boolean gift) {
        String error = pay(Catalog.item(id), currency);
        if (error != null) {
            send(26, false, error);
        } else if (gift) {
            account.container.add((short) id);
            send(-21, (short) id, account.money);
            send(34, list(account.container));
        } else {
            wear(account, (short) id);
            send(24, (short) id, currency == 2 ? account.coins : account.money, (byte) currency, "You bought " + Catalog.name(id) + ".");
            toArea(false, -38, account.id, (short) id);
            send(34, list(account.container));
        }
    }

    /** A lucky draw's item (row of the list drawn last) goes into the container for its money price, once. */
    private void take(int id, byte category, byte row) {
        if (category != 99 || drawn == null || row < 0 || row >= drawn.size() || drawn.get(row) != id) {
            send(26, false, "This draw is over.");
            return;
        }
        String error = pay(Catalog.item(id), 1);
        if (error != null) {
            send(26, false, error);
            return;
        }
        drawn = null;
        account.container.add((short) id);
        send(-21, (short) id, account.money);
        send(34, list(account.container));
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

    /**
     * 116 asks other for friendship, -103 answers its request, 124 ends one (answered with the fresh list),
     * 125 the list (its one option: remove).
     */
    private void friends(int command, Account other, DataInputStream in) throws IOException {
        if (command == 125) {
            Link.Out list = new Link.Out().add("Friends", 0, (byte) 1, (byte) 0, (short) account.friends.size());
            for (int id : account.friends) {
                Account a = server.account(id);
                list.add(list(a.worn), a.id, (short) (a.client != null ? 6 : 7), a.name, a.client != null ? "online" : "offline");
            }
            byte[] data = list.add((byte) 1, (byte) 1, "remove friend").bytes();
            send(36, "friendlist", (short) data.length, data);
        } else if (other == null || other == account) {
            send(26, false, "No such player.");
        } else if (command == 116 && other.client == null) {
            send(26, false, other.name + " is not online.");
        } else if (command == 116 && !account.friends.contains(other.id)) {
            other.requests.add(account.id);
            other.client.send(25, account.id, account.name, account.name + " wants to be your friend.");
        } else if (command == 124) {
            account.friends.remove(other.id);
            other.friends.remove(account.id);
            send(26, true, other.name + " is no longer your friend.");
            friends(125, null, in);
            if (other.client != null) {
                other.client.send(26, true, account.name + " is no longer your friend.");
            }
        } else if (command == -103 && account.requests.remove(other.id)) {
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

    /** Command 7: the level, then per table its number, players | seats << 4, running flag, stake. */
    private byte[] tables(int level) {
        Link.Out out = new Link.Out().add((byte) level);
        for (int n = 1; n <= 4 && server.table(game, level, n) != null; n++) {
            Table t = server.table(game, level, n);
            out.add((byte) n, (byte) (seated(t) | t.seats.length << 4), (byte) (t.playing ? 1 : 0), level * 100);
        }
        return out.bytes();
    }

    private static int seated(Table t) {
        return (int) Arrays.stream(t.seats).filter(c -> c != null).count();
    }

    private int seat(Table t) {
        return Arrays.asList(t.seats).indexOf(this);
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
        return pack(account.id, account.name, account.coins, list(account.worn), 0, ready == null ? new byte[0] : pack(ready), (short) 0);
    }

    /** Sits at the table (the first there owns it): the snapshot (8) here, the newcomer (12) there. */
    private void join(int number, byte level) {
        Table t = server.table(game, level, number);
        int free = -1;
        for (int i = t == null ? -1 : t.seats.length - 1; i >= 0; i--) {
            free = t.seats[i] == null ? i : free;
        }
        if (t == null || t == table || t.playing || free < 0) {
            send(26, false, "This table is full");
            send(7, tables(level));
            return;
        }
        leaveTable();
        table = t;
        t.seats[free] = this;
        t.ready[free] = t.owner == null;
        t.owner = t.owner == null ? this : t.owner;
        Link.Out snapshot = new Link.Out().add(level, (byte) number, t.owner.account.id, -1);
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

    /** 1 leaves, 2 chats, 6 starts (the owner, the unready kicked out) or resigns, 7 reports the end ("1" the mover won). */
    private void room(byte sub, String text) {
        Table t = table;
        if (t == null) {
            return;
        }
        boolean start = sub == 6 && t.owner == this && !t.playing && seated(t) >= 2;
        for (int i = 0; start && i < t.seats.length; i++) {
            if (t.seats[i] != null && !t.ready[i]) { // not ready when the owner starts: kicked out (11)
                toTable(t, 11, (byte) t.level, (byte) t.number, t.seats[i].account.id);
                t.seats[i].table = null;
                t.seats[i] = null;
            }
        }
        if (sub == 1) {
            leaveTable();
        } else if (sub == 2) {
            toTable(t, 9, (byte) t.level, (byte) t.number, account.id, text);
        } else if (sub == 6 && t.playing) {
            end(t, next(t, seat(t)));
        } else if (sub == 6 && t.owner == this && !start) {
            send(9, (byte) t.level, (byte) t.number, -1, "Wait for another player.");
        } else if (sub == 6 && start && seated(t) >= 2) {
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

    /** Leaves the table (14 to the others): the owner role passes on, a game short of players ends. */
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
