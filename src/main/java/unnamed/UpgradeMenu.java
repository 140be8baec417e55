/*
 * Shows a popup menu with two entries, upgrading the store and setting a password, through the
 * shared menu manager.
 */
package unnamed;

import java.util.Vector;

final class UpgradeMenu implements Action
{
	
	
	UpgradeMenu(MenuScreen host)
	{
	}
	
	public final void execute()
	{
		Vector vector;
		(vector = new Vector()).addElement(new MenuItem("Upgrade store", 14));
		vector.addElement(new MenuItem("Set password", 15));
		MenuManager.getInstance().show(vector, 0);
	}
}
