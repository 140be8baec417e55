/*
 * Action that, when run, opens a soft-key menu with two account commands (store upgrade and
 * password setting); the screen passed in is ignored.
 */
package game;

import java.util.Vector;

final class AccountMenu implements Action
{
	AccountMenu(Screen host){ }
	
	public final void run(){ 
		Vector menuItems;
		(menuItems = new Vector()).addElement(new MenuItem("Upgrade store", 14));
		menuItems.addElement(new MenuItem("Set password", 15));
		SoftKeyMenu.getInstance().show(menuItems, 0);	
	}
}
