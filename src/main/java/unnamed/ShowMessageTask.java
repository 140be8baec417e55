/*
 * Action that shows the stored title and body through GameMidlet.showMessage; a null body is
 * appended by StringBuffer as the text null.
 */
package unnamed;

import main.GameMidlet;

final class ShowMessageTask implements Action {

    private final String title;
    private final String body;

    ShowMessageTask(Dispatcher dispatcher, String title, String body) {
        this.title = title;
        this.body = body;
    }

    public final void execute() {
        GameMidlet.showMessage(title, new StringBuffer().append(body).toString());
    }
}
