package gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import main.Game;
import main.GameMidlet;
import unnamed.CityMenu;
import unnamed.Flags;
import unnamed.GameScreen;
import unnamed.MapScreen;
import unnamed.MenuController;
import unnamed.Session;
import unnamed.WorldState;
import veltania.microedition.Host;

public class ServerTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static DataInputStream await(Link link, int command) throws IOException {
        byte[] data;
        do {
            data = link.read();
        } while (link.command != command);
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    @Test
    public void copyBRegistersEntersTheCityMapAndMeetsTheOtherAccount() throws Exception {
        Host.start();
        if (Game.canvas == null) {
            new Game();
        }
        Game.setMetrics(240, 160);
        while (Game.dialog != null) {
            Game.closeDialog();
        }
        GameServer server = GameServer.start(0, 0);
        Socket socket = new Socket("127.0.0.1", server.gamePort());
        socket.setSoTimeout(10000);
        try {
            // the other account, frame by frame: a new name logs in, gets a character, joins Down Town
            Link bob = new Link(socket);
            bob.key(bob.read(), 1);
            bob.send(100, Client.pack("bob", "pw"));
            DataInputStream login = await(bob, 1);
            assertTrue(login.readBoolean());
            int bobId = login.readInt();
            bob.send(102, new byte[] {2});
            bob.send(118, new byte[] {9, -1});
            await(bob, 22);

            // copy B: city list over HTTP, register, pick a gender, then Down Town on the city map
            int region = MenuController.getInstance().options[4];
            GameMidlet.cityServers[region] = new String[] {"http://127.0.0.1:" + server.httpPort() + "/cities"};
            GameMidlet.cityNames[region] = new String[0][];
            Session.getInstance().setAccount("anna", "secret", true);
            assertEquals(server.gamePort(), GameMidlet.worldPorts[region][0][0]);
            CityMenu.getInstance().handleCommand(0, -1);
            CityMenu.getInstance().handleCommand(0, -1);
            await(() -> Flags.loading);
            Game.dialog.handleKey('5');
            await(() -> Game.currentScreen == MapScreen.instance);
            GameScreen.getInstance().requestOpenScene();
            await(() -> WorldState.mapId == 9 && WorldState.findPlayer(bobId) != null);
            assertSame(GameMidlet.player, WorldState.findPlayer(GameMidlet.player.id));
            assertNotNull(WorldState.tiles);
            assertEquals(1, GameMidlet.player.gender);
            assertEquals(5, GameMidlet.player.getLook().length);
            assertEquals(100, WorldState.findPlayer(bobId).energy);
            // the newcomer's record: id, name, worn items, x, y, status, 100 - pet health, pet
            DataInputStream anna = await(bob, 51);
            assertEquals(GameMidlet.player.id, anna.readInt());
            assertEquals("anna", anna.readUTF());
            anna.skipBytes(anna.readByte() * 2 + 4);
            assertEquals(0, anna.readByte());
            assertEquals(0, anna.readByte());
            assertEquals(-1, anna.readShort());
            assertEquals(0, anna.available());
        } finally {
            GameScreen.resetGameState();
            socket.close();
            server.stop();
        }
    }
}
