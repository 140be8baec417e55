/*
 * JUnit tests for item, shop, gift, chat and friend-notice actions, checked through the requests
 * they put in the connection's SendQueue. clean closes dialogs, empties that queue, installs a
 * Player with id ME (7), clears the selected friend and loads three items, ids 12, 13 and 14 with
 * types 20, 50 and 10. request demands exactly one queued message, checks its command and returns
 * a reader over its body, so each test reads the fields in the order the action wrote them;
 * confirm answers the open dialog with -6. Chat tests drive ChatScreen and ChatTab directly,
 * either through Dispatcher message 28 or by adding tabs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import veltania.microedition.Host;

public class ItemsTest {

    private static final int ME = 7;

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
        while (Game.dialog != null) {
            Game.closeDialog();
        }
        queue().clear();
        GameMidlet.player = new Player();
        GameMidlet.player.id = ME;
        GameScreen.selectedFriend = null;
        ItemDb.items = new Sprite[] {item(12, 20), item(13, 50), item(14, 10)};
    }

    private static TileSprite item(int id, int type) {
        TileSprite item = new TileSprite();
        item.id = (short) id;
        item.type = (byte) type;
        item.name = "item" + id;
        return item;
    }

    private static SendQueue queue() {
        return NetworkConnection.getSendQueue(NetworkConnection.getInstance());
    }

    /**
     * queue is private in SendQueue, so reflection reads it.
     */
    private static Vector sent() throws Exception {
        Field field = SendQueue.class.getDeclaredField("queue");
        field.setAccessible(true);
        return (Vector) field.get(queue());
    }

    /** The only request queued since clean(), with its command checked. */
    private static DataInputStream request(int command) throws Exception {
        assertEquals(1, sent().size());
        Message message = (Message) sent().elementAt(0);
        assertEquals(command, message.command);
        return new DataInputStream(new ByteArrayInputStream(message.getData()));
    }

    private static void confirm() {
        Game.dialog.handleKey(-6);
    }

    @Test
    public void containerItemIsUsedOnlyAfterTheConfirm() throws Exception {
        // The first execute only opens a confirm, and nothing is queued until -6, which sends -101
        // with item 12 and the byte 1.
        new ItemMoveCallback(null, new ItemEntry((short) 12), ME, 1, 0).execute();
        assertTrue(sent().isEmpty());
        confirm();
        DataInputStream in = request(-101);
        assertEquals(12, in.readShort());
        assertEquals(1, in.readByte());
    }

    @Test
    public void wornBodyPartsAndOtherPlayersItemsDoNotMove() throws Exception {
        // Item 13 (type 50) owned by ME and item 12 owned by ME + 1 must each leave no dialog
        // open.
        new ItemMoveCallback(null, new ItemEntry((short) 13), ME, 0, 0).execute();
        new ItemMoveCallback(null, new ItemEntry((short) 12), ME + 1, 1, 0).execute();
        assertNull(Game.dialog);
    }

    @Test
    public void removeTakesTheFocusedRowOnlyWhenItBelongsToTheList() throws Exception {
        // items holds only worn (14), while the tab's row 0 carries pet (12) and row 1 carries
        // worn.
        ItemEntry worn = new ItemEntry((short) 14);
        ItemEntry pet = new ItemEntry((short) 12);
        Vector items = new Vector();
        items.addElement(worn);
        Vector rows = new Vector();
        rows.addElement(new ItemMenuItem(null, null, null, pet, 0, 0));
        rows.addElement(new ItemMenuItem(null, null, null, worn, 1, 0));
        ItemPickerScreen.getInstance().setTabs(new String[] {"Wearing"}, new Vector[] {rows}, null);
        RemoveCallback remove = new RemoveCallback(null, items, 0, 0);

        // With row 0 focused, pet is not in items and nothing opens; with row 1 the confirm
        // appears, and -6 sends -102 with 14 and the byte 0.
        ItemPickerScreen.selectedIndex = 0;
        remove.execute();
        assertNull(Game.dialog);

        ItemPickerScreen.selectedIndex = 1;
        remove.execute();
        confirm();
        DataInputStream in = request(-102);
        assertEquals(14, in.readShort());
        assertEquals(0, in.readByte());
    }

    @Test
    public void shopRowConfirmsItsLabelOrOffersTheItemsOwnPrices() throws Exception {
        Sprite shirt = ItemDb.findItem(12);
        shirt.prices = new int[] {100, 5};
        // With -1 and no label array, execute opens a ListDialog of the item's prices and queues
        // nothing once it is closed.
        new ShopAction(null, shirt, null, 2, 5, -1, null).execute();
        assertTrue(Game.dialog instanceof ListDialog);
        Game.closeDialog();
        assertTrue(sent().isEmpty());

        // With 30 and a label array a confirm opens instead, and -6 sends -77 with the id as an
        // int, then 5 and 2.
        new ShopAction(null, shirt, null, 2, 5, 30, new String[] {"a", "b", "Take it for 30?"}).execute();
        confirm();
        DataInputStream in = request(-77);
        assertEquals(12, in.readInt());
        assertEquals(5, in.readByte());
        assertEquals(2, in.readByte());
    }

    @Test
    public void giftIsBoughtForTheSelectedPlayerInTheChosenCurrency() throws Exception {
        Player friend = new Player();
        friend.id = 99;
        GameScreen.selectedFriend = friend;
        // No confirm is answered, so the request must be queued at once: 58 with the selected
        // player's id 99, item 14 and the byte 2.
        new GiftCoinsCallback(null, (TileSprite) ItemDb.findItem(14)).execute();
        DataInputStream in = request(58);
        assertEquals(99, in.readInt());
        assertEquals(14, in.readShort());
        assertEquals(2, in.readByte());
        GameScreen.selectedFriend = null;
    }

    // The popup's "send gift" row lists the gift items, then the two money cells (10.000, 2.000).
    @Test
    public void theSecondMoneyGiftCellSendsItsActionToTheSelectedPlayer() throws Exception {
        Player friend = new Player();
        friend.id = 99;
        GameScreen.selectedFriend = friend;
        Game.currentScreen = GameScreen.getInstance();
        GameScreen.getInstance().buildGiftMenu();
        // Selecting cell 1 with false does not run it; command 1 then sends 59 with id 99 and the
        // short 102.
        ItemPickerScreen.getInstance().setSelected(1, false);
        ItemPickerScreen.getInstance().handleCommand(1, -1);
        DataInputStream in = request(59);
        assertEquals(99, in.readInt());
        assertEquals(102, in.readShort());
    }

    private static ChatTab privateMessage(int from, String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Message 28 body: sender id, name, text; the tab is found by scanning getTab until it
        // returns null, and null is returned if no tab has that user id.
        out.writeInt(from);
        out.writeUTF(name);
        out.writeUTF(text);
        Dispatcher.getInstance().onMessage(new Message((byte) 28, bytes.toByteArray()));
        ChatScreen chat = ChatScreen.getInstance();
        for (int i = 0; chat.getTab(i) != null; i++) {
            if (chat.getTab(i).userId == from) {
                return chat.getTab(i);
            }
        }
        return null;
    }

    @Test
    public void privateMessagesGatherInTheSendersTabAndAdminsTabTakesNoAnswer() throws Exception {
        privateMessage(44, "bob", "hi");
        ChatTab bob = privateMessage(44, "bob", "there");
        // Two messages from id 44 share one tab ending with "bob: there", marked unread and with
        // an input bar; the admin name gets a tab with neither a chat command nor input.
        assertEquals(2, bob.lines.size());
        assertEquals("bob: there", bob.lines.lastElement());
        assertTrue(bob.unread);
        assertTrue(bob.hasInput);
        ChatTab admin = privateMessage(45, "admin", "restart");
        assertNull(admin.chatCommand);
        assertFalse(admin.hasInput);
    }

    private static int indexOf(ChatScreen chat, ChatTab tab) {
        for (int i = 0; chat.getTab(i) != null; i++) {
            if (chat.getTab(i) == tab) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void friendNoticeAnswersAndCloses() throws Exception {
        ChatScreen chat = ChatScreen.getInstance();
        Player asker = new Player();
        asker.id = 31;
        // A notice tab with OK and refuse items; currentIndex is set to its index before each
        // command runs.
        ChatTab notice = new ChatTab("Add friend", -2, new MenuItem("OK", new FriendOkCallback(null, asker)), new MenuItem("refuse", new FriendRefuseCallback(null, asker)), false);
        chat.addTab(notice);
        chat.currentIndex = indexOf(chat, notice);
        // A non-null friend list shows whether an answer clears it: inputCommand sends -103 with
        // 31 and false and keeps the list, chatCommand sends true and drops it, and both remove
        // the tab.
        FriendList.friends = new Vector();
        notice.inputCommand.execute();
        DataInputStream in = request(-103);
        assertEquals(31, in.readInt());
        assertFalse(in.readBoolean());
        assertTrue(FriendList.friends != null);
        assertEquals(-1, indexOf(chat, notice));

        // Empties the queue so request's single-message check applies to the second answer.
        queue().clear();
        chat.addTab(notice);
        chat.currentIndex = indexOf(chat, notice);
        notice.chatCommand.execute();
        in = request(-103);
        assertEquals(31, in.readInt());
        assertTrue(in.readBoolean());
        // the friend list changed: it is fetched again
        assertNull(FriendList.friends);
        assertEquals(-1, indexOf(chat, notice));
    }

    @Test
    public void listMenuSendsThePickedOptionsCodeWithTheSelectedRow() throws Exception {
        FriendList list = FriendList.getInstance();
        list.selected = 3;
        // With row 3 selected and codes 4 and 9, the popup's second row sends -105 with 900, its
        // code 9 and the row 3 as a short.
        new OptionsAction(list, "top", new String[] {"add", "visit"}, 900, (byte) 0, new byte[] {4, 9}).execute();
        PopupMenu popup = PopupMenu.getInstance();
        assertTrue(popup.visible);
        ((MenuItem) popup.rows.elementAt(1)).execute();
        DataInputStream in = request(-105);
        assertEquals(900, in.readInt());
        assertEquals(9, in.readByte());
        assertEquals(3, in.readShort());
    }

    @Test
    public void chatLinesWrapToTheWindowAtSpaces() {
        // Each row must measure at most 90 pixels, and rejoining the rows with single spaces must
        // rebuild "ann: " plus the text, so breaks fall only at spaces.
        ChatLayout.getInstance().setup("t", 100, 200, 1);
        ChatTab tab = new ChatTab("t", 5, null, null, false);
        tab.layout();
        String text = "one two three four five six seven eight nine ten eleven twelve";
        tab.addMessage("ann", text);
        assertTrue(tab.rows.size() > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < tab.rows.size(); i++) {
            String row = (String) tab.rows.elementAt(i);
            assertTrue(Game.textFont.stringWidth(row) <= 90);
            joined.append(i > 0 ? " " : "").append(row);
        }
        assertEquals("ann: " + text, joined.toString());
        // a word wider than the window is cut inside
        tab.setMessage("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        // The 60-letter word still gives several rows but only one history line, so rows are
        // display splits of lines.
        assertTrue(tab.rows.size() > 1);
        assertEquals(1, tab.lines.size());
    }

    @Test
    public void chatHistoryKeepsTheNewestLines() {
        ChatTab tab = new ChatTab("t", 5, null, null, false);
        for (int i = 0; i < ChatTab.MAX_LINES + 10; i++) {
            tab.addLine("line " + i);
        }
        assertEquals(ChatTab.MAX_LINES, tab.lines.size());
        assertEquals("line 10", tab.lines.elementAt(0));
        assertEquals("line " + (ChatTab.MAX_LINES + 9), tab.lines.lastElement());
    }

    @Test
    public void upKeyScrollsBackOnlyInTabsWithoutInputBarAndStopsAtTheOldestRow() {
        ChatScreen.getInstance();
        // Both tabs share the static scrollY; the tab built with true, which has the input bar,
        // must set it to 0 on the held key 2, while the log tab scrolls back.
        ChatLayout.getInstance().setup("t", 100, 100, 1);
        ChatTab log = new ChatTab("t", -1, null, null, false);
        ChatTab chat = new ChatTab("t", 5, null, null, true);
        log.layout();
        chat.layout();
        for (int i = 0; i < 30; i++) {
            log.addLine("line " + i);
            chat.addLine("line " + i);
        }
        ChatTab.scrollY = ChatTab.startScrollY;
        Game.keys[2] = true;
        chat.update();
        assertEquals(0, ChatTab.scrollY);
        // A hundred updates with key 2 held scroll the log as far as it goes; one more update
        // leaves scrollY unchanged, above 0 and below the height of all rows.
        for (int i = 0; i < 100; i++) {
            log.update();
        }
        int oldest = ChatTab.scrollY;
        log.update();
        Game.keys[2] = false;
        assertTrue(oldest > 0);
        assertEquals(oldest, ChatTab.scrollY);
        assertTrue(oldest < log.rows.size() * Config.lineHeight);
    }
}
