package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The city map: 34 x 26 cells of the "ct" tile set (frame n for cell value n) on which the cells
 * of value 69 are the selectable areas (pins). state is the index of the focused pin; the keys
 * move the focus from pin to pin and a drag scrolls the map. "select" (the centre key) or a tap
 * on a pin (tapListener) goes to the area. The same screen also lists server-sent entries
 * (showEntries) with their own "select".
 */
public final class MapScreen extends MenuScreen {

    public static final int AREA_CELL = 69;
    public static MapScreen instance;
    public static boolean loaded;
    public int state;
    public Action tapListener;
    public Vector entries;
    public int selected;
    private TileSet tiles;
    private byte[] cells;
    private Vector pins = new Vector();
    private int columns;
    private int rows;
    private int tileSize;
    private MenuItem selectCommand;
    private int scrollX;
    private int scrollY;
    private boolean following = true;
    private int dragX;
    private int dragY;
    private boolean dragged;

    public static MapScreen getInstance() {
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    public MapScreen() {
        this.rightCommand = new MenuItem("Exit", 0, this);
    }

    public final void setup(TileSet tiles, byte[] cells, Vector pins, byte columns, int tileSize, MenuItem select) {
        this.tiles = tiles;
        this.cells = cells;
        this.pins = pins;
        this.columns = columns;
        this.rows = cells.length / columns;
        this.tileSize = tileSize;
        this.selectCommand = select;
        this.centerCommand = select;
        this.entries = null;
        this.following = true;
    }

    /**
     * Lists entries (Entry rows, by name) over the map; "select" runs select with selected set.
     */
    public final void showEntries(Vector entries, Action select) {
        this.entries = entries;
        this.selected = 0;
        this.centerCommand = new MenuItem("select", select);
        show();
    }

    /**
     * The right key: a list shown over the map goes back to the map, else the player is asked
     * whether to leave the game.
     */
    public final void handleMenuAction(int code) {
        if (this.entries != null && loaded) {
            this.entries = null;
            this.centerCommand = this.selectCommand;
        } else {
            GameScreen.getInstance().confirmExit();
        }
    }

    /**
     * The pin on cell (column, row), or -1.
     */
    public final int pinAt(int column, int row) {
        for (int i = 0; i < this.pins.size(); i++) {
            CityPin pin = (CityPin) this.pins.elementAt(i);
            if (pin.column == column && pin.row == row) {
                return i;
            }
        }
        return -1;
    }

    // Rows of the home menu opened over the map (GameScreen.showHomeMenu) go to the world screen.
    public final void handleSubCommand(int code, int param) {
        GameScreen.getInstance().handleSubCommand(code, param);
    }

    public final void updateScreen() {
        super.updateScreen();
        int count = this.entries != null ? this.entries.size() : this.pins.size();
        int step = Game.keys[6] || Game.keys[8] ? 1 : Game.keys[4] || Game.keys[2] ? -1 : 0;
        if (count > 0 && step != 0) {
            if (this.entries != null) {
                this.selected = (this.selected + step + count) % count;
            } else {
                this.state = (this.state + step + count) % count;
                this.following = true;
            }
        }
        if (Game.pointerPressed) {
            this.dragX = Game.pointerX;
            this.dragY = Game.pointerY;
            this.dragged = false;
        }
        if (Game.pointerDragged && this.entries == null) {
            this.scrollX -= Game.pointerX - this.dragX;
            this.scrollY -= Game.pointerY - this.dragY;
            this.dragged = this.dragged || MathUtil.abs(Game.pointerX - this.dragX) + MathUtil.abs(Game.pointerY - this.dragY) > 2;
            this.dragX = Game.pointerX;
            this.dragY = Game.pointerY;
            this.following = false;
        }
        if (Game.pointerReleased && !this.dragged && Game.pointerY < Game.screenHeight - Game.softKeyHeight) {
            Game.pointerReleased = false;
            tap(Game.pointerX, Game.pointerY);
        }
        if (this.following && this.entries == null && this.state >= 0 && this.state < this.pins.size()) {
            CityPin pin = (CityPin) this.pins.elementAt(this.state);
            this.scrollX += (pin.column * this.tileSize - Game.screenWidth / 2 - this.scrollX) / 3;
            this.scrollY += (pin.row * this.tileSize - Game.screenHeight / 2 - this.scrollY) / 3;
        }
        this.scrollX = Math.max(0, Math.min(this.scrollX, this.columns * this.tileSize - Game.screenWidth));
        this.scrollY = Math.max(0, Math.min(this.scrollY, this.rows * this.tileSize - Game.screenHeight + Game.softKeyHeight));
    }

    /**
     * A tap on a listed row selects it (a second tap runs select); a tap on a pin focuses it and
     * runs tapListener.
     */
    private void tap(int x, int y) {
        if (this.entries != null) {
            int row = (y - Config.padding) / Config.rowHeight;
            if (row >= 0 && row < this.entries.size()) {
                boolean again = row == this.selected;
                this.selected = row;
                if (again) {
                    runCommand(this.centerCommand);
                }
            }
            return;
        }
        int pin = pinAt((x + this.scrollX) / this.tileSize, (y + this.scrollY) / this.tileSize);
        if (pin != -1) {
            this.state = pin;
            if (this.tapListener != null) {
                this.tapListener.execute();
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (loaded && this.tiles != null) {
            int firstColumn = this.scrollX / this.tileSize;
            int firstRow = this.scrollY / this.tileSize;
            for (int row = firstRow; row < this.rows && row <= firstRow + Game.screenHeight / this.tileSize + 1; row++) {
                for (int column = firstColumn; column < this.columns && column <= firstColumn + Game.screenWidth / this.tileSize + 1; column++) {
                    this.tiles.drawFrame(this.cells[row * this.columns + column] & 0xFF, column * this.tileSize - this.scrollX, row * this.tileSize - this.scrollY, 0, g);
                }
            }
            if (this.state >= 0 && this.state < this.pins.size()) {
                CityPin pin = (CityPin) this.pins.elementAt(this.state);
                int x = pin.column * this.tileSize - this.scrollX;
                int y = pin.row * this.tileSize - this.scrollY;
                g.setColor(0xFFE000);
                g.drawRect(x - 1, y - 1, this.tileSize + 1, this.tileSize + 1);
                Game.font.drawString(g, pin.name, x + this.tileSize / 2, y - Config.fontHeight - 2, 2);
            }
        }
        if (this.entries != null) {
            for (int i = 0; i < this.entries.size(); i++) {
                int y = Config.padding + i * Config.rowHeight;
                if (i == this.selected) {
                    g.setColor(0x1D2B53);
                    g.fillRect(0, y, Game.screenWidth, Config.rowHeight);
                }
                Game.font.drawString(g, ((Entry) this.entries.elementAt(i)).name, Config.padding, y + (Config.rowHeight - Config.fontHeight) / 2, 0);
            }
        }
        super.paint(g);
    }
}
