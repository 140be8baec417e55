/*
 * The login session: the account typed in the log-in or register form, the player greeted on the
 * city list, and the connection to the world picked there. login() opens the socket through
 * NetworkConnection with the Dispatcher as listener and queues the login (or register) request;
 * the answer comes back through the Dispatcher.
 */
package unnamed;

import main.GameMidlet;

public final class Session {

    private static Session instance;

    /**
     * Time of the latest login attempt, set by CityMenu just before login().
     */
    public long loginTime;

    /**
     * The local player; its name is the account name typed in the form.
     */
    public Player player;

    private String password;

    /**
     * True when the account comes from the register form, so login() asks for a new account.
     */
    boolean registering;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /**
     * Keeps the account of a filled-in form and goes on to the city list, collapsed at its first
     * city (the region may have changed since the last visit).
     */
    public final void setAccount(String name, String password, boolean registering) {
        this.player = GameMidlet.player;
        this.player.setName(name);
        this.password = password;
        this.registering = registering;
        CityMenu.getInstance().reset();
        CityMenu.getInstance().show();
    }

    /**
     * Connects to the world selected in CityMenu (its subIndex 1 is the city's first world) in
     * the region of MenuController's options[4], and sends the account.
     */
    public final void login() {
        int region = MenuController.getInstance().options[4];
        int city = CityMenu.getInstance().selectedIndex;
        int world = CityMenu.getInstance().subIndex - 1;
        NetworkConnection.getInstance().setListener(Dispatcher.getInstance());
        NetworkConnection.getInstance().connect(GameMidlet.worldHosts[region][city][world] + ":" + GameMidlet.worldPorts[region][city][world]);
        if (this.registering) {
            MessageSender.getInstance().register(this.player.getName(), this.password);
        } else {
            MessageSender.getInstance().login(this.player.getName(), this.password);
        }
    }

    /**
     * Closes any connection and returns to the start menu, where the user can log in again or
     * change the region.
     */
    public final void goBack() {
        NetworkConnection.getInstance().close();
        MenuController.getInstance().show();
    }
}
