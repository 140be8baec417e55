package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

public class WorldTest {

    @BeforeClass
    public static void device() {
        Host.start();
        if (Game.canvas == null) {
            new Game();
        }
        Game.setMetrics(240, 320);
    }

    @Before
    public void clean() {
        for (char key = '2'; key <= '8'; key += 2) {
            Game.canvas.keyReleasez(key);
        }
        Game.resetArea();
        WorldState.entities.removeAllElements();
        WorldState.current = null;
        WorldState.mapId = -1;
        WorldState.houseId = -1;
        GameScreen.selectedFriend = null;
        GameMidlet.player = new Player();
        ItemDb.items = new Sprite[0];
    }

    private static TileSprite item(int id, int type) {
        TileSprite item = new TileSprite();
        item.id = (short) id;
        item.type = (byte) type;
        return item;
    }

    private static Player player(int id, int x, int y) {
        Player player = new Player();
        player.id = id;
        player.setPosition(x, y);
        return player;
    }

    private static void frames(Player player, int count) {
        for (int i = 0; i < count; i++) {
            player.update();
        }
    }

    @Test
    public void pathNodesAreWalkedInOrderAndTheLastFacingIsKept() {
        Player walker = player(1, 0, 0);
        walker.path.addElement(new Point(9, 0, 0));
        walker.path.addElement(new Point(9, 12, SpriteTransform.MIRROR));
        frames(walker, 3);
        assertEquals(9, walker.posX);
        assertEquals(0, walker.posY);
        frames(walker, 4);
        assertEquals(12, walker.posY);
        walker.update();
        assertFalse(walker.moving);
        assertEquals(SpriteTransform.MIRROR, walker.transform);
    }

    @Test
    public void movesAreTakenOnlyInScenes9And11() {
        Player self = GameMidlet.player;
        GameMidlet.sceneId = 8;
        GameScreen.moveTo(50, 60, 0, 0);
        assertEquals(0, self.target.x);
        GameMidlet.sceneId = 11;
        GameScreen.moveTo(50, 60, 0, 0);
        assertEquals(50, self.target.x);
        assertEquals(60, self.target.y);
    }

    @Test
    public void aHeldKeyWalksAStrideOntoFreeGroundOnly() {
        WorldState.tiles = new short[]{80, 80, 7};
        WorldState.mapWidth = 3;
        WorldState.mapHeight = 1;
        GameMidlet.sceneId = 9;
        Player self = GameMidlet.player;
        self.setPosition(20, 12);
        Game.canvas.keyPressez('6');
        self.tick();
        assertEquals(20 + Player.STRIDE, self.target.x);
        self.setPosition(40, 12);
        self.tick();
        Game.canvas.keyReleasez('6');
        assertEquals(40, self.target.x);
    }

    @Test
    public void theReceiverOfAnItemGiftWearsItWhenTheInteractionEnds() {
        ItemDb.items = new Sprite[]{item(500, 20)};
        Player receiver = player(2, 10, 10);
        receiver.state = 8;
        receiver.giftId = 500;
        frames(receiver, Player.INTERACTION_FRAMES - 1);
        assertEquals(8, receiver.state);
        assertTrue(receiver.items.isEmpty());
        receiver.update();
        assertEquals(0, receiver.state);
        assertEquals(500, ((ItemEntry) receiver.items.elementAt(0)).itemId);
    }

    @Test
    public void aOneShotActionFallsBackToTheLastAction() {
        Player dancer = player(3, 0, 0);
        dancer.setAction(11);
        frames(dancer, Player.ACTION_FRAMES);
        assertEquals(11, dancer.action);
        dancer.update();
        assertEquals(0, dancer.action);
    }

    @Test
    public void wearingReplacesTheItemOfTheSameTypeAndTheLookIsLayeredByType() {
        ItemDb.items = new Sprite[]{item(1, 20), item(2, 20), item(3, 10)};
        Player wearer = new Player();
        wearer.addEntry(new ItemEntry((short) 1));
        wearer.addEntry(new ItemEntry((short) 3));
        wearer.giveEntry(new ItemEntry((short) 2));
        assertNull(ItemDb.findEntryOf(wearer.items, 1));
        assertEquals(2, wearer.items.size());
        wearer.rebuildSprite();
        assertEquals(3, wearer.getLook()[0].id);
        assertEquals(2, wearer.getLook()[1].id);
    }

    @Test
    public void findPlayerSkipsOtherEntitiesAndSortPutsNearerOnesLater() {
        MapItem item = new MapItem((byte) 0, (short) 9, 1);
        item.place(7, (short) 0, (short) 30);
        Player a = player(7, 0, 20);
        Player b = player(8, 0, 10);
        Player c = player(9, 0, 20);
        WorldState.entities.addElement(item);
        WorldState.entities.addElement(a);
        WorldState.entities.addElement(b);
        WorldState.entities.addElement(c);
        assertSame(a, WorldState.findPlayer(7));
        assertNull(WorldState.findPlayer(6));
        WorldState.sort(WorldState.drawList);
        assertSame(b, WorldState.entities.elementAt(0));
        assertSame(a, WorldState.entities.elementAt(1));
        assertSame(c, WorldState.entities.elementAt(2));
        assertSame(item, WorldState.entities.elementAt(3));
    }

    @Test
    public void theNearestPlayerInRangeIsFocusedAndSelectedAndLeavesWhenRemoved() {
        GameMidlet.player.setPosition(100, 100);
        Player near = player(2, 120, 100);
        Player far = player(3, 100, 100 + Camera.FOCUS_RANGE + 1);
        WorldState.entities.addElement(far);
        WorldState.entities.addElement(near);
        Camera.getInstance().update();
        assertSame(near, WorldState.current);
        assertSame(near, GameScreen.selectedFriend);
        GameScreen.removePlayer(2);
        Camera.getInstance().update();
        assertNull(WorldState.findPlayer(2));
        assertNull(GameScreen.selectedFriend);
    }

    @Test
    public void aMapItemLeavesWhenNoneIsLeft() {
        MapItem item = new MapItem((byte) 0, (short) 9, 5);
        item.place(4, (short) 10, (short) 10);
        WorldState.entities.addElement(item);
        GameScreen.updateWorldItem(4, 2);
        assertEquals(2, item.amount);
        assertTrue(WorldState.entities.contains(item));
        GameScreen.updateWorldItem(4, 0);
        assertFalse(WorldState.entities.contains(item));
    }

    @Test
    public void theCityMapPinsAreTheCellsOf69InReadingOrder() throws Exception {
        GameMidlet.player.gender = 1;
        GameScreen.getInstance().active = true;
        GameScreen.getInstance().openCityMap();
        MapScreen map = MapScreen.getInstance();
        assertSame(map, Game.currentScreen);
        InputStream in = WorldTest.class.getResourceAsStream(StringTable.getQualitySuffix() + "/citiMap");
        int pins = 0;
        for (int i = 0; i < 26 * 34; i++) {
            int expected = in.read() == MapScreen.AREA_CELL ? pins++ : -1;
            assertEquals(expected, map.pinAt(i % 34, i / 34));
        }
        assertEquals(StringTable.areaNames.length, pins);
    }

    @Test
    public void aTapOnAGameNameOnTheGameMapsPicksThatGame() {
        WorldState.mapId = 10;
        assertEquals(2, Player.gameAt((227 + 72 * 2) * Config.scale, 60 * Config.scale));
        assertEquals(-1, Player.gameAt((227 + 72 * 2) * Config.scale, 200 * Config.scale));
        WorldState.mapId = 11;
        assertEquals(-1, Player.gameAt((227 + 72 * 2) * Config.scale, 60 * Config.scale));
    }

    @Test
    public void aSpeechBubbleWrapsAtWordsWithinItsWidth() {
        SpeechBubble bubble = new SpeechBubble(10, "one two three four five six seven eight nine ten eleven twelve", (byte) 0);
        assertTrue(bubble.lines.length > 1);
        for (int i = 0; i < bubble.lines.length; i++) {
            assertTrue(Game.font.stringWidth(bubble.lines[i]) <= 90 * Config.scale);
        }
    }

    @Test
    public void aNewPasswordEqualToTheOldOneIsRefused() {
        assertFalse(GameScreen.validatePasswords(fields("abc", "abc", "abc")));
        assertFalse(GameScreen.validatePasswords(fields("old", "new", "nex")));
        assertTrue(GameScreen.validatePasswords(fields("old", "new", "new")));
    }

    private static InputField[] fields(String a, String b, String c) {
        String[] texts = {a, b, c};
        InputField[] fields = new InputField[3];
        for (int i = 0; i < 3; i++) {
            fields[i] = new InputField();
            fields[i].setText(texts[i]);
        }
        return fields;
    }
}
