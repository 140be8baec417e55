package game;

// Callback run by a menu item, soft key or dialog button.
public interface Action {
    void run();
}
