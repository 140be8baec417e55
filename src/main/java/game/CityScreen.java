/*
 * Runs the main walking area: it turns server callbacks into changes on the shared TileMap and its
 * entities, and it sends the local player's moves, gestures and requests back out. Most state is
 * static and shared with other screens, mainly the selected player, the pending action, the effect
 * list and the friend and item lists. onMapJoined and applyMapUpdate rebuild the map from server
 * vectors and then report the player's position, so other clients place the player. updateScreen
 * advances the map, effects and the queue of banner messages, which drawOverlay paints over the
 * map each frame. Menus are built as vectors of MenuItem subclasses, which call back into this
 * screen through small action objects.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CityScreen extends Screen
    implements GameListener {

    /**
     * The single shared screen, created lazily by getInstance.
     */
    private static CityScreen instance;
    public static byte mapType;
    public static byte mapFlag;
    public static Image background;
    public static SpriteSheet mapLayer;
    private MenuItem menuCommand;
    public MenuItem selectCommand;
    public MenuItem messageCommand;
    private MenuItem exitCommand;
    private MenuItem tradeCommand;
    /**
     * Action chosen before rejoining map 8; -1 means none, and setPendingAction will not replace a
     * value that is already set.
     */
    public static byte pendingAction = -1;
    /**
     * Player that other-player commands act on; cleared on every map join, and several methods
     * need it to be non-null.
     */
    public static Entity selectedPlayer;
    /**
     * Picks the stage id in selectStage; -1 means none.
     */
    public static byte actionType = -1;
    public static Image iconImage;
    /**
     * Effect objects shared by updateScreen and drawOverlay; removePlayer takes a player's own
     * effect out of it.
     */
    public static Vector effects = new Vector();
    public static int lastIndex = -1;
    public static Vector friends;
    public static Vector items = new Vector();
    public static boolean loading = false;
    public static boolean busy = false;
    /**
     * Inviter id stored when an invite is accepted, before joining map 11.
     */
    public static int invitedId = -1;
    static byte levelOffsets[] = {10, 4, 3, 5};
    /**
     * Banner texts shown one at a time; the head is the visible one.
     */
    private Vector messages = new Vector();
    /**
     * Ticks left for the head message; 0 means the queue is idle.
     */
    private int messageTimer;
    /**
     * Ticks each message stays; the slide-in in drawOverlay is measured from this value.
     */
    private int messageDuration = 60;
    /**
     * enterGame does nothing while this is false, and enterCity then asks the server for the city
     * list instead of drawing the city map.
     */
    public boolean active = true;
    public static byte stage;
    public static byte mode;
    public static short positions[];
    /**
     * Preview copy of an avatar, used by the outfit menu and showCompare; its parts are fresh
     * WornItems, so changes do not reach the real avatar.
     */
    public static Entity tempPlayer;
    /**
     * Stored by setPendingX just before the position is sent and map 8 is joined.
     */
    public static int pendingX = -1;

    /**
     * Rebuilds the soft-key commands before showing, so their labels follow the current layoutMode
     * and soft-key visibility.
     */
    public final void show()
    {
        initCommands();
        super.show();
    }

    public static CityScreen getInstance()
    {
        if(instance == null)
            instance = new CityScreen();
        return instance;
    }

    public final void initCommands()
    {
        // Command ids 0 to 2 are routed to handleMenu by this screen's listener; tradeCommand is
        // built without a listener.
        menuCommand = new MenuItem("Menu", 0, this);
        super.leftCommand = menuCommand;
        messageCommand = Menu.getInstance().createActionItem("Message", new MessageAction(this), 15);
        // Label by layout: empty when soft keys are hidden, "select" in layout 0, otherwise
        // "Menu"; in the other layouts this item also becomes the left soft key.
        selectCommand = new MenuItem(GameCanvas.softKeysVisible ? !(GameCanvas.layoutMode == 0) ? "Menu" : "select" : "", 1, this);
        if(GameCanvas.layoutMode > 0)
            super.leftCommand = selectCommand;
        exitCommand = new MenuItem("Exit", 2, this);
        tradeCommand = new MenuItem("trade", 2);
    }

    /**
     * Dispatches the menu ids set in initCommands and elsewhere: 0 opens the trade list, 1 the
     * context menu, 2 restarts into the city, 3 clears the whole session.
     */
    public final void handleMenu(int i)
    {
        switch(i)
        {
        case 0: // '\0'
            showTradeList();
            return;

        case 1: // '\001'
            Menu menu = Menu.getInstance();
            // The context menu opens only when the player is idle (action 0 or -5) and no pending
            // walk is being resumed; otherwise nothing happens.
            if((GameMidlet.player.action == 0 || GameMidlet.player.action == -5) && !PendingWalk.resuming)
            {
                // A focused decor object (type 5) is used at once instead of opening the menu.
                if(TileMap.focused != null && TileMap.focused.type == 5)
                {
                    OutgoingPackets.getInstance().useObject(((DecorObject)TileMap.focused).id);
                    return;
                }
                Vector vector = new Vector();
                MenuItem menuitem = menu.createItem("Action", 1, 1);
                MenuItem menuitem2 = menu.createItem("feelings", 2, 0);
                MenuItem menuitem3 = menu.createItem("trade", 3, 20);
                MenuItem menuitem1 = menu.createItem("Myself", 20, 17);
                MenuItem menuitem5 = menu.createItem("friend", 5, 18);
                // In layout 0 the trade and message entries are added here; the other layouts list
                // friends as avatar rows instead.
                if(GameCanvas.layoutMode == 0)
                    vector.addElement(menuitem3);
                vector.addElement(menuitem1);
                vector.addElement(menuitem2);
                if(GameCanvas.layoutMode == 0)
                    vector.addElement(getInstance().messageCommand);
                vector.addElement(menuitem);
                vector.addElement(menuitem5);
                if(GameCanvas.layoutMode > 0 && friends != null && friends.size() > 0)
                {
                    for(int i1 = 0; i1 < friends.size(); i1++)
                    {
                        ItemData itemdata = (ItemData)friends.elementAt(i1);
                        AvatarItem avataritem = new AvatarItem(menu, itemdata.text, 17, i1, itemdata);
                        vector.addElement(avataritem);
                    }

                }
                // Only items whose status is 0 get a row; the row keeps the item's index in the
                // full items list, not its position in the menu.
                if(items.size() > 0)
                {
                    for(int j = 0; j < items.size(); j++)
                    {
                        ItemData itemdata1;
                        if((itemdata1 = (ItemData)items.elementAt(j)).status == 0)
                            vector.addElement(new AvatarItem(menu, itemdata1.text, 18, j, itemdata1));
                    }

                }
                // The popup is not opened over GameMenu; the built vector is then dropped.
                if(GameCanvas.currentScreen != GameMenu.getInstance())
                {
                    menu.parent = null;
                    Menu.getInstance().show(vector);
                }
                return;
            }
            break;

        case 2: // '\002'
            restartGame();
            return;

        case 3: // '\003'
            resetSession();
            return;
        }
    }

    public final void triggerExit()
    {
        exitCommand.perform();
    }

    public CityScreen()
    {
        initCommands();
    }

    /**
     * Clears popups and any pending action first, so an old action cannot run after the restart;
     * screen state 8 goes straight to the city picker, any other state asks to join map 8.
     */
    public final void restartGame()
    {
        GameCanvas.clearPopups();
        pendingAction = -1;
        actionType = -1;
        if(GameMidlet.screenState == 8)
        {
            enterCity();
            return;
        } else
        {
            MessageSender.getInstance().joinMap(8);
            return;
        }
    }

    protected static void showHome()
    {
        ChatScreen.getInstance().enter(GameCanvas.currentScreen);
    }

    /**
     * Back sends request 100 to the selected player, or does nothing when none is selected.
     */
    protected final void onBack()
    {
        if(selectedPlayer == null)
        {
            return;
        } else
        {
            sendPlayerRequest(100);
            return;
        }
    }

    protected static void sendAction()
    {
        if(selectedPlayer != null)
            OutgoingPackets.getInstance().sendGesture(0, selectedPlayer.id);
    }

    /**
     * Answer 0 asks the local player to accept an invite; 1 stores the inviter and joins map 11;
     * other values only end the wait. The inviter must be present on the current map, or the call
     * returns after ending the wait.
     */
    public final void handleInvite(byte byte0, int i)
    {
        GameCanvas.endWaiting();
        Entity inviter;
        if((inviter = TileMap.findEntity(i)) == null)
            return;
        if(byte0 == 0)
        {
            GameCanvas.showConfirm((new StringBuffer("You were invited by ")).append(inviter.name).append(". ").append("Do you want ?").toString(), new InviteAction(this, i));
            return;
        }
        if(byte0 == 1)
        {
            invitedId = i;
            MessageSender.getInstance().joinMap(11);
            GameCanvas.clearPopups();
            return;
        } else
        {
            return;
        }
    }

    /**
     * Needs a non-null selectedPlayer; opens the chat with that player, and the chat screen
     * returns to this screen.
     */
    protected final void openPlayerDetail()
    {
        ChatScreen.getInstance().openChat(selectedPlayer.id, selectedPlayer.name);
        ChatScreen.getInstance().enter(this);
    }

    /**
     * Lists gift items the selected player can receive: priced in either currency, category 8 or
     * 3, and of that player's gender or of gender 0. A variant item (parentIndex >= 0) takes its
     * gender from its parent item.
     */
    protected final void showGiftMenu()
    {
        if(selectedPlayer == null)
            return;
        Vector vector = new Vector();
        int cnt = 0;
        for(int i = 0; i < Resources.items.length; i++)
            if(Resources.items[i] != null && Resources.items[i].parentIndex != -2)
            {
                byte byte1;
                Item item;
                if((item = Resources.items[i]).parentIndex >= 0)
                    byte1 = ((IconRenderer)Resources.items[item.parentIndex]).gender;
                else
                    byte1 = ((IconRenderer)item).gender;
                if(item != null && (item.prices[0] > 0 || item.prices[1] > 0) && (selectedPlayer.gender == byte1 || byte1 == 0) && (8 == item.category || item.category == 3) && item.parentIndex > -2)
                {
                    GiftMenuItem menuitem = new GiftMenuItem(this, "Send gift", new GiftAction(this, item), item, cnt);
                    vector.addElement(menuitem);
                    // cnt gives each gift row its position, so the two heart rows added below go
                    // on from it; with 5 gifts they get positions 5 and 6.
                    cnt++;
                }
            }

        // The menu is shown before its tabs are set, and the heart rows are then added to the
        // current tab.
        GameMenu.getInstance().show();
        GameMenu.getInstance().setTabs(new String[] {
            "Shop"
        }, new Vector[] {
            vector
        }, null);
        String s = "10.000";
        String s1 = "2.000";
        String as[] = {
            s, s1
        };
        int firstIndex = cnt;
        for(int j = 0; j < 2; j++)
        {
            HeartMenuItem heartmenuitem = new HeartMenuItem(this, "Send gift", 15, j, j, firstIndex, as);
            GameMenu.getInstance().tabItems[GameMenu.tabIndex].addElement(heartmenuitem);
        }

        GameMenu.getInstance().updateSelection();
    }

    /**
     * Lists friends as trade targets, except on map 25, with Exit always last.
     */
    private void showTradeList()
    {
        Vector vector = new Vector();
        short aword0[] = null;
        if(TileMap.mapId != 25 && friends != null && friends.size() > 0)
        {
            // icons runs parallel to the friend rows, one icon id per friend; Exit has no icon.
            aword0 = new short[friends.size()];
            for(int i = 0; i < friends.size(); i++)
            {
                ItemData itemdata;
                MenuItem menuitem = new MenuItem((itemdata = (ItemData)friends.elementAt(i)).text, 2, i);
                aword0[i] = (short)itemdata.iconId;
                vector.addElement(menuitem);
            }

        }
        vector.addElement(exitCommand);
        SoftKeyMenu.getInstance().show(vector, 0);
        SoftKeyMenu.icons = aword0;
        // With icons present the menu grows by one row height.
        if(aword0 != null)
            SoftKeyMenu.getInstance().height += SoftKeyMenu.getInstance().rowHeight;
    }

    /**
     * Emotions are sent to the server as they are, and poses with 100 added, so a receiver can
     * tell them apart.
     */
    public static void setMode(byte byte0)
    {
        GameMidlet.player.setEmotion(byte0);
        AvatarService.getInstance().sendAnimation((int)byte0);
    }

    /**
     * Example: pose 3 is sent as 103, and applyOrder on other clients turns 103 back into
     * setPose(3). lastPose and poseFrame are reset so the pose starts from its first frame.
     */
    public static void applyStage(int i)
    {
        GameMidlet.player.setPose(i);
        GameMidlet.player.lastPose = GameMidlet.player.pose;
        GameMidlet.player.poseFrame = 0;
        AvatarService.getInstance().sendAnimation(i + 100);
    }

    /**
     * Codes of 100 or more are poses (code minus 100); lower codes are emotions. An unknown entity
     * id is ignored.
     */
    public static void applyOrder(int i, byte byte0)
    {
        Entity entity;
        if((entity = TileMap.findEntity(i)) != null)
            if(byte0 >= 100)
            {
                entity.setPose(byte0 - 100);
                entity.lastPose = entity.pose;
                entity.poseFrame = 0;
            } else
            {
                entity.setEmotion(byte0);
            }
    }

    /**
     * Four home options whose icon ids run from 7 to 10.
     */
    protected final void showHomeOptions()
    {
        Vector vector = new Vector();
        for(int i = 0; i < 4; i++)
        {
            MenuItem menuitem = Menu.getInstance().createActionItem(Labels.homeOptions[i], new HomeOptionAction(this, i), i + 7);
            vector.addElement(menuitem);
        }

        Menu.getInstance().parent = null;
        Menu.getInstance().show(vector);
    }

    /**
     * Runs once per tick: map update, soft-key labels, effect updates, then the message countdown.
     */
    public final void updateScreen()
    {
        GameCanvas.map.update();
        CityScreen cityscreen = this;
        if(GameCanvas.layoutMode == 0 && TileMap.focused != null)
        {
            // Trade is offered only for a focused non-decor target while the selected player's id
            // is above 0x77359400.
            if(selectedPlayer != null && TileMap.focused.type != 5 && selectedPlayer.id > 0x77359400)
                cityscreen.rightCommand = cityscreen.tradeCommand;
            else
                cityscreen.rightCommand = null;
            cityscreen.centerCommand = TileMap.focusLabel;
            if(TileMap.focused.type == 0)
            {
                cityscreen.centerCommand.text = ((Entity)TileMap.focused).name;
                // Long names are cut to 8 characters plus "..": "Alexandria" shows as
                // "Alexandr..".
                if(cityscreen.centerCommand.text.length() > 8)
                    cityscreen.centerCommand.text = (new StringBuffer(String.valueOf(cityscreen.centerCommand.text.substring(0, 8)))).append("..").toString();
            }
        }
        // When focus is lost, the focus label and trade command are removed; in layout 0 the right
        // key then falls back to selectCommand.
        if(TileMap.focused == null && cityscreen.centerCommand == TileMap.focusLabel)
        {
            cityscreen.centerCommand = null;
            cityscreen.rightCommand = null;
        }
        if(rightCommand == null && GameCanvas.layoutMode == 0)
            rightCommand = selectCommand;
        if(effects.size() > 0)
        {
            for(int i = 0; i < effects.size(); i++)
            {
                Effect effect;
                (effect = (Effect)effects.elementAt(i)).update();
            }

        }
        CityScreen cityscreen1 = this;
        if(messageTimer > 0)
        {
            cityscreen1.messageTimer--;
            // At zero the shown message is dropped, and if more are queued the timer restarts, so
            // each message gets the full messageDuration in turn.
            if(cityscreen1.messageTimer == 0)
            {
                if(cityscreen1.messages.size() > 0)
                    cityscreen1.messages.removeElementAt(0);
                if(cityscreen1.messages.size() > 0)
                    cityscreen1.messageTimer = cityscreen1.messageDuration;
            }
        }
    }

    public final void handleInput()
    {
        // A header tap requests the player's own profile; the flag is cleared first, so one tap
        // sends one request.
        if(GameCanvas.headerTapped && GameCanvas.isPointerIn(0, 0, GameCanvas.screenWidth, 0))
        {
            GameCanvas.headerTapped = false;
            MessageSender.getInstance().requestProfile(GameMidlet.player.id);
        }
        // Camera and player tick run after the base input handling, so they use the movement
        // chosen this frame.
        super.handleInput();
        GameCanvas.map.updateCamera();
        GameMidlet.player.tick();
    }

    public final void paint(Graphics g)
    {
        drawOverlay(g);
        super.paint(g);
    }

    /**
     * Paints in depth order: map, effects, top labels, map overlay, then the banner message on
     * top.
     */
    public final void drawOverlay(Graphics g)
    {
        GameCanvas.resetClip(g);
        GameCanvas.map.paint(g);
        if(effects.size() > 0)
        {
            for(int i = 0; i < effects.size(); i++)
            {
                Effect effect;
                (effect = (Effect)effects.elementAt(i)).paint(g);
            }

        }
        if(TileMap.mapId == 10 || TileMap.mapId == 19 || TileMap.roomId != -1 && TileMap.showLabels)
        {
            Graphics g2 = g;
            int i = Labels.topLabels.length;
            // Display mode 2 drops the last label.
            if(GameCanvas.displayMode == 2)
                i--;
            for(int j = 0; j < i; j++)
                GameCanvas.font.drawString(g2, Labels.topLabels[j], (179 + j * 72 + 48) * Config.scale, 60 * Config.scale, 2);

        }
        GameCanvas.map.paintOverlay(g);
        Graphics g3 = g;
        CityScreen cityscreen = this;
        GameCanvas.resetClip(g3);
        if(cityscreen.messages.size() != 0)
        {
            String s = (String)cityscreen.messages.elementAt(0);
            // the message slides in from the right during its first frames
            int k;
            // k is the number of ticks shown, capped at 10, and x is screenWidth halved k times:
            // with width 240 the text starts at 243, then 123, 63, 33, and settles near the left
            // edge.
            if((k = cityscreen.messageDuration - cityscreen.messageTimer) > 10)
                k = 10;
            int l = GameCanvas.screenWidth;
            for(int i1 = 0; i1 < k; i1++)
                l >>= 1;

            GameCanvas.boldFont.drawString(g3, s, l + 3, 2, 0);
        }
        GameCanvas.resetClip(g);
    }

    /**
     * Command 2 needs a non-null selectedPlayer. Command 52 (the one given to the "Full area"
     * notice) rejoins map 8 only while the city picker is open, which enterCity marks with mapId
     * -1.
     */
    public final void handleCommand(int i, int j)
    {
        switch(i)
        {
        case 0: // '\0'
            showTradeList();
            return;

        case 2: // '\002'
            MessageSender.getInstance().viewPlayer(selectedPlayer.id);
            return;

        case 52: // '4'
            if(GameCanvas.currentScreen == GameScreen.current && TileMap.mapId == -1)
            {
                GameCanvas.clearPopups();
                MessageSender.getInstance().joinMap(8);
            }
            break;
        }
    }

    /**
     * A mapFlag of -1 means the area is full and nothing is loaded. Map objects and links are
     * replaced only outside a room.
     */
    public final void onMapJoined(byte byte0, byte byte1, short word0, short word1, Vector vector, Vector vector1, Vector vector2)
    {
        if(byte1 == -1)
        {
            GameCanvas.showNotice("Full area", 52, null);
            return;
        }
        if(TileMap.roomId == -1)
        {
            TileMap.mapObjects = vector1;
            TileMap.mapLinks = vector2;
        }
        GameCanvas.music.play(byte0);
        GameCanvas.resetInput();
        mapType = byte0;
        mapFlag = byte1;
        // Selection, focus and player action are cleared before the new entity list arrives, so
        // they cannot point at entities from the old map.
        selectedPlayer = null;
        TileMap.focused = null;
        GameMidlet.player.action = 0;
        // Rejoining the same map, unless a reload is forced or the map is 14, 15 or 16 outside a
        // room, keeps the loaded tiles and only empties effects, objects and drops before putting
        // the player back.
        if(!GameCanvas.forceReload && byte0 == TileMap.mapId && (TileMap.roomId != -1 || TileMap.mapId != 14 && TileMap.mapId != 15 && TileMap.mapId != 16))
        {
            effects.removeAllElements();
            TileMap.objects.removeAllElements();
            TileMap.drops.removeAllElements();
            TileMap.addEntity(GameMidlet.player);
        } else
        {
            GameMidlet.player.needsPlacement = false;
            // The server's start point is used only when the map really changes; a reload of the
            // same map keeps the player where they stood.
            if(byte0 != TileMap.mapId)
            {
                GameMidlet.player.x = word0;
                GameMidlet.player.y = word1;
            }
            // Server map types are 0-based, and the map loader is passed the type plus 1.
            GameCanvas.map.load(byte0 + 1);
        }
        if(vector1 != null)
            TileMap.buildObjects();
        // A spawn point set elsewhere wins over both cases and is used once, then cleared.
        if(TileMap.spawnX != -1)
        {
            GameMidlet.player.setPosition(TileMap.spawnX, TileMap.spawnY);
            TileMap.spawnY = -1;
            TileMap.spawnX = -1;
        }
        GameCanvas.instance.refresh();
        if(GameCanvas.currentScreen != this)
        {
            // A house mode other than 0 opens the house screen and sets its mode to 2.
            if(HouseState.mode == 0)
                CityScreen.getInstance().show();
            else
            {
                HouseState.mode = 2;
                HouseScreen.getInstance().show();
            }
        }
        for(int i = 0; i < vector.size(); i++)
        {
            MapNode node;
            if((node = (MapNode)vector.elementAt(i)).type == 0)
            {
                Entity entity;
                (entity = (Entity)node).targetX = entity.x;
                entity.targetY = entity.y;
                entity.startDirection = entity.direction;
                entity.refreshLook();
                // The local player's own record is skipped; the player was already added or placed
                // above.
                if(entity.id != GameMidlet.player.id)
                {
                    applyAvatarKind(entity);
                    TileMap.addEntity(entity);
                }
            } else
            if(node.type == 5)
            {
                DecorObject decor;
                (decor = (DecorObject)node).baseX = decor.x;
                decor.baseY = decor.y;
                TileMap.objects.addElement(decor);
            }
        }

        // A resumed walk reports its target; otherwise y is nudged by one so the position sent
        // differs from the last one, then sent.
        if(PendingWalk.resuming)
            sendPosition(PendingWalk.position.x, PendingWalk.position.y, GameMidlet.player.direction, GameMidlet.player.moveStep);
        else
        {
            GameMidlet.player.y++;
            sendCurrentPosition();
        }
        // Rebroadcasts the player's last pose on the new map.
        applyStage(GameMidlet.player.lastPose);
        if(GameCanvas.layoutMode == 0)
            super.leftCommand = menuCommand;
        selectedPlayer = null;
        if(TileMap.mapId != 25)
            GameCanvas.endWaiting();
        // Forces a layout pass as if the canvas size changed.
        GameCanvas.instance.sizeChanged(0, 0);
        GameMidlet.player.seated = false;
        GameMidlet.player.moveStep = 0;
        loading = false;
        if(TileMap.mapId == 10)
        {
            Camera.getInstance().reset();
            Camera.getInstance().center();
        }
        // Moves loading state 0 on to 1, leaving later states alone.
        if(GameCanvas.loadState == 0)
            GameCanvas.loadState = 1;
    }

    /**
     * Maps actionType 0 to 4 onto stage ids 3, 1, 21, 22 and 5; any other value requests stage 0.
     */
    public static void selectStage()
    {
        int stageId = 0;
        switch(actionType)
        {
        case 0: // '\0'
            stageId = 3;
            break;

        case 1: // '\001'
            stageId = 1;
            break;

        case 2: // '\002'
            stageId = 21;
            break;

        case 3: // '\003'
            stageId = 22;
            break;

        case 4: // '\004'
            stageId = 5;
            break;

        default:
            break;
        }
        MessageSender.getInstance().requestStage(stageId);
    }

    /**
     * Only one pending action may exist at a time; the position is sent before leaving so the
     * server has the player's latest spot.
     */
    public final void setPendingAction(byte byte0)
    {
        if(pendingAction != -1)
        {
            return;
        } else
        {
            sendCurrentPosition();
            GameCanvas.clearPopups();
            pendingAction = byte0;
            MessageSender.getInstance().joinMap(8);
            return;
        }
    }

    /**
     * Only in screen states 9 and 11 are the target and move packet sent; in any other state
     * nothing changes, not even the local target.
     */
    public static void sendPosition(int i, int j, int k, int l)
    {
        if(GameMidlet.screenState != 9 && GameMidlet.screenState != 11)
        {
            return;
        } else
        {
            GameMidlet.player.targetX = i;
            GameMidlet.player.targetY = j;
            OutgoingPackets.getInstance().sendMove(i, j, k, l);
            return;
        }
    }

    public final void sendCurrentPosition()
    {
        sendPosition(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.direction, GameMidlet.player.moveStep);
    }

    /**
     * Server position updates for other entities; the local player's own echo is dropped.
     */
    public static void applyPlayerState(int i, int x, int y, int v, short step)
    {
        Entity entity;
        entity = TileMap.findEntity(i);
        if(i == GameMidlet.player.id)
            return;
        if(entity != null)
        {
            // The first update for a freshly synced idle entity snaps it into place instead of
            // walking.
            if(entity.needsPlacement && entity.action == 0)
            {
                entity.needsPlacement = false;
                entity.setPosition(x, y);
                entity.moveStep = step;
            }
            if(entity.moveState == -3)
                entity.moveState = 0;
            entity.followId = -1;
            // Path points are queued only while the entity is idle (action 0); during an
            // interaction updates are dropped, not stored.
            if(entity.action == 0)
            {
                Point p;
                (p = new Point(x, y, v)).step = step;
                entity.path.addElement(p);
            }
        }
    }

    /**
     * Starts the entity on the local player's spot with needsPlacement set, so its first
     * applyPlayerState snaps it to its real place; an old entity with the same id is removed
     * first, so it is not listed twice.
     */
    public final void syncEntity(Entity entity)
    {
        entity.x = GameMidlet.player.x;
        entity.y = GameMidlet.player.y;
        applyAvatarKind(entity);
        entity.refreshLook();
        entity.needsPlacement = true;
        Entity entity1;
        if((entity1 = TileMap.findEntity(entity.id)) != null)
            TileMap.objects.removeElement(entity1);
        TileMap.addEntity(entity);
    }

    /**
     * Gender comes from the clothing part that Resources.findClothing finds with 50; when none is
     * found the entity's gender stays as it was.
     */
    private static void applyAvatarKind(Entity entity)
    {
        IconRenderer item;
        if((item = Resources.findClothing(entity.parts, 50)) != null)
            entity.gender = item.gender;
    }

    /**
     * Marks the entity as leaving and removes its player effect; unknown ids are ignored.
     */
    public static void removePlayer(int i)
    {
        Entity entity;
        if((entity = TileMap.findEntity(i)) != null)
        {
            entity.leave();
            entity.removed = true;
            Effect effect;
            if((effect = PlayerEffect.find(i)) != null)
                effects.removeElement(effect);
        }
    }

    public final void keyPressed(int key)
    {
        // The key handler always sees the key first, whichever path follows.
        KeyHandler.getInstance().handleKey(key, this);
        // In the touch layout the right soft key, Back elsewhere, leaves the area
        if(key == -7 && GameCanvas.layoutMode > 0)
            triggerExit();
        else
            super.keyPressed(key);
    }

    /**
     * Blank text is ignored. Text containing "dmw" goes privately to the selected player, or is
     * dropped when none is selected.
     */
    public final void handleChat(String s)
    {
        if(s.trim().equals(""))
            return;
        if(s.indexOf("dmw") != -1)
        {
            if(selectedPlayer != null)
                MessageSender.getInstance().sendPrivateMessage(selectedPlayer.id, s);
        } else
        if(s.indexOf("ptw") == 0 && selectedPlayer != null)
        {
            String s1 = s;
            if(selectedPlayer.bubble != null && selectedPlayer.bubble.lines != null)
            {
                String s2 = (new StringBuffer(String.valueOf(s1))).append(" (").toString();
                for(int i = 0; i < selectedPlayer.bubble.lines.length; i++)
                    s2 = (new StringBuffer(String.valueOf(s2))).append(" ").append(selectedPlayer.bubble.lines[i]).toString();

                s = (new StringBuffer(String.valueOf(s2))).append(").").toString();
                MessageSender.getInstance().sendPrivateMessage(selectedPlayer.id, s);
            } else
            {
                OutgoingPackets.getInstance().sendChat(s);
            }
        } else
        {
            OutgoingPackets.getInstance().sendChat(s);
        }
    }

    /**
     * No bubbles on maps 24 and 53; an existing bubble is reused with new text. Ids below
     * 0x77359400 get bubble style 0 and are also logged in the chat system tab as "name: text".
     */
    public static void addSpeech(int i, String s)
    {
        if(TileMap.mapId == 24 || TileMap.mapId == 53)
            return;
        Entity speaker;
        if((speaker = TileMap.findEntity(i)) == null)
            return;
        if(speaker.bubble == null)
            speaker.bubble = new SpeechBubble(100, s, (byte)(i < 0x77359400 ? 0 : 1));
        else
            speaker.bubble.setText(100, s);
        if(i < 0x77359400)
        {
            ChatScreen chat = ChatScreen.getInstance();
            String s1 = (new StringBuffer(String.valueOf(speaker.name))).append(": ").append(s).toString();
            chat.systemTab.addLine(s1);
        }
    }

    /**
     * Sends request 101 only when the selected player is idle.
     */
    protected static void sendAcceptVisit()
    {
        if(selectedPlayer == null || selectedPlayer.action != 0)
        {
            return;
        } else
        {
            OutgoingPackets.getInstance().sendRequest(selectedPlayer.id, 101);
            return;
        }
    }

    /**
     * Offers the gift's two prices; each choice has its own action.
     */
    public final void confirmGift(int i)
    {
        if(selectedPlayer == null)
            return;
        IconRenderer gift = (IconRenderer)Resources.getItem((short)i);
        GameCanvas.showPriceChoice(gift.prices[0], gift.prices[1], new GiftFirstPriceAction(this, gift), new GiftSecondPriceAction(this, gift), null);
    }

    /**
     * Needs a non-null selectedPlayer.
     */
    public static void sendPlayerRequest(int i)
    {
        OutgoingPackets.getInstance().sendRequest(selectedPlayer.id, i);
    }

    /**
     * k of -1 signals an error whose text is s; otherwise the interaction is played in mode 1.
     */
    public final void handleTrade(int i, int j, int k, String s, int l)
    {
        if(k == -1)
        {
            GameCanvas.showMessage(s);
            return;
        } else
        {
            applyTrade(1, i, j, k, l);
            return;
        }
    }

    /**
     * On success the local initiator's balance is set: currency 1 through setCoins, currency 2
     * straight into money[2]; k is then the item id for the giving animation.
     */
    public final void handleTradeResult(int i, int j, int k, String s, int l, int i1)
    {
        if(k == -1)
        {
            GameCanvas.showMessage(s);
            return;
        }
        if(i == GameMidlet.player.id)
            if(i1 == 1)
                GameMidlet.player.setCoins(l);
            else
            if(i1 == 2)
                GameMidlet.player.money[2] = l;
        applyTrade(0, i, j, k, 0);
    }

    /**
     * Plays an interaction between initiator j and receiver k: both must be on the map and idle,
     * or nothing changes.
     */
    private void applyTrade(int i, int j, int k, int l, int i1)
    {
        Entity entity = TileMap.findEntity(j);
        Entity entity1 = TileMap.findEntity(k);
        if(entity == null || entity1 == null)
            return;
        if(entity.action != 0 || entity1.action != 0)
            return;
        entity.receiverId = entity1.id;
        entity.initiatorId = entity.id;
        entity1.initiatorId = entity.id;
        entity1.receiverId = entity1.id;
        // A local initiator walks to 15 pixels beside the receiver on its side: at x 100 with the
        // receiver at 200 the target is 185.
        if(j == GameMidlet.player.id)
        {
            GameMidlet.player.targetY = entity1.y;
            int k1;
            if(GameMidlet.player.x < entity1.x)
                k1 = entity1.x - 15;
            else
                k1 = entity1.x + 15;
            GameMidlet.player.targetX = k1;
            sendPosition(k1, entity1.y, GameMidlet.player.direction, GameMidlet.player.moveStep);
        }
        if(k == GameMidlet.player.id)
            sendPosition(GameMidlet.player.x, GameMidlet.player.y, entity.direction != 0 ? 0 : (int)Entity.defaultDirection, GameMidlet.player.moveStep);
        if(i == 1)
        {
            entity1.followId = -1;
            switch(l)
            {
            // Type 100: both get action -2 and the initiator walks to 5 pixels below the receiver,
            // with old paths cleared so queued moves do not pull them apart.
            case 100: // 'd'
                Entity entity2;
                if((entity2 = entity1).action == 0)
                {
                    entity.action = -2;
                    entity2.action = -2;
                    entity.path.removeAllElements();
                    entity2.path.removeAllElements();
                    entity.partner = entity2;
                    entity.walkTo(entity2.x, entity2.y + 5);
                }
                break;

            // Type 101: action 11, with the initiator standing 20 pixels to the receiver's side
            // and 2 below.
            case 101: // 'e'
                Entity entity3;
                if((entity3 = entity1).action == 0)
                {
                    entity.action = 11;
                    entity3.action = 11;
                    entity.path.removeAllElements();
                    entity3.path.removeAllElements();
                    entity.partner = entity3;
                    if(entity.x < entity3.x)
                        entity.walkTo(entity3.x - 20, entity3.y + 2);
                    else
                        entity.walkTo(entity3.x + 20, entity3.y + 2);
                }
                break;

            case 102: // 'f'
                entity.action = 12;
                entity1.action = 12;
                // Both sides get the same gift type from i1.
                entity1.giftType = entity.giftType = (short)i1;
                queueMessage((new StringBuffer(String.valueOf(entity.name))).append(" ").append("Send gift").append(" ").append(entity1.name).toString());
                break;

            case 0: // '\0'
                entity.action = -3;
                entity1.action = -3;
                queueMessage((new StringBuffer(String.valueOf(entity.name))).append(" ").append(" giving flowers to ").append(entity1.name).toString());
                break;

            default:
                break;
            }
        } else
        {
            entity.action = 9;
            entity1.action = 8;
            entity1.followId = -1;
            entity1.giftItemId = l;
            Item item = Resources.getItem((short)l);
            queueMessage((new StringBuffer(String.valueOf(entity.name))).append(" ").append("give").append(" ").append(item.name).append(" ").append("for").append(" ").append(entity1.name).toString());
        }
        // Both poses restart from frame 0 so the animations begin together.
        entity1.lastPose = entity1.pose;
        entity1.poseFrame = 0;
        entity.lastPose = entity.pose;
        entity.poseFrame = 0;
    }

    /**
     * A gift for an occupied slot swaps that part's item id in place; otherwise a new part is
     * added and the look rebuilt.
     */
    public static void wearGiftItem(Entity entity)
    {
        IconRenderer item;
        WornItem part;
        if((part = Resources.findBySlot((item = (IconRenderer)Resources.getItem((short)entity.giftItemId)).slot, entity.parts)) == null)
        {
            entity.addPart(new WornItem((short)entity.giftItemId));
            entity.refreshLook();
        } else
        {
            part.itemId = (short)entity.giftItemId;
        }
    }

    /**
     * A null entity is ignored; otherwise the request is sent and a wait notice shown.
     */
    public static void sendFriendRequest(Entity entity)
    {
        if(entity == null)
        {
            return;
        } else
        {
            OutgoingPackets.getInstance().requestFriend(entity.id);
            GameCanvas.showMessage((new StringBuffer("Please wait... ")).append(entity.name).append("  ").append("OK").toString());
            return;
        }
    }

    /**
     * The request is shown as a pinned chat tab with accept and refuse actions; the unread counter
     * grows only when the chat screen is not showing.
     */
    public final void showFriendRequest(Entity entity, String s)
    {
        ChatTab dialog;
        (dialog = new ChatTab("Add friend", -2, new MenuItem("OK", new AcceptFriendAction(this, entity)), new MenuItem("refuse", new RefuseFriendAction(this, entity)), false)).setText(s);
        ChatScreen chat = ChatScreen.getInstance();
        ChatTab dialog2 = dialog;
        dialog2.pinned = true;
        chat.addTab(dialog2);
        if(GameCanvas.currentScreen != ChatScreen.getInstance())
            Screen.unreadCount++;
    }

    /**
     * With flag set, the cached friend list is cleared before the message is shown.
     */
    public static void showError(boolean flag, String s)
    {
        if(flag)
        {
            FriendListScreen.getInstance();
            FriendListScreen.clearCache();
        }
        GameCanvas.showMessage(s);
    }

    protected static void sendWait()
    {
        if(selectedPlayer != null)
        {
            GameCanvas.showWaiting("Please wait...");
            OutgoingPackets.getInstance().requestVisit(selectedPlayer.id);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Removes a worn part from another entity; the local player's own parts are skipped.
     */
    public static void removeItem(int i, int j)
    {
        if(i == GameMidlet.player.id)
            return;
        Entity entity;
        WornItem part;
        if((entity = TileMap.findEntity(i)) != null && (part = Resources.findPart(entity.parts, j)) != null)
            entity.parts.removeElement(part);
    }

    /**
     * Passes the data to the spin result screen, which returns to this screen.
     */
    public final void setTileData(int data[])
    {
        SpinResultScreen.getInstance().setData(data);
        SpinResultScreen.getInstance().open(this);
    }

    /**
     * Stores the container list. An open Menu is closed instead of being refreshed.
     */
    public final void setMenu(Vector vector)
    {
        GameMidlet.inventory = vector;
        if(Menu.getInstance().visible)
        {
            Menu.getInstance();
            Menu.close();
        } else
        if(GameCanvas.currentScreen == GameMenu.getInstance() && GameMenu.getInstance().keepOpen)
        {
            // only an open wardrobe (kept open) shows it; the list sent after log-in, pick-up or buying waits
            showWardrobe();
        }
    }

    /**
     * Item slot -1 marks a pet item: the current pet id removes the pet, any other id sets that
     * pet. Worn items toggle in the same way: worn means removed, absent means worn.
     */
    public static void applyItemChange(int i, short word0)
    {
        Entity entity;
        if((entity = TileMap.findEntity(i)) == null)
            return;
        Item item = Resources.getItem(word0);
        if(item.slot == -1)
        {
            if(entity.petId == word0)
            {
                Pet pet;
                if((pet = TileMap.findPet(entity.id)) != null)
                {
                    TileMap.objects.removeElement(pet);
                    entity.petId = -1;
                }
            } else
            {
                entity.setPet(word0);
                AvatarService.getInstance().refreshAvatar(entity.id);
            }
        } else
        {
            WornItem part;
            if((part = Resources.findPart(entity.parts, word0)) != null)
                entity.parts.removeElement(part);
            else
            {
                entity.wearPart(new WornItem(word0));
                entity.refreshLook();
            }
        }
        // For the local player the open menu is refreshed and the cached inventory dropped, so the
        // next wardrobe starts from an empty list.
        if(i == GameMidlet.player.id)
        {
            if(GameCanvas.currentScreen == GameMenu.getInstance())
                GameMenu.getInstance().updateSelection();
            GameMidlet.inventory = null;
            GameCanvas.endWaiting();
        }
        loading = false;
    }

    /**
     * With flag set the remove action is wrapped in a "Menu" item that opens it.
     */
    public final MenuItem buildRemoveItem(Vector vector, int i, int j, boolean flag)
    {
        MenuItem menuitem = new MenuItem("remove", new RemoveItemAction(this, vector, i, j));
        if(flag)
            menuitem = new MenuItem("Menu", new ItemMenuAction(this, menuitem));
        return menuitem;
    }

    /**
     * Not shown while a popup menu is current. Tab 0 lists the container in mode 1, tab 1 the worn
     * parts in mode 0.
     */
    protected final void showWardrobe()
    {
        Entity entity = GameMidlet.player;
        if(GameCanvas.currentScreen == Menu.popup)
            return;
        // No container list yet (or dropped after 24/-38): an empty one until 34 brings it
        if(GameMidlet.inventory == null)
            GameMidlet.inventory = new Vector();
        GameMenu.getInstance().keepOpen = true;
        GameMenu.getInstance().setTabs(new String[] {
            "container", "Wearing"
        }, new Vector[] {
            buildItemEntries(GameMidlet.inventory, entity.id, 1), buildItemList(entity, 0)
        }, null);
        // Command slot 1 removes from worn parts; slot 0 from the container, behind a menu item.
        GameMenu.getInstance().setCommand(buildRemoveItem(entity.parts, 0, 0, false), 1);
        GameMenu.getInstance().setCommand(buildRemoveItem(GameMidlet.inventory, 1, 0, true), 0);
        if(GameCanvas.currentScreen != GameMenu.getInstance())
            GameMenu.getInstance().show();
    }

    /**
     * Builds the worn list from a throwaway entity, so the real avatar is left unchanged. Unknown
     * items and slots 30, 40 and 50 are left out.
     */
    public final Vector buildItemList(Entity entity, int i)
    {
        Entity entity1;
        (entity1 = new Entity()).name = entity.name;
        entity1.setLook(entity.getLook());
        entity1.id = entity.id;
        entity1.petId = entity.petId;
        entity1.petMood = entity.petMood;
        for(int j = 0; j < entity.parts.size(); j++)
        {
            WornItem f1;
            Item item;
            if((item = Resources.getItem((f1 = (WornItem)entity.parts.elementAt(j)).itemId)) != null && item.slot != 30 && item.slot != 40 && item.slot != 50)
               entity1.addPart(f1);
        }

        // The pet is listed as a part whose condition is 100 minus its mood: mood 30 shows 70.
        if(entity1.petId != -1)
        {
            WornItem f2;
            (f2 = new WornItem(entity1.petId)).condition = (byte)(100 - entity1.petMood);
            entity1.parts.addElement(f2);
        }
        return buildItemEntries(entity1.parts, entity1.id, 0);
    }

    /**
     * Mode 1 rows get "use", mode 0 rows "move", but only for the local player's items; mode-0
     * items in a fixed slot and any other player's items get no label (null).
     */
    public final Vector buildItemEntries(Vector vector, int i, int j)
    {
        Vector vector1 = new Vector();
        for(int k = 0; k < vector.size(); k++)
        {
            WornItem f1;
            Item item;
            String s = null;
            item = Resources.getItem((f1 = (WornItem)vector.elementAt(k)).itemId);
            if(i == GameMidlet.player.id && (!Resources.isFixedSlot(item.slot) || j != 0))
                if(j == 1)
                    s = "use";
                else
                    s = "move";
            DurabilityPanel inventoryitem = new DurabilityPanel(this, s, new BuyAction(this, f1, i, j, k), f1, k, j);
            vector1.addElement(inventoryitem);
        }
        return vector1;
    }

    /**
     * Other players get three tabs with their worn items in the third and a stats panel; the local
     * player gets one tab. Everything is built before the popup check, which can still drop it.
     */
    public final void showPlayerMenu(Entity entity, PlayerStats stats)
    {
        Vector vector = new Vector();
        if(entity.id != GameMidlet.player.id)
            vector = buildItemList(entity, 0);
        Vector vector1 = new Vector();
        String s = (new StringBuffer("Main account: : ")).append(GameCanvas.formatMoney(GameMidlet.player.money[0], GameMidlet.player.money[2], true)).toString();
        ItemData itemdata = new ItemData(s, GameCanvas.font.stringWidth(s));
        Pet pet = TileMap.findPet(entity.id);
        vector1.addElement(new ItemInfoPanel(null, new NoopAction(), entity, pet, itemdata));
        if(GameMidlet.player.id != entity.id)
            vector1.addElement(buildInfoItem(stats));
        if(GameCanvas.currentScreen == Menu.popup)
            return;
        GameMenu.getInstance().keepOpen = true;
        if(GameMidlet.player.id == entity.id)
            GameMenu.getInstance().setTabs(new String[] {
                "Myself"
            }, new Vector[1], vector1);
        else
            GameMenu.getInstance().setTabs(new String[] {
                "Myself", "index", "Myself"
            }, new Vector[] {
                null, null, vector
            }, vector1);
        if(GameCanvas.currentScreen != GameMenu.getInstance())
            GameMenu.getInstance().show();
    }

    private MenuItem buildInfoItem(PlayerStats stats)
    {
        return new StatsPanel(this, null, new EmptyAction(this), stats);
    }

    public final void showSelfMenu(PlayerStats stats)
    {
        Vector vector = new Vector();
        vector.addElement(buildInfoItem(stats));
        GameMenu.getInstance().keepOpen = true;
        GameMenu.getInstance().setTabs(new String[] {
            "Myself"
        }, new Vector[1], vector);
        if(GameCanvas.currentScreen != GameMenu.getInstance())
            GameMenu.getInstance().show();
    }

    /**
     * The bar fill is k percent of the icon width less 4 scaled pixels, clamped to that range:
     * width 60 and k 50 give 30, k 150 gives 60, and negative k gives 0.
     */
    public static void drawProgressBar(Graphics g, String s, int i, int j, int k)
    {
        g.drawImage(iconImage, i, j + 2, 17);
        int width = iconImage.getWidth() - 4 * Config.scale;
        int fill;
        if((fill = k * width / 100) > width)
            fill = width;
        if(fill < 0)
            fill = 0;
        GameCanvas.font.drawString(g, s, i - 32 * Config.scale, j + 4 * Config.scale - Config.fontHeight / 2, 1);
        int left;
        Ui.fillRect(left = i - 27 * Config.scale, j + 4 * Config.scale - 1, fill, 4 * Config.scale, 47084, g);
        Ui.fillRect(left, j + 5 * Config.scale - 1, fill, 1 * Config.scale, 8575990, g);
        Ui.fillRect(left + fill, j + 4 * Config.scale - 1, 1, 4 * Config.scale, 13379, g);
        // The value is drawn to the right, past room for the text "100".
        GameCanvas.font.drawString(g, (new StringBuffer(String.valueOf(k))).toString(), i + 29 * Config.scale + GameCanvas.font.stringWidth("100"), j + 4 * Config.scale - Config.fontHeight / 2, 1);
    }

    public static String farmAccountText()
    {
        return (new StringBuffer("Farm account: ")).append(GameCanvas.formatNumber(GameMidlet.player.money[1])).append("Coin").toString();
    }

    /**
     * Floats the change 40 pixels above the player: 10 to 15 shows "+5", 15 to 10 shows "-5", and
     * no change shows nothing.
     */
    private static void showCoinDelta(int i, int j)
    {
        if(i != j)
            GameCanvas.showFloatingText((new StringBuffer(String.valueOf(j - i <= 0 ? "" : "+"))).append(j - i).toString(), GameMidlet.player.x, GameMidlet.player.y - 40, -1, 0, -1);
    }

    /**
     * For the local player each stat change floats up and the stored stats are replaced; for
     * others the wait ends and their menu opens.
     */
    public final void applyPlayerInfo(int i, PlayerStats stats)
    {
        if(i == GameMidlet.player.id)
        {
            showCoinDelta(GameMidlet.stats.points, stats.points);
            showCoinDelta(GameMidlet.stats.charm, stats.charm);
            showCoinDelta(GameMidlet.stats.health, stats.health);
            showCoinDelta(GameMidlet.stats.energy, stats.energy);
            showCoinDelta(GameMidlet.stats.happiness, stats.happiness);
            showCoinDelta(GameMidlet.stats.knowledge, stats.knowledge);
            GameMidlet.stats = stats;
            return;
        }
        GameCanvas.endWaiting();
        Entity entity;
        if((entity = TileMap.findEntity(i)) != null)
            showPlayerMenu(entity, stats);
    }

    /**
     * Rows are numbered by their position among the entries of category i, not in the whole shop
     * list.
     */
    public final void showShop(String s, int i)
    {
        Vector vector = new Vector();
        for(int j = 0; j < Resources.shopEntries.size(); j++)
        {
            ShopEntry price;
            if((price = (ShopEntry)Resources.shopEntries.elementAt(j)).category == i)
                vector.addElement(price);
        }

        Vector vector1 = new Vector();
        for(int k = 0; k < vector.size(); k++)
        {
            ShopEntry price1 = (ShopEntry)vector.elementAt(k);
            ShopItemPanel entry = new ShopItemPanel(this, "Purchase", new RefreshAction(this, price1), price1, k);
            vector1.addElement(entry);
        }

        GameMenu.getInstance().show();
        GameMenu.getInstance().setTabs(new String[] {
            s
        }, new Vector[] {
            vector1
        }, null);
    }

    protected final void confirmPurchase(ShopEntry price)
    {
        GameCanvas.showConfirm("do you want to buy?", new ApplyItemAction(this, price));
    }

    /**
     * The wait always ends; the balance is set only for a known entry, and category 5 also
     * refreshes the avatar.
     */
    public static void applyPurchase(short word0, int i)
    {
        GameCanvas.endWaiting();
        ShopEntry price;
        if((price = ShopEntry.find(Resources.shopEntries, word0)) != null)
        {
            if(price.category == 5)
                AvatarService.getInstance().refreshAvatar(GameMidlet.player.id);
            GameMidlet.player.setCoins(i);
        }
    }

    /**
     * Does nothing while GameMenu is current, and the wait is not ended then. Type 0 lists catalog
     * items, either the given ids or every priced item of category i; other types list options and
     * need aword to be non-null.
     */
    public final void showItemList(byte byte0, int i, String s, short aword[], int j, String as[], String as1[])
    {
        if(GameCanvas.currentScreen == GameMenu.getInstance())
            return;
        Vector vector = new Vector();
        Vector resoult = new Vector();
        if(byte0 == 0)
        {
            if(aword == null || aword.length == 0)
                for(int k = 0; k < Resources.items.length; k++)
                {
                    Item item;
                    if((item = Resources.items[k]) != null && (item.prices[0] > 0 || item.prices[1] > 0) && i == item.category)
                        vector.addElement(item);
                }

            else
                for(int l = 0; l < aword.length; l++)
                    vector.addElement(Resources.getItem(aword[l]));

            for(int i1 = 0; i1 < vector.size(); i1++)
            {
                Item item2 = (Item)vector.elementAt(i1);
                // Category 99 rows are labelled "Lucky Draw" instead of "Purchase".
                MenuItem menuitem = new CatalogMenuItem(this, i != 99 ? "Purchase" : "Lucky Draw", new ItemUseAction(this, item2, aword, i1, i, j, as), item2, aword, i1, j);
                resoult.addElement(menuitem);
            }

        } else
        {
            for(int j1 = 0; j1 < aword.length; j1++)
            {
                MenuItem menuitem4 = new OptionMenuItem(this, "", new OptionAction(this, as1, j1, j, i), aword, j1, as);
                resoult.addElement(menuitem4);
            }

        }
        // The menu opens only when there is at least one row.
        if(resoult.size() > 0)
        {
            GameMenu.getInstance().show();
            GameMenu.getInstance().setTabs(new String[] {
                s
            }, new Vector[] {
                resoult
            }, null);
        }
        GameCanvas.endWaiting();
    }

    /**
     * Stores the pet mood on the local player or on a known entity.
     */
    public static void setExpression(int i, byte byte0)
    {
        if(i == GameMidlet.player.id)
        {
            GameMidlet.player.petMood = byte0;
            return;
        }
        Entity entity;
        if((entity = TileMap.findEntity(i)) != null)
            entity.petMood = byte0;
    }

    public final void showOptions(int j, int k, String s, String as[])
    {
        Vector vector = new Vector();
        for(int i = 0; i < as.length; i++)
            vector.addElement(new MenuItem(as[i], new ChoiceAction(this, j, k, i)));

        GameCanvas.showChoice(s, vector);
    }

    /**
     * Sets the badge of a known entity; unknown ids are ignored.
     */
    public static void setEntityField(int i, short word0)
    {
        Entity entity;
        if((entity = TileMap.findEntity(i)) != null)
            entity.badge = word0;
    }

    /**
     * The timer is started only when idle, so a message added during another waits its turn.
     */
    private void queueMessage(String s)
    {
        messages.addElement(s);
        if(messageTimer == 0)
            messageTimer = messageDuration;
    }

    /**
     * An empty history opens no menu.
     */
    public final void showHistory(Vector vector)
    {
        if(vector.size() == 0)
            return;
        Vector vector1 = new Vector();
        for(int j = 0; j < vector.size(); j++)
        {
            ItemData itemdata = (ItemData)vector.elementAt(j);
            HistoryMenuItem menuitem = new HistoryMenuItem(this, itemdata.text, new HistoryAction(this, itemdata), itemdata);
            vector1.addElement(menuitem);
        }

        Menu.getInstance().show(vector1);
    }

    public static void addDecor(byte byte0, int i, short word0, int j, short word1, 
            short word2)
    {
        DecorObject decor;
        (decor = new DecorObject(byte0, word0, j)).setup(i, word1, word2);
        TileMap.objects.addElement(decor);
        // The list is re-sorted after each addition so the new object is drawn at its depth.
        TileMap.sortByDepth(TileMap.objects);
    }

    /**
     * Finds the first decor with id i; when none is found nothing changes.
     */
    public static void setDecorValue(int i, int j)
    {
        DecorObject found = null;
        for(int l = 0; l < TileMap.objects.size(); l++)
        {
            MapNode node;
            DecorObject decor;
            if((node = (MapNode)TileMap.objects.elementAt(l)).type == 5 && (decor = (DecorObject)node).id == i)
            {
                found = decor;
                break;
            }
        }

        if(found != null)
            found.setState(j);
    }

    /**
     * The effect list is created on first use.
     */
    public static void addEffect(MapEffect effect)
    {
        if(TileMap.mapEffects == null)
            TileMap.mapEffects = new Vector();
        TileMap.mapEffects.addElement(effect);
    }

    /**
     * Replaces the entity's action queue and starts it from index 0.
     */
    public static void setEntityList(int i, Vector vector)
    {
        Entity entity;
        if((entity = TileMap.findEntity(i)) != null)
        {
            entity.queuedActions = vector;
            entity.actionIndex = 0;
        }
    }

    /**
     * Mode 2 asks for the city list; other modes enter a fixed map through a table where mode 1
     * gives 13 and mode 0 the array's default 0.
     */
    public final void enterGame()
    {
        if(!active)
            return;
        active = true;
        GameCanvas.clearPopups();
        if(GameScreen.getInstance().mode == 2)
        {
            MessageSender.getInstance().requestCityList((byte)-1);
            return;
        }
        byte abyte0[];
        (abyte0 = new byte[7])[1] = 13;
        abyte0[2] = 20;
        abyte0[3] = 9;
        abyte0[4] = 23;
        abyte0[5] = 11;
        abyte0[6] = 17;
        OutgoingPackets.getInstance().enterMap(abyte0[GameScreen.getInstance().mode], -1);
    }

    /**
     * Gender 0 sends the player to character creation first, unless that is already open.
     */
    public final void enterCity()
    {
        if(GameMidlet.player.gender == 0)
        {
            if(CreationState.open)
                return;
            CharacterScreen.getInstance().show();
            GameCanvas.endWaiting();
            return;
        }
        // Loading state is reset except when coming from the chat screen or the MenuController
        // screen.
        if(GameCanvas.currentScreen != ChatScreen.instance && GameCanvas.currentScreen != MenuController.current)
            GameCanvas.loadState = 0;
        if(!active)
        {
            MessageSender.getInstance().joinMap(9);
            MessageSender.getInstance().requestCityList((byte)0);
            return;
        }
        int i = 16 * Config.scale;
        TileMap.roomId = -1;
        // The resource file is opened only while the tile sheet loads, then closed before the map
        // file is read.
        ResourceLoader.open("/main.av");
        SpriteSheet ct = SpriteSheet.load("ct", i, i);
        ResourceLoader.close();
        Vector v = new Vector();
        // 884 bytes holds the 34 by 26 grid, one byte per tile.
        byte abyte0[] = new byte[884];
        int j = 0;
        InputStream stream = MathUtil.openStream((new StringBuffer(String.valueOf(Labels.getPath()))).append("/citiMap").toString());
        try {
            // the city map is 34 x 26 tiles; tile 69 marks a location
            for(int k = 0; k < 26; k++)
            {
                for(int l = 0; l < 34; l++)
                {
                    abyte0[k * 34 + l] = (byte)stream.read();
                    if(abyte0[k * 34 + l] == 69)
                    {
                        CityLocation location;
                        (location = new CityLocation()).col = (byte)l;
                        location.row = (byte)k;
                        // Locations are numbered in reading order from 819 and named from
                        // Labels.cityNames by the same count, so there must be at least as many
                        // names as location tiles.
                        location.id = (short)(j + 819);
                        location.name = Labels.cityNames[j];
                        v.addElement(location);
                        j++;
                    }
                }

            }

            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // mapId -1 marks the city picker, which handleCommand checks for command 52.
        TileMap.mapId = -1;
        GameScreen.citySelect = true;
        GameScreen.getInstance().setup(ct, abyte0, v, (byte)34, 16 * Config.scale, new MenuItem("select", new CitySelectAction(this)));
        GameScreen.getInstance().onSelect = new CityChangeAction(this);
        GameScreen.getInstance().mode = 3;
        GameScreen.getInstance().show();
        GameCanvas.endWaiting();
    }

    /**
     * Three fields in input mode 2, with the first focused; validatePassword reads them in this
     * order.
     */
    protected final void showPasswordForm()
    {
        InputField textfield[] = new InputField[3];
        for(int i = 0; i < 3; i++)
        {
            textfield[i] = new InputField();
            textfield[i].setInputMode(2);
        }

        textfield[0].setFocused(true);
        MenuItem menuitem = new MenuItem("finish", new PairSelectCallback(this, textfield));
        FormScreen.getInstance().setup(textfield, "change password", Labels.passwordHint, menuitem);
        GameCanvas.dialog = FormScreen.getInstance();
    }

    /**
     * Checks run in order and later ones overwrite the message index: empty field gives its index,
     * fields 1 and 2 differing gives 2, fields 0 and 1 equal gives 3. With all three empty the
     * last check still matches, so message 3 is shown.
     */
    public static boolean validatePassword(InputField textfield[])
    {
        int i = -1;
        for(int j = 0; j < 3; j++)
            if(textfield[j].getText().equals(""))
                i = j;

        if(!textfield[1].getText().equals(textfield[2].getText()))
        {
            i = 2;
        }
        if(textfield[0].getText().equals(textfield[1].getText()))
        {
            i = 3;
        }
        if(i != -1)
        {
            GameCanvas.showMessage(Labels.passwordErrors[i]);
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * The tile count is the byte length and rows are length divided by columns: 884 bytes in 34
     * columns give 26 rows.
     */
    public static void loadMapData(byte abyte0[], byte byte0, byte byte1, byte byte2, 
            Image image, short aword0[], Vector vector, Vector vector1)
    {
        positions = aword0;
        GameCanvas.loadState = 0;
        mapType = byte0;
        TileMap.mapObjects = vector;
        TileMap.mapLinks = vector1;
        InputStream inputstream = new ByteArrayInputStream(abyte0);
        TileMap.tiles = new short[abyte0.length];
        TileMap.columns = byte2;
        TileMap.rows = (short)(abyte0.length / byte2);
        TileMap.tileImage = image;
        // The top-left pixel of the tile image becomes the map's background colour.
        if(image != null)
        {
            int pixels[] = new int[4];
            image.getRGB(pixels, 0, 2, 0, 0, 2, 2);
            TileMap.backgroundColor = pixels[0];
        }
        try {
            for(int j = 0; j < TileMap.tiles.length; j++)
            {
                TileMap.tiles[j] = (short)inputstream.read();
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // When the data belongs to another room, that room is joined; otherwise the map is only
        // centred.
        if(byte1 != TileMap.roomId)
        {
            MessageSender.getInstance().joinMap(byte1);
            return;
        } else
        {
            GameCanvas.map.center();
            return;
        }
    }

    public final void confirmExit()
    {
        GameCanvas.showConfirm("do you want to exit ?", new ResetCallback(this));
    }

    /**
     * Clears the player, map, network, cached data and house state, replacing the player and stats
     * with new objects.
     */
    public static void resetSession()
    {
        if(GameMidlet.player.parts != null)
            GameMidlet.player.parts.removeAllElements();
        TileMap.mapId = -1;
        TileMap.tiles = null;
        TileMap.tileSize = 24;
        NetworkConnection.getInstance().clear();
        GameData.getInstance().reset();
        GameData.getInstance().clear();
        HouseState.active = false;
        HouseState.mode = 0;
        FriendListScreen.allFriends = null;
        TileMap.objects.removeAllElements();
        GameMidlet.player = new Entity();
        GameMidlet.stats = new PlayerStats();
        GameCanvas.notifications.removeAllElements();
        ImageCache.getInstance().current = null;
    }

    /**
     * Routes account-menu ids: 0 requests the avatar, 1 opens the home screen, 2 views player j, 3
     * and 4 open the outfit menu on tab 0 or 1, and 5 joins the home stage.
     */
    public final void forwardCommand(int i, int j)
    {
        switch(i)
        {
        case 0: // '\0'
            AvatarService.getInstance().requestAvatar(GameMidlet.player.id);
            GameCanvas.clearPopups();
            return;

        case 1: // '\001'
            HomeScreen.getInstance().enter();
            return;

        case 2: // '\002'
            MessageSender.getInstance().viewPlayer(j);
            return;

        case 3: // '\003'
            getInstance().showEntityMenu(GameMidlet.player, 0);
            return;

        case 4: // '\004'
            getInstance().showEntityMenu(GameMidlet.player, 1);
            return;

        case 5: // '\005'
            MessageSender.getInstance().joinMap(GameMidlet.player.homeStage);
            return;

        case 14: // account menu: the shop of the avatar's upgrades (category 5)
            showShop("Upgrade store", 5);
            return;

        case 15:
            showPasswordForm();
            return;
        }
    }

    /**
     * When the chosen stage is the home stage or none is set, a two-item menu offers ids 5 and 1,
     * the same ids forwardCommand handles; otherwise the home screen opens at once.
     */
    public static void showStageMenu(int i)
    {
        HomeScreen.getInstance().stage = (byte)i;
        if(GameMidlet.player.homeStage == i || GameMidlet.player.homeStage == -1)
        {
            Vector vector = new Vector();
            vector.addElement(new MenuItem("Go home", 5));
            vector.addElement(new MenuItem("Visit your friend house", 1));
            SoftKeyMenu.getInstance().show(vector, 2);
            return;
        } else
        {
            HomeScreen.getInstance().enter();
            return;
        }
    }

    /**
     * Builds the shop for the pending action on a preview copy of the avatar. Each branch picks
     * two categories and, for 1/6 and 2/7, a slot per tab; other actions get one gift tab.
     */
    private void showEntityMenu(Entity entity, int i)
    {
        tempPlayer = new Entity();
        tempPlayer.parts = new Vector();
        tempPlayer.direction = 0;
        tempPlayer.gender = entity.gender;
        tempPlayer.skin = entity.skin;
        for(int j = 0; j < entity.parts.size(); j++)
        {
            WornItem f1;
            (f1 = new WornItem()).itemId = ((WornItem)entity.parts.elementAt(j)).itemId;
            tempPlayer.addPart(f1);
        }

        byte abyte1[] = (byte[])null;
        byte abyte0[] = new byte[2];
        // Action 3 takes categories 3 and 8; actions with no pair set keep categories 0 and 0.
        if(pendingAction == 3)
        {
            abyte0[0] = 3;
            abyte0[1] = 8;
        }
        byte abyte2[];
        Vector avector[];
        String as[];
        switch(pendingAction)
        {
        case 1: // '\001'
        case 6: // '\006'
            // Tab slots 10 and 20 line up with the "Pants" and "Shirt" tabs.
            abyte1 = new byte[] {
                10, 20
            };
            (avector = new Vector[2])[0] = new Vector();
            avector[1] = new Vector();
            (as = new String[2])[0] = "Pants";
            as[1] = "Shirt";
            abyte0[0] = 1;
            abyte0[1] = 6;
            abyte2 = new byte[2];
            break;

        case 2: // '\002'
        case 7: // '\007'
            // Tab slots 40 and 50 line up with the "Eyes " and "Hair " tabs.
            abyte1 = new byte[] {
                40, 50
            };
            (avector = new Vector[2])[0] = new Vector();
            avector[1] = new Vector();
            (as = new String[2])[0] = "Eyes ";
            as[1] = "Hair ";
            abyte2 = new byte[2];
            abyte0[0] = 2;
            abyte0[1] = 7;
            break;

        default:
            (avector = new Vector[1])[0] = new Vector();
            (as = new String[1])[0] = "Gift";
            abyte2 = new byte[1];
            break;
        }
        for(int k = 0; k < Resources.items.length; k++)
            if(Resources.items[k] != null && Resources.items[k].parentIndex != -2)
            {
                byte byte1;
                Item gamemenuitem;
                if((gamemenuitem = Resources.items[k]).parentIndex >= 0)
                    byte1 = ((IconRenderer)Resources.items[gamemenuitem.parentIndex]).gender;
                else
                    byte1 = ((IconRenderer)gamemenuitem).gender;
                // The same gender and price rules as showGiftMenu, with the category pair chosen
                // above.
                if(gamemenuitem != null && (gamemenuitem.prices[0] > 0 || gamemenuitem.prices[1] > 0) && (entity.gender == byte1 || byte1 == 0) && (abyte0[0] == gamemenuitem.category || abyte0[1] == gamemenuitem.category) && gamemenuitem.parentIndex > -2)
                {
                    if(abyte1 != null)
                    {
                        for(int l = 0; l < avector.length; l++)
                            if(abyte1[l] == gamemenuitem.slot)
                            {
                                // Each tab has its own counter, so rows are numbered within their
                                // tab.
                                byte byte2 = abyte2[l];
                                BuyItemCommand menuitem = new BuyItemCommand(this, "select", new ItemDetailHandler(this, gamemenuitem), gamemenuitem, byte2);
                                avector[l].addElement(menuitem);
                                abyte2[l]++;
                            }

                        continue;
                    }
                    byte byte0;
                    MenuItem menuitem1 = new ItemInfoCommand(this, "select", new ItemSelectHandler(this, gamemenuitem), gamemenuitem, byte0 = abyte2[0]);
                    avector[0].addElement(menuitem1);
                    abyte2[0]++;
                }
            }

        GameMenu.getInstance().show();
        GameMenu.active = true;
        GameMenu.getInstance().setTabs(as, avector, null);
        // i picks the tab shown first.
        GameMenu.tabIndex = i;
        GameMenu.getInstance().updateSelection();
        GameCanvas.endWaiting();
    }

    /**
     * Dresses the preview copy like the player with the item swapped into its slot; when no worn
     * part shares the slot the item is added.
     */
    protected static void showCompare(Item gamemenuitem)
    {
        tempPlayer = new Entity();
        tempPlayer.direction = 0;
        tempPlayer.parts = new Vector();
        boolean flag = false;
        for(int j = 0; j < GameMidlet.player.parts.size(); j++)
        {
            WornItem f1;
            (f1 = new WornItem()).itemId = ((WornItem)GameMidlet.player.parts.elementAt(j)).itemId;
            Item gamemenuitem1;
            if((gamemenuitem1 = Resources.getItem(f1.itemId)).slot == gamemenuitem.slot)
            {
                f1.itemId = gamemenuitem.id;
                flag = true;
            }
            tempPlayer.addPart(f1);
        }

        if(!flag)
        {
            WornItem f2;
            (f2 = new WornItem()).itemId = gamemenuitem.id;
            tempPlayer.addPart(f2);
        }
    }

    public static void showItemInfo(int i)
    {
        Item item;
        item = Resources.getItem((short)i);
        showItemDetail(item);
    }

    public static void showItemDetail(Item item)
    {
        GameCanvas.showPriceChoice(item.prices[0], item.prices[1], new ItemUseHandler(item), new ItemSecondPriceAction(item), null);
    }

    /**
     * Shows the result text, then sets currency 1 or 2. Items with parentIndex -2 change nothing
     * worn.
     */
    public static void applyItemResult(short word0, int i, byte byte0, String s)
    {
        GameCanvas.showMessage(s);
        if(byte0 == 1)
            GameMidlet.player.setCoins(i);
        else
        if(byte0 == 2)
            GameMidlet.player.setGold(i);
        WornItem f1;
        Item item;
        if((item = Resources.getItem(word0)).parentIndex != -2)
        {
            // A same-slot part is swapped; a pet item replaces an existing pet; otherwise a new
            // part is added and the look rebuilt.
            if((f1 = Resources.findBySlot(item.slot, GameMidlet.player.parts)) != null)
            {
                f1.itemId = word0;
            } else
            if(item.slot == -1 && GameMidlet.player.petId != -1)
            {
                GameMidlet.player.setPet(word0);
                AvatarService.getInstance().refreshAvatar(GameMidlet.player.id);
            } else
            {
                GameMidlet.player.addPart(new WornItem(word0));
                GameMidlet.player.refreshLook();
            }
            GameMidlet.player.setPose(11);
            // A pet item while the player has no pet clears the pet instead.
            if(item.slot == -1 && GameMidlet.player.petId == -1)
            {
                GameMidlet.player.clearPet();
                AvatarService.getInstance().refreshAvatar(GameMidlet.player.id);
            }
        }
        GameMidlet.inventory = null;
    }

    /**
     * Re-enters the current map type and drops the pending action.
     */
    public static void resetPending()
    {
        OutgoingPackets.getInstance().enterMap(mapType, -1);
        pendingAction = -1;
    }

    public final void openOutfitMenu()
    {
        forwardCommand(3, -1);
    }

    /**
     * byte0 indexes a seven-entry table of map ids, so it must be 0 to 6. Entities and decor are
     * then added the same way as in onMapJoined.
     */
    public final void applyMapUpdate(byte byte0, Vector vector, Vector vector1, Vector vector2)
    {
        byte abyte0[] = {
            59, 60, 58, 104, 105, 101, 102
        };
        TileMap.mapObjects = vector1;
        TileMap.mapLinks = vector2;
        GameCanvas.map.load(abyte0[byte0]);
        if(vector1 != null)
            TileMap.buildObjects();
        for(int i = 0; i < vector.size(); i++)
        {
            MapNode node;
            if((node = (MapNode)vector.elementAt(i)).type == 0)
            {
                Entity entity;
                (entity = (Entity)node).targetX = entity.x;
                entity.targetY = entity.y;
                entity.startDirection = entity.direction;
                entity.refreshLook();
                if(entity.id != GameMidlet.player.id)
                {
                    applyAvatarKind(entity);
                    TileMap.addEntity(entity);
                }
            } else
            if(node.type == 5)
            {
                DecorObject decor;
                (decor = (DecorObject)node).baseX = decor.x;
                decor.baseY = decor.y;
                TileMap.objects.addElement(decor);
            }
        }

        if(PendingWalk.resuming)
            sendPosition(PendingWalk.position.x, PendingWalk.position.y, GameMidlet.player.direction, GameMidlet.player.moveStep);
        else
        {
            GameMidlet.player.y++;
            sendCurrentPosition();
        }
        applyStage(GameMidlet.player.lastPose);
    }

    /**
     * Stores the value, sends the current position, then joins map 8 and clears popups.
     */
    public static void setPendingX(int i)
    {
        pendingX = i;
        CityScreen.getInstance().sendCurrentPosition();
        MessageSender.getInstance().joinMap(8);
        GameCanvas.clearPopups();
    }

}
