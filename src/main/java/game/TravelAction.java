/*
 * Action that asks Navigator to move from the current map's id to mapId, with a last argument of
 * 1, and then closes the popup.
 */
package game;

import DS.main.GameCanvas;

final class TravelAction implements Action {

    private final int mapId;

    TravelAction(TravelMenu cloneitem, int mapId) {
        this.mapId = mapId;
    }

    public final void run() {
        Navigator.getInstance().requestMove(GameCanvas.map.getId(), mapId, 1);
        GameCanvas.closePopup();
    }
}
