/*
 * Keeps one shared chat window that holds a Vector of tabs: a fixed notice tab created first, then
 * one tab per conversation partner, found by user id. Incoming and opened chats add tabs, menu
 * commands close them, and arrow keys or taps cycle through them with wraparound. Switching saves
 * the input bar's draft into the old tab and restores the new tab's commands, draft and input
 * visibility. The static input bar and the layout's top position are shared, so layout has to be
 * recomputed before the input bar is placed. The parent screen is painted behind the window and
 * shown again on close.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

public final class ChatScreen extends MenuScreen
{
	public int currentIndex;
	
	public MenuItem closeTabItem;
	
	private Vector tabs;
	
	private boolean inputVisible = true;
	
	public static ChatScreen instance;
	
	public ChatTab messageTab;
	
	public static int margin;
	
	private static int topOffset;
	
	public static TextInput inputBar;
	
	private MenuScreen parentScreen;
	
	public static ChatScreen getInstance()
	{
		if (instance == null)
		{
			instance = new ChatScreen();
		}
		return instance;
	}
	
	public final void open(MenuScreen screen)
	{
		parentScreen = screen;
		unreadCount = 0;
		selectedIndex = 0;
		
		// Always opens on the most recently added tab.
		ChatScreen.getInstance().currentIndex = ChatScreen.getInstance().tabs.size() - 1;
		
		updateLayout();
		
		ChatLayout.getInstance().selectedTab = currentIndex;
		getInstance().selectTab();
		inputVisible = getTab(currentIndex).hasInput;
		
		updateInputPosition();
		ChatLayout.getInstance().setTitle(getTab(currentIndex).title, currentIndex);
		super.show();
	}
	
	private void updateLayout()
	{
		if (!Platform.touchMode || Game.controlMode != 0)
		{
			// In touch mode, 20 more pixels are taken off the height unless the window was opened
			// from the message box.
			ChatLayout.getInstance().setup(getTab(currentIndex).title, Game.screenWidth - (margin << 1), Game.screenHeight - Game.topBarHeight - Game.softKeyHeight - 10 + (Platform.touchMode && parentScreen != MessageBox.instance ? -20 : 0), tabs.size());
			topOffset = Game.topBarHeight + 10;
			ChatLayout.getInstance().top = topOffset;
			
		}
		else
		{
			ChatLayout.getInstance().setup(getTab(currentIndex).title, Game.screenWidth - (margin << 1), Game.canvasHeight - Game.softKeyHeight - (margin << 1), tabs.size());
		}
	}
	
	public final void handleSubCommand(int keyCode, int type)
	{
		switch (keyCode)
		{
			case 2:
				parentScreen.show();
				parentScreen = null;
				return;
			
			case 10:
				removeTab(getTab(currentIndex));
				return;
		}
	}
	
	public final void handleCommand(int id, int type)
	{
		switch (id)
		{
			case 1:
				PacketSender.getInstance().sendChat(inputBar.getText());
				inputBar.setText("");
				return;
			
			case 2:
				parentScreen.show();
				parentScreen = null;
				return;
			
			case 3:
				ChatTab tab;
				String text;
				if (!inputBar.getText().equals(""))
				{
					tab = getTab(currentIndex);
					// Messages containing "hack" are sent together with the tab's history
					if ((text = inputBar.getText()).indexOf("hack") != -1)
					{
						tab.addLine(GameMidlet.player.name + ": " + text);
						String sendText = text + " ";
						// The tab's whole history is appended after the message with no separators
						// between lines; the new line added just above is part of it.
						for (int i = 0; i < tab.lines.size(); i++)
						{
							String line = (String) tab.lines.elementAt(i);
							sendText += line;
						}
						MessageSender.getInstance().sendReport(tab.userId, sendText);
						
						inputBar.setText("");
					}
					else
					{
						MessageSender.getInstance().sendChat(tab.userId, text);
						inputBar.setText("");
						tab.addLine(GameMidlet.player.name + ": " + text);
					}
				}
				return;
			
			case 4:
				parentScreen.show();
				parentScreen = null;
				
				return;
			
			case 10:
				removeTab(getTab(currentIndex));
				return;
			
			case 5:
				Vector noti = new Vector();
				// The notice tab cannot be closed, so its menu offers only Close.
				if (getTab(currentIndex) != messageTab)
				{
					noti.addElement(new MenuItem("close tab", 10));
				}
				noti.addElement(new MenuItem("Close", 2));
				MenuManager.getInstance().show(noti, 0);
				return;
		}
	}
	
	public final void initTabs()
	{
		
		if (Game.controlMode == 0)
		{
			if (Platform.touchMode)
			{
				leftCommand = new MenuItem("Close", 4);
			}
			else
			{
				leftCommand = new MenuItem("Menu", 5);
			}
		}
		else
		{
			// During construction tabs is still empty, so getTab returns null, which equals the
			// still-null messageTab and gives Close.
			if (getTab(currentIndex) == messageTab)
			{
				leftCommand = new MenuItem("Close", 4);
			}
			else
			{
				leftCommand = new MenuItem("close tab", 10);
			}
		}
		messageTab = new ChatTab("you've got message", -1, new MenuItem("Chat", 1), inputBar.getClearCommand(), true);
	}
	
	public ChatScreen()
	{
		tabs = new Vector();
		closeTabItem = new MenuItem("close tab", 10);
		if (Game.controlMode == 0)
		{
			topOffset = margin = 10;
		}
		else
		{
			topOffset = margin = Config.padding;
		}
		
		inputBar = new TextInput();
		inputBar.x = margin + 5;
		
		updateInputPosition();
		inputBar.setFocused(true);
		inputBar.setMaxLength(40);
		
		initTabs();
		
		// The notice tab is pushed 20 pixels down and always sits at index 0.
		messageTab.offsetY += 20;
		tabs.addElement(messageTab);
		
		currentIndex = 0;
		selectTab();
	}
	
	public final void updateInputPosition()
	{
		if (Game.currentScreen == this)
		{
			updateLayout();
			getTab(currentIndex).layout();
		}
		
		// The input bar is pinned 6 pixels above the layout's bottom edge, so it depends on the
		// layout's top and height being current.
		inputBar.y = ChatLayout.getInstance().top + ChatLayout.getInstance().height - inputBar.height - 6;
		
		inputBar.width = Game.screenWidth - (ChatLayout.getInstance().x << 1) - 10;
		
	}
	
	private void selectTab()
	{
		getTab(currentIndex).unread = false;
		this.centerCommand = getTab(currentIndex).chatCommand;
		this.rightCommand = getTab(currentIndex).inputCommand;
		// Only tabs with a chat command get their saved draft restored; other tabs keep whatever
		// text the bar holds.
		if (this.centerCommand != null)
		{
			inputBar.setText(getTab(currentIndex).draftText);
		}
		inputVisible = getTab(currentIndex).hasInput;
		getTab(currentIndex).layout();
		if (Game.currentScreen == this)
		{
			ChatLayout.getInstance().setTitle(getTab(currentIndex).title, currentIndex);
		}
	}
	
	public final void receiveMessage(int from, String name, String text)
	{
		ChatTab tab;
		if ((tab = findTab(from)) == null)
		{
			MenuItem item;
			// Messages from "admin" open a read-only tab with no chat command, clear command or
			// input bar.
			if (!name.equals("admin"))
			{
				item = new MenuItem("Chat", 3);
			}
			else
			{
				item = null;
			}
			// A new tab is not marked unread here, and its tab state is refreshed only if this
			// screen is showing.
			tab = new ChatTab(name, from, item, !name.equals("admin") ? inputBar.getClearCommand() : null, !name.equals("admin"));
			addTab(tab);
		}
		else
		{
			tab.unread = true;
			if (Game.currentScreen == this) refreshTabs();
		}
		tab.addMessage(name, text);
	}
	
	/**
	 * Returns the first tab whose user id matches, or null. The notice tab has id -1.
	 */
	private ChatTab findTab(int id)
	{
		for (int i = 0; i < tabs.size(); i++)
		{
			if (((ChatTab) tabs.elementAt(i)).userId == id)
			{
				return (ChatTab) tabs.elementAt(i);
			}
		}
		return null;
	}
	
	public final ChatTab getTab(int index)
	{
		// Indices at or past the end return null instead of throwing.
		if (index < tabs.size())
		{
			return (ChatTab) tabs.elementAt(index);
		}
		return null;
	}
	
	public final void paint(Graphics g)
	{
		parentScreen.paintBackground(g);
		Game.paintOverlay(g);
		ChatLayout.getInstance().paint(g);
		g.translate(margin, topOffset + ChatLayout.tabBarHeight + Config.headerHeight);
		getTab(currentIndex).paint(g);
		if (inputVisible)
		{
			// Resets the translation left over from painting the tab, so the input bar is drawn in
			// screen coordinates.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			inputBar.paint(g);
		}
		if (Platform.touchMode)
		{
			Platform.paintCommands(g, leftCommand, centerCommand, rightCommand);
		}
		else super.paint(g);
	}
	
	private void switchTab(int code)
	{
		getTab(currentIndex).draftText = inputBar.getText();
		currentIndex += code;
		// Example: with 3 tabs, moving left from 0 gives -1, which wraps to 2, and moving right
		// from 2 gives 3, which wraps to 0.
		if (currentIndex < 0) currentIndex = tabs.size() - 1;
		if (currentIndex >= tabs.size()) currentIndex = 0;
		selectTab();
		getTab(currentIndex).resetScroll();
		// Scrolling is reset both on the tab and in the shared static offset.
		ChatTab.scrollY = ChatTab.startScrollY;
	}
	
	public final void handleKey(int keyCode)
	{
		if (keyCode == -3)
		{
			switchTab(-1);
		}
		// The arrow key is still passed on to the input bar and the base handler after the tab
		// switch.
		if (keyCode == -4)
		{
			switchTab(1);
		}
		if (inputVisible)
		{
			inputBar.handleKey(keyCode);
		}
		super.handleKey(keyCode);
	}
	
	public final void updateScreen()
	{
		int code;
		if (Platform.touchMode && Game.controlMode != 0)
		{
			Platform.update(leftCommand, centerCommand, rightCommand);
		}
		else
		{
			super.updateScreen();
		}
		// The release flag is cleared only when a tab arrow was hit, so other taps remain visible
		// to later handlers.
		if (Game.pointerReleased && (code = ChatLayout.getInstance().getTappedDirection()) != 0)
		{
			switchTab(code);
			Game.pointerReleased = false;
		}
		getTab(currentIndex).update();
	}
	
	public final void hideInput()
	{
		if (inputVisible)
		{
			inputBar.hide();
		}
		if (parentScreen != null)
		{
			parentScreen.hideInput();
		}
		
	}
	
	public final void removeTab(ChatTab tab)
	{
		tabs.removeElement(tab);
		// Removing the last tab moves the selection back onto the new last tab.
		if (currentIndex >= tabs.size()) currentIndex = tabs.size() - 1;
		ChatLayout.getInstance().selectedTab = currentIndex;
		ChatLayout.getInstance().setTabCount(tabs.size());
		refreshTabs();
		selectTab();
	}
	
	public final void openChat(int id, String text)
	{
		ChatTab tab;
		if ((tab = findTab(id)) == null)
		{
			tab = new ChatTab(text, id, new MenuItem("Chat", 3), inputBar.getClearCommand(), true);
			addTab(tab);
			tab.addLine("begin chat with " + text);
		}
		// After a lookup or creation, the loop selects the tab by identity; it is always found
		// because addTab appends it.
		for (int i = 0; i < tabs.size(); i++)
		{
			if (tabs.elementAt(i) == tab) currentIndex = i;
		}
		selectTab();
	}
	
	public final void addTab(ChatTab tab)
	{
		tabs.addElement(tab);
		// The tab bar is only updated while this screen is showing; open() recomputes the layout
		// from tabs.size() anyway.
		if (Game.currentScreen == this)
		{
			ChatLayout.getInstance().setTabCount(tabs.size());
			refreshTabs();
		}
	}
	
	private void refreshTabs()
	{
		for (int i = 0; i < tabs.size(); i++)
		{
			ChatTab tab;
			if ((tab = getTab(i)).unread)
			{
				// State 4 marks a tab with unread messages, and state 0 is the normal look.
				ChatLayout.getInstance().setTabState(4, i);
			}
			else ChatLayout.getInstance().setTabState(0, i);
			
		}
	}
}
