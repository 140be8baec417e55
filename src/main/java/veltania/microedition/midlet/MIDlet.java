/*
 * Thin base for a midlet: destruction is forwarded to MainMidlet.instance, and invokeStart exposes
 * startApp.
 */
package veltania.microedition.midlet;

import veltania.microedition.MainMidlet;

public abstract class MIDlet {

	public final void notifyDestroyed() {
		MainMidlet.instance.notifyDestroyed();
	}

	protected abstract void startApp();

	public final void invokeStart() {
		startApp();
	}

}
