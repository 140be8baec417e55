/*
 * Starts a platform MIDlet that hosts two inner MIDlets on one screen. The constructor creates the
 * shared split-screen Display before anything else. startApp then creates the classes named by the
 * DS-1 and DS-2 application properties, starts them in that order, shows the composite Display and
 * starts its repaint thread.
 */
package veltania.microedition;

import javax.microedition.midlet.MIDlet;

import veltania.microedition.lcdui.Display;

public class MainMidlet extends MIDlet {

    public static MainMidlet instance;

    public MainMidlet() {
        Display.init();
        instance = this;
    }

    protected void startApp() {
        loadMidlet(getAppProperty("DS-1")).invokeStart();
        loadMidlet(getAppProperty("DS-2")).invokeStart();
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(Display.instance);
        Display.instance.start();
    }

    /**
     * Prints the error and returns null when the class cannot be found, instantiated or cast.
     */
    private static veltania.microedition.midlet.MIDlet loadMidlet(String className) {
        try {
            Class midletClazz = Class.forName(className);
            return (veltania.microedition.midlet.MIDlet) midletClazz.newInstance();
        } catch (Exception e) {
            System.err.println("Fail to load class:" + className);
            System.err.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    protected void pauseApp() {

    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

}
