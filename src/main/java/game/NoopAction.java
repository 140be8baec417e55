/*
 * Action whose run does nothing; it takes no constructor arguments.
 */
package game;

final class NoopAction implements Action {

    public final void run() {
    }
}
