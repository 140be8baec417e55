/*
 * Action whose run does nothing; the screen argument is not kept.
 */
package game;

final class EmptyAction implements Action {

    EmptyAction(CityScreen cityscreen) {
    }

    public final void run() {
    }
}
