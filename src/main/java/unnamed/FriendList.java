/*
 * Shows a scrollable list inside a ChatLayout frame over the previous screen: either the player's
 * friend list or another list received as a byte blob. Raw list bytes are kept in cache by key.
 * loadList looks them up, and parseList decodes them into TextEntry or Player rows. setItems then
 * installs those rows in the shared static items vector and recomputes the layout. The friend list
 * is also kept in friends, and open either reuses it or sends FriendListRequest behind a busy
 * indicator. paint draws only the visible rows and scrolls an overlong selected line sideways, and
 * handleCommand dispatches the soft-key codes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FriendList extends MenuScreen
{
    /**
     * Read and cleared by setItems when the friend list arrives: 1 opens the world for
     * GameScreen.pendingCode, 2 sends action 1 instead of showing the list, and 0 just shows it.
     */
    public static byte pendingAction = 0;
    public static FriendList instance;
    public int selected;
    /**
     * Rows of the list now shown, shared by every instance: TextEntry objects when listType is 5,
     * Player objects otherwise; set to null when the list is closed.
     */
    public static Vector items = new Vector();
    /**
     * Set true by setItems when the friend list arrives, and false again when pendingAction 2
     * sends action 1 instead.
     */
    public static boolean active = false;
    /**
     * Row format used by paint and setItems: 0 is the friend list, 5 is text rows from format 0
     * data, and 6 is player rows from any other list.
     */
    private int listType = 0;
    private MenuItem closeCommand;
    private MenuItem selectCommand;
    public MenuScreen previousScreen;
    /**
     * Player rows of the last friend list received; null until one arrives or after clearCache,
     * which makes open request it again.
     */
    public static Vector friends;
    private int rowHeight;
    public static String LIST_KEY = "friendlist";
    /**
     * Raw list bytes by list key, decoded by parseList; LIST_KEY holds the friend list.
     */
    public static Hashtable cache = new Hashtable();
    /**
     * True while open waits for the friend list with the accept command installed, so the next
     * parseList keeps that command instead of replacing it.
     */
    private boolean selectPending = false;
    private String title;

    public static FriendList getInstance()
    {
        if (instance == null)
        {
            instance = new FriendList();
        }
        return instance;
    }

    /**
     * Resets the selection and the Close soft key (code 1 in handleCommand), then records the
     * screen underneath for paint, update and closing. Popups, the item picker and this list are
     * not recorded, which leaves previousScreen null so GameScreen is used instead.
     */
    public void show()
    {
        this.selected = 0;
        this.closeCommand = new MenuItem("Close",1);
        this.rightCommand = this.closeCommand;

        this.previousScreen = null;
        if (main.Game.currentScreen != PopupMenu.getInstance() && main.Game.currentScreen != ItemPickerScreen.getInstance() && main.Game.currentScreen != getInstance())
        {
            this.previousScreen = main.Game.currentScreen;
        }
        refreshTitle();
        super.show();
        if (main.Game.controlMode > 0)
        {
            // Outside control mode 0 no row highlight is drawn until setHideSelection(false) is
            // called.
            hideSelection = true;
        }
    }

    private boolean hideSelection = false;
    /**
     * Marquee position of the selected row's text in pixels. Starting at -20 and clamping
     * negatives to 0 holds the text still for 10 paints of 2 pixels each before it moves.
     */
    private int scrollOffset = -20;

    /**
     * The scroller covers items.size() * rowHeight pixels, so 12 rows of 40 give 480. The viewport
     * is the ChatLayout height minus the title, two margins and 5 pixels. The scroll bar range is
     * left alone for an empty list.
     */
    public void updateLayout()
    {
        main.Game.scroller.setup(20, ChatLayout.getInstance().top + ChatLayout.titleHeight + Config.margin, main.Game.screenWidth - 40, this.rowHeight, main.Game.screenWidth - 40, items.size() * this.rowHeight, main.Game.screenWidth - 40, ChatLayout.getInstance().height - 5 - (ChatLayout.titleHeight + 2 * Config.margin), items.size());

        if (items.size() > 0)
        {
            ScrollBar.getInstance().setRange(items.size() * this.rowHeight, ChatLayout.getInstance().height - 5 - (ChatLayout.titleHeight + 2 * Config.margin));
        }
    }

    /**
     * Rebuilds the frame around the current title, sized by control mode, and places its top under
     * the top bar. The null check matters because closing the list sets items to null.
     */
    public void refreshTitle()
    {
        if (main.Game.controlMode == 0)
        {
            ChatLayout.getInstance().setup(this.title, main.Game.screenWidth - 20, main.Game.canvasHeight - main.Game.softKeyHeight - 20, 1);
        }
        else
        {
            ChatLayout.getInstance().setup(this.title, main.Game.screenWidth - 20 * Config.scale, main.Game.screenHeight - main.Game.topBarHeight - main.Game.softKeyHeight - 10 + (Platform.touchMode?7*Config.scale:0), 1);
        }
        ChatLayout.getInstance().top = 10 + main.Game.topBarHeight;

        if (items != null)
        {
            updateLayout();
        }
    }

    /**
     * Rows are 40 pixels tall times Config.scale, so 80 at scale 2.
     */
    public FriendList()
    {
        this.listType = 0;
        this.rowHeight = 40 * Config.scale;
    }

    /**
     * A second tap on the row already selected runs selectCommand. Every call restarts the
     * marquee, and an index outside items leaves the selection unchanged.
     */
    public void setSelected(int index, boolean selected)
    {
        if (selected && index == this.selected)
        {
            runCommand(selectCommand);
        }
        this.scrollOffset = -20;
        if (index >= 0 && index < items.size())
        {
            this.selected = index;
        }
    }

    public void setHideSelection(boolean hideSelection)
    {
        this.hideSelection = hideSelection;
    }

    public void paint(Graphics g)
    {
        g.setClip(0,0,main.Game.screenWidth,main.Game.screenHeight);

        if (this.previousScreen != null)
        {
            this.previousScreen.paintBackground(g);
        }
        else
        {
            GameScreen.getInstance().paintBackground(g);
        }
        ChatLayout.getInstance().paint(g);

        // From here y is relative to the list area below the title.
        g.translate(0,ChatLayout.getInstance().top + ChatLayout.titleHeight + Config.margin);

        g.setClip(0,0,main.Game.screenWidth,main.Game.screenHeight);

        // only the rows that can be visible are drawn
        int start = ScrollList.scrollY / this.rowHeight;
        if (start < 0)
        {
            start = 0;
        }

        // Enough rows to fill the screen plus one partly visible. For example, scrollY 100 and
        // rowHeight 40 give start 2, and a 320-pixel screen gives end 2 + 280/40 + 1 = 10, clamped
        // to the row count.
        int end = start + (main.Game.screenHeight - 40) / this.rowHeight + 1;
        if (end > items.size())
        {
            end = items.size();
        }
        if (this.listType == 5)
        {
            int h = 0;
            // h is the row's y in content coordinates; each row translates by -scrollY before
            // drawing and back afterwards.
            h += start * this.rowHeight;

            for (int i = start; i < end; i++)
            {
                g.setClip(10 * Config.scale + 4 + Config.scale,0,ChatLayout.getInstance().width - 8 - (Config.scale << 1),ChatLayout.getInstance().height - 5 - (ChatLayout.titleHeight + 2 * Config.margin));
                g.translate(0,-ScrollList.scrollY);

                TextEntry entry = (TextEntry)items.elementAt(i);

                int scroll = 0;
                if (!this.hideSelection && i == this.selected)
                {

                    main.Game.ui.drawSelection(g,10 * Config.scale + 3 + 2 * Config.scale,h + 2,main.Game.screenWidth - 20 * Config.scale - 6 - 4 * Config.scale,this.rowHeight - 4);

                    // text wider than the row scrolls sideways
                    if (entry.textWidth > ChatLayout.getInstance().width - 40)
                    {
                        this.scrollOffset += 2;

                        // Wraps once the text's end has passed the visible width. With textWidth
                        // 300 and 200 pixels visible, the offset runs from -20 to 102 over 61
                        // paints, then resets.
                        if (this.scrollOffset > entry.textWidth - (ChatLayout.getInstance().width - 40))
                        {
                            this.scrollOffset = -20;
                        }
                    }
                    scroll = this.scrollOffset;
                    if (this.scrollOffset < 0)
                    {
                        scroll = 0;
                    }
                }

                // draw icon
                int offset = ItemDb.getIcon((short)entry.iconId).regionWidth * Config.scale + 4;
                // The icon is centred in a slot as wide as its region plus 4, and the label starts
                // after that slot.
                ItemDb.drawIcon(g, entry.iconId, 10 * Config.scale + 10 + offset / 2, h + this.rowHeight / 2 - 12 * Config.scale + Config.iconSize / 2, 3);

                main.Game.titleFont.drawString(g, entry.label, 10 * Config.scale + 10 + offset, h + this.rowHeight / 2 - 12 * Config.scale, 0);
                main.Game.textFont.drawString(g, entry.text, 10 * Config.scale + 10 - scroll, h + this.rowHeight / 2 + 3 * Config.scale, 0);
                h += this.rowHeight;
                g.translate(0,ScrollList.scrollY);
            }
        }
        else if (this.listType == 6 || this.listType == 0)
        {
            int h = 0;
            h += start * this.rowHeight;

            for (int i = start; i < end; i++)
            {
                g.setClip(10 * Config.scale + 4,0,ChatLayout.getInstance().width - 8,ChatLayout.getInstance().height - 5 - (ChatLayout.titleHeight + 2 * Config.margin));
                g.translate(0,-ScrollList.scrollY);

                // Rows here must be Player objects, as parseList and the friend list supply.
                Player avatar = (Player)items.elementAt(i);

                int scroll = 0;
                if (!this.hideSelection && i == this.selected)
                {

                    main.Game.ui.drawSelection(g,10 * Config.scale + 3 + 2 * Config.scale,h + 2,main.Game.screenWidth - 20 * Config.scale - 6 - 4 * Config.scale,this.rowHeight - 4);

                    // status wider than the row scrolls sideways
                    int wd = main.Game.textFont.stringWidth(avatar.status);
                    // The visible width for the status leaves out the avatar column: 57 pixels
                    // plus 30 for each scale step above 1.
                    if (wd > ChatLayout.getInstance().width - (57 + (Config.scale - 1) * 30))
                    {
                        this.scrollOffset += 2;

                        if (this.scrollOffset > wd - (ChatLayout.getInstance().width - (57 + (Config.scale - 1) * 30)))
                        {
                            this.scrollOffset = -20;
                        }
                    }
                    scroll = this.scrollOffset;
                    if (this.scrollOffset < 0)
                    {
                        scroll = 0;
                    }
                }

                // draw avatar
                avatar.paint(g, 10 * Config.scale + 25 + (Config.scale - 1) * 20, h + this.rowHeight - 5 * Config.scale, false);

                int offset = 0;

                // -1 means no badge; otherwise the badge is drawn and the name moves right by
                // twice the 6 * scale offset.
                if (avatar.badgeIcon != -1)
                {
                    offset = 6 * Config.scale;

                    ItemDb.drawIcon(g, avatar.badgeIcon, 60 + (Config.scale - 1) * 30 + offset, h + this.rowHeight / 2 - 12 * Config.scale + Config.iconSize / 2, 3);
                }

                // The clip's y is scrollY because the graphics are still translated by -scrollY;
                // the clip keeps name and status out of the avatar column.
                g.setClip(60 + (Config.scale - 1) * 30, ScrollList.scrollY, ChatLayout.getInstance().width - (47 + (Config.scale - 1) * 30), ChatLayout.getInstance().height - 5 - (ChatLayout.titleHeight + 2 * Config.margin));

                main.Game.titleFont.drawString(g, avatar.name, 60 + (offset << 1) + (Config.scale - 1) * 30, h + this.rowHeight / 2 - 12 * Config.scale, 0);

                main.Game.textFont.drawString(g, avatar.status, 60 - scroll + (Config.scale - 1) * 30, h + this.rowHeight / 2 + 3 * Config.scale, 0);
                h += this.rowHeight;
                g.translate(0,ScrollList.scrollY);
            }
        }
        ScrollBar.getInstance().paint(g,main.Game.screenWidth - 10 * Config.scale - 9 - Config.scale,0);

        main.Game.paintOverlays(g);

        // In touch mode Platform draws the soft keys; otherwise MenuScreen does.
        if (Platform.touchMode)
        {
            Platform.paintCommands(g,leftCommand,centerCommand,rightCommand);
        }
        else
        {
            super.paint(g);
        }

    }

    public void updateScreen()
    {
        // In touch mode with a non-zero control mode, Platform handles the soft keys instead of
        // MenuScreen.
        if (Platform.touchMode && main.Game.controlMode != 0)
        {
            Platform.update(leftCommand,centerCommand,rightCommand);
        }
        else
        {
            super.updateScreen();
        }
    }

    public void update()
    {
        // Keeps the screen underneath animating, and moves the scroll bar with the scroller.
        if (this.previousScreen != null)
        {
            this.previousScreen.update();
        }
        ScrollBar.getInstance().update(ScrollList.scrollY, ScrollList.scrollStep);
    }

    /**
     * Installs decoded rows. The switch reads the listType field, which parseList sets before
     * calling, so only the friend list runs the friend branch. previousScreen comes from the
     * argument only while the list is not already showing.
     */
    private void setItems(int listType, Vector items, MenuScreen previousScreen)
    {
        if (main.Game.currentScreen != getInstance())
        {
            this.previousScreen = previousScreen;
        }
        switch (this.listType)
        {
            case 0:
                active = true;
                // friends and items end up as the same vector.
                friends = items;
                if (pendingAction == 1)
                {
                    GameScreen.openWorld(GameScreen.pendingCode);
                }
                else if (pendingAction == 2)
                {
                    active = false;
                    // The list is not shown here; the busy indicator stays up for the result of
                    // action 1.
                    main.Game.showBusy();
                    Requests.getInstance().sendAction(1);
                }
                else if (main.Game.currentScreen != this)
                {
                    show();
                }
                pendingAction = 0;
                break;
        }
        this.items = null;
        this.items = items;
        Player avatar;
        // Player rows rebuild their sprites from the layer items that parseList added.
        if (this.listType != 5)
        {
            for (int i = 0; i < this.items.size(); i++)
            {
                avatar = (Player)this.items.elementAt(i);
                avatar.rebuildSprite();
            }
        }
        this.selected = 0;

        this.rightCommand = this.closeCommand;
        updateLayout();
    }

    /**
     * Loaded friends are redisplayed from the cached bytes through loadList. Otherwise the list is
     * requested behind a busy indicator. With selectPending, the centre key accepts a request
     * (code 4) instead of opening a chat.
     */
    public void open(boolean selectPending)
    {
        this.listType = 0;

        if (friends == null)
        {
            main.Game.showBusy();
            FriendListRequest.getInstance().send();
        }
        else
        {
            this.previousScreen = main.Game.currentScreen;
            loadList(LIST_KEY);
            if (main.Game.currentScreen != this)
            {
                show();
            }
        }

        if (selectPending)
        {
            // Kept for a list still to come; a cached one is parsed already
            this.selectPending = friends == null;
            // Code 4 makes handleCommand accept the selected friend's request; the centre key gets
            // it only in control mode 0.
            this.selectCommand = new MenuItem("select",4);
            if (main.Game.controlMode == 0)
            {
                this.centerCommand = this.selectCommand;
            }
        }
    }

    /**
     * Linear search of the friend list by id, returning null when nothing matches. friends must be
     * loaded, since its size is read directly.
     */
    public static Player findEntry(int userID)
    {
        int sz = friends.size();
        for (int i = 0; i < sz; i++)
        {
            Player avatar = (Player)friends.elementAt(i);
            if (avatar.id == userID)
            {
                return avatar;
            }
        }

        return null;
    }

    /**
     * Returns false when nothing is cached under the key; in either case the busy indicator is
     * hidden first.
     */
    public boolean loadList(String listKey)
    {
        byte[] data = (byte[])cache.get(listKey);
        main.Game.hideBusy();
        if (data == null)
        {
            return false;
        }

        parseList(data, listKey);

        return true;
    }

    /**
     * Decodes one list, installs its rows through setItems, retitles and shows the screen, then
     * rebuilds the soft keys. A read failure is only printed: setItems is not reached, so the rows
     * and commands shown stay as they were.
     */
    public void parseList(byte[] data, String listKey)
    {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        DataInputStream dataIn = new DataInputStream(byteIn);
        try
        {
            // header: title, key, format, flags, entry count
            String title = dataIn.readUTF();
            int extraKey = dataIn.readInt();
            byte listFormat = dataIn.readByte();
            byte showIcons = dataIn.readByte();
            // count is a signed short, so a negative count reads no rows.
            short count = dataIn.readShort();

            String[] optionDescriptions = null;
            byte[] optionCodes = null;

            Vector elements = new Vector();
            // Format 0 rows hold an icon id, a label and a text; the text's width is measured once
            // here for paint's marquee.
            if (listFormat == 0)
            {
                this.listType = 5;
                for (int i = 0; i < count; i++)
                {
                    TextEntry entry = new TextEntry();
                    entry.iconId = dataIn.readShort();
                    entry.label = dataIn.readUTF();
                    entry.text = dataIn.readUTF();
                    entry.textWidth = main.Game.textFont.stringWidth(entry.text);
                    elements.addElement(entry);
                }
            }
            else
            {
                this.listType = 6;

                for (int i = 0; i < count; i++)
                {
                    Player avatar = new Player();
                    avatar.state = 0;
                    // Player rows hold a layer count, that many item ids, then the id, badge icon,
                    // name and status.
                    byte layersN = dataIn.readByte();
                    avatar.items = new Vector();
                    for (int j = 0; j < layersN; j++)
                    {
                        avatar.addEntry(new ItemEntry(dataIn.readShort()));
                    }
                    avatar.id = dataIn.readInt();
                    avatar.badgeIcon = dataIn.readShort();
                    avatar.name = dataIn.readUTF();
                    avatar.status = dataIn.readUTF();

                    elements.addElement(avatar);
                }
            }

            // The option count is a signed byte, so only 1 to 127 options build a Menu; each
            // option is a code followed by a description.
            byte optionsN = dataIn.readByte();

            if (optionsN > 0)
            {
                optionDescriptions = new String[optionsN];
                optionCodes = new byte[optionsN];
                for (int i = 0; i < optionsN; i++)
                {
                    optionCodes[i] = dataIn.readByte();
                    optionDescriptions[i] = dataIn.readUTF();
                }
            }

            // The friend list is stored as player rows but flagged 0, so setItems runs its friend
            // branch.
            if (listKey.equals(LIST_KEY))
            {
                this.listType = 0;
            }
            getInstance().setItems(this.listType, elements, main.Game.currentScreen);
            final byte[] o = optionCodes;
            final String[] s = optionDescriptions;
            this.title = title;
            refreshTitle();
            if (main.Game.currentScreen != this)
            {
                show();
            }
            this.leftCommand = null;
            if (optionsN > 0)
            {
                this.leftCommand = new MenuItem("Menu",new OptionsAction(this, listKey, s, extraKey, showIcons, o));
            }
            // The centre key is messaging (code 0) for the friend list and a SelectAction for
            // other lists, unless open has an accept command waiting.
            if (!this.selectPending)
            {
                if (listKey.equals(LIST_KEY))
                {
                    this.selectCommand = new MenuItem("messaging",0);
                    if (main.Game.controlMode == 0)
                    {
                        this.centerCommand = this.selectCommand;
                    }
                }
                else if (!this.selectPending)
                {
                    this.selectCommand = new MenuItem("select",new SelectAction(this, extraKey, showIcons));
                    if (main.Game.controlMode == 0)
                    {
                        this.centerCommand = this.selectCommand;
                    }
                }
            }
            // The waiting flag lasts for a single parse.
            this.selectPending = false;
        }
        catch (IOException e)
        {
            e.printStackTrace();

        }
    }

    public void handleCommand(int cmd, int param)
    {
        final Player actor;
        switch (cmd)
        {
            case 0:
                // The selected row is cast to Player, so this needs player rows; the chat returns
                // to the screen under the list.
                if (this.selected >= 0 && this.selected < items.size())
                {
                    actor = (Player)items.elementAt(this.selected);
                    PrivateChat.getInstance().open(actor.id, actor.name);
                    PrivateChat.getInstance().setReturnScreen(this.previousScreen);
                }
                break;
            case 3:
                if (this.selected >= 0 && this.selected < items.size())
                {
                    actor = (Player)items.elementAt(FriendList.getInstance().selected);
                    Requests.getInstance().removeFriend(actor.id);
                    main.Game.showBusy();
                }
                break;
            case 1:
                this.centerCommand = null;
                this.rightCommand = null;
                this.leftCommand = null;
                // Dropping items makes later refreshTitle calls skip the layout. The scroller is
                // switched off before returning to the screen underneath, or to GameScreen when
                // none was recorded.
                this.items = null;
                main.Game.scroller.active = false;
                if (this.previousScreen == null)
                {
                  GameScreen.getInstance().show();
                }
                else
                {
                    this.previousScreen.show();
                }

                break;
            case 2:
                break;
            case 4:
                main.Game.showBusy();
                // Uses the friends vector rather than items; the two are the same once the friend
                // list has been installed.
                FriendRequests.getInstance().respond(((Player)FriendList.friends.elementAt(this.selected)).id, true);
                break;
        }
    }

    /**
     * Makes the centre key remove the selected friend through code 3.
     */
    public void setActionCommand()
    {
        this.selectCommand = new MenuItem("select",3);
        if (main.Game.controlMode == 0)
        {
            this.centerCommand = this.selectCommand;
        }
    }

    public void handleSubCommand(int key, int param)
    {
        switch (key)
        {
            // Key 50 requests the friend list again.
            case 50:
                FriendListRequest.getInstance().send();
                break;
        }
    }

    /**
     * Forgets the friend list so that the next open requests it again.
     */
    public static void clearCache()
    {
        cache.remove(LIST_KEY);
        friends = null;
    }

    /**
     * Exposes the private selectPending flag at package level.
     */
    static boolean isSelectPending(FriendList list)
    {
        return list.selectPending;
    }
}
