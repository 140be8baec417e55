/*
 * Keeps a single chat overlay with a list of conversation tabs, starting with a system tab built
 * in the constructor. Tabs are looked up by opponent id, created when a message arrives or a chat
 * is opened, and removed by the close-tab command. The current tab index decides which tab
 * supplies the soft-key commands, draft text and input visibility (via activateTab), and which tab
 * is painted over the dimmed parent screen. enter stores the parent screen, and the close
 * commands, paint and tick all depend on it. The Ui singleton is kept in step with the tab count,
 * the selected index and each tab's icon state.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChatScreen extends Screen
{
	private Vector tabs;
	public int currentTab;
	public ChatTab systemTab;
	public static TextInputBox inputBox;
	private Screen parentScreen;
	public static ChatScreen instance;
	private boolean inputVisible;
	public static int panelX;
	private static int panelY;
	public MenuItem closeTabCommand;
	
	public static ChatScreen getInstance()
	{
		if (instance == null)
			instance = new ChatScreen();
		return instance;
	}
	
	public ChatScreen()
	{
		inputVisible = true;
		tabs = new Vector();
		closeTabCommand = new MenuItem("close tab", 10);
		if (GameCanvas.layoutMode == 0)
		{
			panelY = panelX = 10;
		}
		else panelX = panelY = Config.panelMargin;			
		inputBox = new TextInputBox();
		inputBox.x = panelX + 5;
		refreshLayout();
		inputBox.setFocused(true);
		inputBox.setMaxLength(40);
		initMenus();

		// initMenus must run first, because it is what creates systemTab.
		systemTab.topMargin += 20;
		tabs.addElement(systemTab);
		currentTab = 0;
		activateTab();
	}
	
	public final void refreshLayout()
	{
		if (GameCanvas.currentScreen == this)
		{
		 layoutInput();
		 getTab(currentTab).relayout();
	    }
		inputBox.y = Ui.getInstance().top + Ui.getInstance().height - inputBox.height - 6;
		inputBox.width = GameCanvas.screenWidth - (Ui.getInstance().margin << 1) - 10;
	}
	
	/**
	 * Handles only going back to the parent (2) and closing the current tab (10); any other index
	 * is ignored.
	 */
	public final void forwardCommand(int cmndIdx, int cmd)
	{		
		switch (cmndIdx)
		{
		case 2:
			parentScreen.show();
			parentScreen = null;
			break;
		case 10:// close tab
			removeTab(getTab(currentTab));
			break;
		}		
	}

	public final void handleCommand(int cmndIdx, int cmd)
	{

		switch (cmndIdx)
		{
		case 1:
			OutgoingPackets.getInstance().sendChat(inputBox.getText());
			inputBox.setText("");
			break;
		case 3:
		{
			// Empty input is ignored, so nothing is sent or added to the log.
			if (!inputBox.getText().equals(""))
			{	
				ChatTab tab = getTab(currentTab);
				String text = inputBox.getText();
				// messages mentioning "hack" are reported together with the tab's history
				if (text.indexOf("hack") != -1)
				{
					tab.addLine(GameMidlet.player.name + ": " + text);
					// The report text is the typed message, then a space, then every log line
					// joined with no separator, including the line just added; such a message is
					// never sent as an ordinary chat.
					String s = text + " ";
					for (int i = 0; i < tab.lines.size();i++)
					{
						String s2 = (String)tab.lines.elementAt(i);
						s+= s2;
					}
					MessageSender.getInstance().sendReport(tab.opponentId, s);
					inputBox.setText("");
					break;
				}
				MessageSender.getInstance().sendChat(tab.opponentId, text);
				inputBox.setText("");
				tab.addLine(GameMidlet.player.name+": "+ text);
			}
			break;
		}
		case 2:
		case 4:
			parentScreen.show();
			parentScreen = null;
			break;
			
		case 5:
		{
			Vector menus = new Vector();
			if (getTab(currentTab) != systemTab)
				menus.addElement(new MenuItem("close tab", 10));

			menus.addElement(new MenuItem("Close", 2));
			SoftKeyMenu.getInstance().show(menus, 0);			
			break;
		}
		case 10:// close tab
			removeTab(getTab(currentTab));
			break;
		}
	}

	public final void enter(Screen previous)
	{
		parentScreen = previous;
		unreadCount = 0;
		cursor = 0;
		// Entering always selects the last tab, which is the one added most recently.
		getInstance().currentTab = getInstance().tabs.size() - 1;
		layoutInput();
        Ui.getInstance().selectedTab = currentTab;
		getInstance().activateTab();
		inputVisible = getTab(currentTab).hasInput;
		refreshLayout();
		Ui.getInstance().selectTab(getTab(currentTab).title, currentTab);
		super.show();
	}	

	private void layoutInput()
	{
		if (SoftKeys.touchMode	&& GameCanvas.layoutMode == 0)
		{
			Ui.getInstance().setup(getTab(currentTab).title, GameCanvas.screenWidth - (panelX << 1), GameCanvas.screenHeight - GameCanvas.softKeyHeight - (panelX << 1), tabs.size());
		}
		else 
		{
			// The panel height also drops by 20 in touch mode when the parent is not
			// GameState.screen; in this branch the panel sits below the header.
			Ui.getInstance().setup(getTab(currentTab).title, GameCanvas.screenWidth - (panelX << 1), GameCanvas.screenHeight - GameCanvas.headerHeight - GameCanvas.softKeyHeight - 10 + (SoftKeys.touchMode && parentScreen != GameState.screen ? -20 : 0), tabs.size());
			panelY = 10 + GameCanvas.headerHeight;
			Ui.getInstance().top = panelY;
		}
	}

	private void activateTab()
	{
		getTab(currentTab).hasNewMessage = false;
		centerCommand = getTab(currentTab).centerCommand;
		rightCommand = getTab(currentTab).rightCommand;
		if (centerCommand != null)
		{
			inputBox.setText(getTab(currentTab).draft);
		}
		inputVisible = getTab(currentTab).hasInput;
		getTab(currentTab).relayout();
		if (GameCanvas.currentScreen == this)
		 Ui.getInstance().selectTab(getTab(currentTab).title, currentTab);
	}

	public final void initMenus()
	{		
		if (GameCanvas.layoutMode == 0)
		{
			if (SoftKeys.touchMode)
			 leftCommand = new MenuItem("Close", 4);
			else
			 leftCommand = new MenuItem("Menu", 5);
		}
		else 
		{
			// During construction tabs is still empty and systemTab unset, so getTab returns null,
			// both sides are null, and the left command becomes Close.
			if (getTab(currentTab) == systemTab)
				leftCommand = new MenuItem("Close", 4);
			else 
				leftCommand = new MenuItem("close tab", 10);
		}
		
		systemTab = new ChatTab("you've got message", -1, new MenuItem("Chat", 1), inputBox.createCommand(), true);
	}

	public final void paint(Graphics g)
	{
		parentScreen.paintBackground(g);
		GameCanvas.paintDimmer(g);
		
		Ui.getInstance().paint(g);
		
		// Moves the origin below the tab strip so the tab paints in panel-local coordinates.
		g.translate(panelX, panelY + Ui.tabHeight + Config.tabOffset);
		getTab(currentTab).paint(g);
		if (inputVisible)
		{
			// Resets the translation to the origin because inputBox x/y are absolute screen
			// positions.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			inputBox.paint(g);
		}
		if (SoftKeys.touchMode)
		 SoftKeys.paint(g, leftCommand, centerCommand, rightCommand);
		else 
		 super.paint(g);
	}

	public final void update()
	{
		if (SoftKeys.touchMode	&& GameCanvas.layoutMode != 0)
		{
			SoftKeys.handle(leftCommand, centerCommand, rightCommand);
		}
		else 
		{
			super.update();
		}

        int tab = -1;
		// A pending swipe is consumed only when Ui reports a nonzero direction.
		if (GameCanvas.swipePending	&& (tab = Ui.getInstance().getTabDirection()) != 0)
		{
			moveTab(tab);
			GameCanvas.swipePending = false;
		}
		getTab(currentTab).update();
	}

	/**
	 * Saves the draft of the tab being left, then wraps around; for example, with 3 tabs and
	 * currentTab 0, direction -1 gives -1, which wraps to 2.
	 */
	private void moveTab(int direction)
	{
		getTab(currentTab).draft = inputBox.getText();
		currentTab+=direction;
		if (currentTab < 0)
		 currentTab = tabs.size() - 1;
		if (currentTab >= tabs.size())
	     currentTab = 0;
		activateTab();
		getTab(currentTab).onSelected();
		ChatTab.scroll = ChatTab.scrollStart;
	}
	
	public final void keyPressed(int k)
	{
		if (k == -3)
		 moveTab(-1);
		if (k == -4)
		 moveTab(1);
		if (inputVisible)
		 inputBox.keyPressed(k);
		super.keyPressed(k);
	}

	public final void tick()
	{	
		if (inputVisible)  
			inputBox.tick();
		if (parentScreen != null)
		  parentScreen.tick();
	}
	
	public final void removeTab(ChatTab tab)
	{
		tabs.removeElement(tab);
		// Clamps the index after removal; for example, removing index 2 of 3 leaves size 2, so
		// currentTab becomes 1.
		if (currentTab >= tabs.size())
		 currentTab = tabs.size() - 1;
		Ui.getInstance().selectedTab = currentTab;
		Ui.getInstance().setTabCount(tabs.size());
		refreshTabIcons();
		activateTab();
	}
	
	public final void receiveMessage(int opponentId, String opponentName, String message)
	{
		ChatTab tab;
		if ((tab = findTab(opponentId)) == null)
		{	
			// A tab for "admin" gets no commands and no input box, so it can only be read.
			tab = new ChatTab(opponentName, opponentId, !opponentName.equals("admin") ? new MenuItem("Chat", 3) : null, !opponentName.equals("admin") ? inputBox.createCommand() : null, !opponentName.equals("admin"));
			addTab(tab);
		}
		else 
		{
			tab.hasNewMessage = true;
			if (GameCanvas.currentScreen == this)
			 refreshTabIcons();
		}
		tab.addMessage(opponentName, message);
	}
	
	public final void openChat(int id, String playerName)
	{
		ChatTab tab;
		if ((tab = findTab(id)) == null)
		{
			tab = new ChatTab(playerName, id, new MenuItem("Chat", 3), inputBox.createCommand(), true);
			addTab(tab);
			tab.addLine("begin chat with " + playerName);
		}
		// Finds the tab's index by identity so that it becomes current.
		for (int i = 0; i < tabs.size(); i++)
		 if (tabs.elementAt(i) == tab)
		  currentTab = i;
		activateTab();   
	}
	
	private ChatTab findTab(int opponentId)
	{
		for (int i = 0; i < tabs.size(); i++)	
			if (((ChatTab)tabs.elementAt(i)).opponentId == opponentId)
				return (ChatTab)tabs.elementAt(i);
		
		return null;
	}
	
	public final void addTab(ChatTab tab)
	{
		tabs.addElement(tab);
		if (GameCanvas.currentScreen == this)
		{
		 Ui.getInstance().setTabCount(tabs.size());
		 refreshTabIcons();
		}
	}
	
	/**
	 * Tabs with unread messages get state 4 and all others get state 0.
	 */
	private void refreshTabIcons()
	{
		ChatTab tab;
		for (int i = 0; i < tabs.size(); i++)
		 if ((tab = getTab(i)).hasNewMessage)
		  Ui.getInstance().setTabState(4, i);
		 else 
		  Ui.getInstance().setTabState(0, i);
	}
	
	/**
	 * Returns null when the index is past the end; a negative index makes Vector throw.
	 */
	public final ChatTab getTab(int index)
	{
		if (index < tabs.size())
		return (ChatTab)tabs.elementAt(index);
		else return null;
	}
}
