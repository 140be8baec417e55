/*
 * Tests the world model and its message handlers: walking along paths and by held keys, where
 * moves are allowed, gifts, trades and actions, pets, one-shot actions, worn items, entity lookup
 * and drawing order, camera focus, map items, the city and game maps, bubble wrapping and the
 * password-change check. Incoming server messages are built with a DataOutputStream and passed to
 * the dispatcher as they would arrive. Before each test the direction keys are released and the
 * area, the entity list, the current and selected players, the map and house ids, the own player
 * and the item table are all reset. Most tests then step players or the camera frame by frame and
 * check positions and states.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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
        // Releases '2', '4', '6' and '8', so a test that fails while holding one doesn't leave its
        // player walking.
        for (char key = '2'; key <= '8'; key += 2) {
            Game.canvas.invokeKeyReleased(key);
        }
        Game.resetArea();
        WorldState.entities.removeAllElements();
        WorldState.current = null;
        WorldState.mapId = -1;
        WorldState.houseId = -1;
        GameScreen.selectedFriend = null;
        GameMidlet.player = new Player();
        // An empty item table, so only items a test adds can be found.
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

    /**
     * One update() per frame, so counts can be checked against the frame constants.
     */
    private static void frames(Player player, int count) {
        for (int i = 0; i < count; i++) {
            player.update();
        }
    }

    @Test
    public void pathNodesAreWalkedInOrderAndTheLastFacingIsKept() {
        Player walker = player(1, 0, 0);
        // Each Point gives x, y and the facing for that leg.
        walker.path.addElement(new Point(9, 0, 0));
        walker.path.addElement(new Point(9, 12, SpriteTransform.MIRROR));
        // The first leg is done after three frames. Four more reach y 12, and one further update
        // stops the walk with the last leg's facing kept.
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
        // Outside scenes 9 and 11 a move request is ignored, leaving the target at 0.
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
        // The tiles form one row of three cells. A stride right from x 20 lands on free ground, so
        // the target moves by STRIDE.
        WorldState.tiles = new short[]{80, 80, 7};
        WorldState.mapWidth = 3;
        WorldState.mapHeight = 1;
        GameMidlet.sceneId = 9;
        Player self = GameMidlet.player;
        self.setPosition(20, 12);
        Game.canvas.invokeKeyPressed('6');
        self.tick();
        assertEquals(20 + Player.STRIDE, self.target.x);
        self.setPosition(40, 12);
        // From x 40 the stride would enter the third cell, which is not free, so the target stays
        // put.
        self.tick();
        Game.canvas.invokeKeyReleased('6');
        assertEquals(40, self.target.x);
    }

    @Test
    public void theReceiverOfAnItemGiftWearsItWhenTheInteractionEnds() {
        ItemDb.items = new Sprite[]{item(500, 20)};
        Player receiver = player(2, 10, 10);
        receiver.state = 8;
        receiver.giftId = 500;
        // State 8 with a gift lasts INTERACTION_FRAMES. Only on the last frame does the player go
        // back to state 0 and wear item 500.
        frames(receiver, Player.INTERACTION_FRAMES - 1);
        assertEquals(8, receiver.state);
        assertTrue(receiver.items.isEmpty());
        receiver.update();
        assertEquals(0, receiver.state);
        assertEquals(500, ((ItemEntry) receiver.items.elementAt(0)).itemId);
    }

    private static void dispatch(int command, ByteArrayOutputStream bytes) {
        // The buffer is reset after each send, so one stream can build message after message.
        Dispatcher.getInstance().onMessage(new Message((byte) command, bytes.toByteArray()));
        bytes.reset();
    }

    @Test
    public void tradeAndGiftResultsShowTheRefusalOrStartTheInteraction() throws Exception {
        ItemDb.items = new Sprite[]{item(500, 20)};
        GameMidlet.sceneId = 9;
        Player me = player(1, 100, 50);
        GameMidlet.player = me;
        Player bob = player(2, 160, 50);
        WorldState.entities.addElement(me);
        WorldState.entities.addElement(bob);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Command 58 carries two player ids and an item id. With -1 the UTF text is a refusal,
        // shown as a MessageDialog, and no one starts interacting.
        out.writeInt(1);
        out.writeInt(2);
        out.writeShort(-1);
        out.writeUTF("no money");
        out.writeInt(0);
        out.writeByte(1);
        dispatch(58, bytes);
        assertTrue(Game.dialog instanceof MessageDialog);
        Game.closeDialog();
        assertEquals(0, bob.state);
        // my gift of item 500: my new balance, and I walk up beside bob, who gets it
        out.writeInt(1);
        out.writeInt(2);
        out.writeShort(500);
        out.writeInt(700);
        out.writeByte(1);
        dispatch(58, bytes);
        assertEquals(700, me.balances[0]);
        assertEquals(9, me.state);
        assertEquals(8, bob.state);
        assertEquals(500, bob.giftId);
        assertEquals(145, me.target.x);
        // an action (59): a refusal shows, flowers (0) make both busy
        me.state = bob.state = 0;
        out.writeInt(2);
        out.writeInt(1);
        out.writeShort(-1);
        out.writeUTF("busy");
        dispatch(59, bytes);
        assertTrue(Game.dialog instanceof MessageDialog);
        Game.closeDialog();
        // Command 59 with action 0 puts both players in state -3.
        out.writeInt(2);
        out.writeInt(1);
        out.writeShort(0);
        out.writeShort(0);
        dispatch(59, bytes);
        assertEquals(-3, me.state);
        assertEquals(-3, bob.state);
    }

    @Test
    public void aPetComesWithItsOwnerFollowsItAndLeavesWithIt() throws Exception {
        WorldState.mapWidth = 30;
        WorldState.mapHeight = 20;
        GameMidlet.player.setPosition(100, 100);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // block D: the pet's sprite (type -1, no prices, no parent, level 1, no frame)
        out.writeShort(1);
        out.writeShort(800);
        out.writeUTF("Kitten");
        out.write(new byte[] {-1, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, 0, 1, -1, -1, 0});
        dispatch(-40, bytes);
        out.writeInt(2);
        out.writeUTF("bob");
        // nothing worn, x, y, status, pet health full, pet 800
        out.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 3, 32});
        // Command 51 adds bob. His pet appears as sprite 2, within 45 of (100, 100).
        dispatch(51, bytes);
        CompanionSprite pet = WorldState.findSprite(2);
        assertTrue(MathUtil.distance(pet.posX, pet.posY, 100, 100) <= 45);
        out.writeInt(2);
        // bob's first position, (300, 100)
        out.write(new byte[] {1, 44, 0, 100, 0, 0, 0});
        // Command 54 moves bob. After 600 camera updates the pet has followed to within 40 of his
        // new position.
        dispatch(54, bytes);
        for (int i = 0; i < 600; i++) {
            Camera.getInstance().update();
        }
        assertTrue(MathUtil.distance(pet.posX, pet.posY, 300, 100) < 40);
        out.writeInt(2);
        // Command 53 removes bob, and his pet goes with him.
        dispatch(53, bytes);
        assertNull(WorldState.findSprite(2));
    }

    @Test
    public void aOneShotActionFallsBackToTheLastAction() {
        Player dancer = player(3, 0, 0);
        dancer.setAction(11);
        // A one-shot action holds for ACTION_FRAMES, then falls back to 0 on the next update.
        frames(dancer, Player.ACTION_FRAMES);
        assertEquals(11, dancer.action);
        dancer.update();
        assertEquals(0, dancer.action);
    }

    @Test
    public void wearingReplacesTheItemOfTheSameTypeAndTheLookIsLayeredByType() {
        // Items 1 and 2 share type 20, while item 3 is type 10.
        ItemDb.items = new Sprite[]{item(1, 20), item(2, 20), item(3, 10)};
        Player wearer = new Player();
        wearer.addEntry(new ItemEntry((short) 1));
        wearer.addEntry(new ItemEntry((short) 3));
        // Giving item 2 replaces item 1 of the same type, leaving two entries.
        wearer.giveEntry(new ItemEntry((short) 2));
        assertNull(ItemDb.findEntryOf(wearer.items, 1));
        assertEquals(2, wearer.items.size());
        // The rebuilt look is ordered by type, so item 3 (type 10) comes before item 2 (type 20).
        wearer.rebuildSprite();
        assertEquals(3, wearer.getLook()[0].id);
        assertEquals(2, wearer.getLook()[1].id);
    }

    @Test
    public void findPlayerSkipsOtherEntitiesAndSortPutsNearerOnesLater() {
        // The map item is placed with id 7, the same id as player a. findPlayer must still return
        // the player.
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
        // Sorting orders entities by y: b (y 10), then a and c (y 20) in the order they were
        // added, then the item (y 30).
        WorldState.sort(WorldState.drawList);
        assertSame(b, WorldState.entities.elementAt(0));
        assertSame(a, WorldState.entities.elementAt(1));
        assertSame(c, WorldState.entities.elementAt(2));
        assertSame(item, WorldState.entities.elementAt(3));
    }

    @Test
    public void theNearestPlayerInRangeIsFocusedAndSelectedUntilItWalksAwayOrIsRemoved() {
        GameMidlet.player.setPosition(100, 100);
        Player near = player(2, 120, 100);
        // far is one step beyond FOCUS_RANGE. near is 20 px away, so near is focused and selected.
        Player far = player(3, 100, 100 + Camera.FOCUS_RANGE + 1);
        WorldState.entities.addElement(far);
        WorldState.entities.addElement(near);
        Camera.getInstance().update();
        assertSame(near, WorldState.current);
        assertSame(near, GameScreen.selectedFriend);
        // Moving near out of range clears both the focus and the selection.
        near.setPosition(100 + Camera.FOCUS_RANGE + 20, 100);
        Camera.getInstance().update();
        assertNull(WorldState.current);
        assertNull(GameScreen.selectedFriend);
        near.setPosition(120, 100);
        Camera.getInstance().update();
        // Removing the player must also clear the selection on the next camera update.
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
        // Amount 2 only updates the item, while amount 0 removes it from the world.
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
        // The map file has 26 rows of 34 cells, read in reading order. Each AREA_CELL gets the
        // next pin number and every other cell gives -1; the pin count must equal the number of
        // area names.
        for (int i = 0; i < 26 * 34; i++) {
            int expected = in.read() == MapScreen.AREA_CELL ? pins++ : -1;
            assertEquals(expected, map.pinAt(i % 34, i / 34));
        }
        assertEquals(StringTable.areaNames.length, pins);
    }

    @Test
    public void aTapOnAGameNameOnTheGameMapsPicksThatGame() {
        WorldState.mapId = 10;
        // Coordinates are scaled by Config.scale. On map 10 the point picks game 2 at y 60 and
        // nothing at y 200, and on map 11 the same point picks nothing.
        assertEquals(2, Player.gameAt((227 + 72 * 2) * Config.scale, 60 * Config.scale));
        assertEquals(-1, Player.gameAt((227 + 72 * 2) * Config.scale, 200 * Config.scale));
        WorldState.mapId = 11;
        assertEquals(-1, Player.gameAt((227 + 72 * 2) * Config.scale, 60 * Config.scale));
    }

    @Test
    public void aSpeechBubbleWrapsAtWordsWithinItsWidth() {
        SpeechBubble bubble = new SpeechBubble(10, "one two three four five six seven eight nine ten eleven twelve", (byte) 0);
        // The text is split only between words, and no line may be wider than 90 scaled pixels.
        assertTrue(bubble.lines.length > 1);
        for (int i = 0; i < bubble.lines.length; i++) {
            assertTrue(Game.font.stringWidth(bubble.lines[i]) <= 90 * Config.scale);
        }
    }

    @Test
    public void aNewPasswordEqualToTheOldOneIsRefused() {
        // The fields are old, new and confirmation. A new password equal to the old one is
        // refused, and so is a confirmation that differs.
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
