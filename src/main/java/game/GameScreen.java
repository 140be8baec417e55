package game;

import DS.main.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The city map: 34 x 26 cells of the "ct" tile set (frame n for cell value n) on which the cells
 * of value 69 are the cities (CityLocation). mode is the index of the focused city; the keys move
 * the focus from city to city and a drag scrolls the map. "select" (the centre key) or a tap on a
 * city (onSelect) goes there. The same screen also lists server-sent entries (showEntries, ListEntry
 * rows by name) with their own "select". iconSheet is the icon strip ("ic" of /main.av).
 */
public final class GameScreen extends Screen {

    public static GameScreen current;
    public static boolean citySelect;
    public int mode;
    public Action onSelect;
    public Vector entries;
    public int selectedIndex;
    public SpriteSheet iconSheet;
    private SpriteSheet tiles;
    private byte[] cells;
    private Vector cities = new Vector();
    private int columns;
    private int rows;
    private int cellSize;
    private MenuItem selectCommand;
    private int scrollX;
    private int scrollY;
    private boolean following = true;
    private int dragX;
    private int dragY;
    private boolean dragged;

    public static GameScreen getInstance() {
        if (current == null) {
            current = new GameScreen();
        }
        return current;
    }

    public GameScreen() {
        rightCommand = new MenuItem("Exit", 0, this);
        ResourceLoader.open("/main.av");
        iconSheet = SpriteSheet.load("ic", 16 * Config.scale, 16 * Config.scale);
        ResourceLoader.close();
    }

    public final void setup(SpriteSheet tiles, byte[] cells, Vector cities, byte columns, int cellSize, MenuItem select) {
        this.tiles = tiles;
        this.cells = cells;
        this.cities = cities;
        this.columns = columns;
        rows = cells.length / columns;
        this.cellSize = cellSize;
        selectCommand = centerCommand = select;
        entries = null;
        following = true;
    }

    /**
     * Lists entries over the map; "select" runs select with selectedIndex set.
     */
    public final void showEntries(Vector entries, Action select) {
        this.entries = entries;
        selectedIndex = 0;
        centerCommand = new MenuItem("select", select);
        show();
    }

    /**
     * The right key: a list shown over the map goes back to the map, else the player is asked
     * whether to leave the game.
     */
    public final void handleMenu(int code) {
        if (entries != null && citySelect) {
            entries = null;
            centerCommand = selectCommand;
        } else {
            CityScreen.getInstance().confirmExit();
        }
    }

    // Rows of the home menu opened over the map (CityScreen.showStageMenu) go to the world screen.
    public final void forwardCommand(int code, int index) {
        CityScreen.getInstance().forwardCommand(code, index);
    }

    public final void handleInput() {
        super.handleInput();
        int count = entries != null ? entries.size() : cities.size();
        int step = GameCanvas.keys[6] || GameCanvas.keys[8] ? 1 : GameCanvas.keys[4] || GameCanvas.keys[2] ? -1 : 0;
        if (count > 0 && step != 0) {
            if (entries != null) {
                selectedIndex = (selectedIndex + step + count) % count;
            } else {
                mode = (mode + step + count) % count;
                following = true;
            }
        }
        if (GameCanvas.pointerPressed) {
            dragX = GameCanvas.pointerX;
            dragY = GameCanvas.pointerY;
            dragged = false;
        }
        if (GameCanvas.pointerDragged && entries == null) {
            scrollX -= GameCanvas.pointerX - dragX;
            scrollY -= GameCanvas.pointerY - dragY;
            dragged = dragged || Math.abs(GameCanvas.pointerX - dragX) + Math.abs(GameCanvas.pointerY - dragY) > 2;
            dragX = GameCanvas.pointerX;
            dragY = GameCanvas.pointerY;
            following = false;
        }
        if (GameCanvas.pointerReleased && !dragged && GameCanvas.pointerY < GameCanvas.screenHeight - GameCanvas.softKeyHeight) {
            GameCanvas.pointerReleased = false;
            tap(GameCanvas.pointerX, GameCanvas.pointerY);
        }
        if (following && entries == null && mode >= 0 && mode < cities.size()) {
            CityLocation city = (CityLocation) cities.elementAt(mode);
            scrollX += (city.col * cellSize - GameCanvas.screenWidth / 2 - scrollX) / 3;
            scrollY += (city.row * cellSize - GameCanvas.screenHeight / 2 - scrollY) / 3;
        }
        scrollX = Math.max(0, Math.min(scrollX, columns * cellSize - GameCanvas.screenWidth));
        scrollY = Math.max(0, Math.min(scrollY, rows * cellSize - GameCanvas.screenHeight + GameCanvas.softKeyHeight));
    }

    /**
     * A tap on a listed row selects it (a second tap runs select); a tap on a city focuses it and
     * runs onSelect.
     */
    private void tap(int x, int y) {
        if (entries != null) {
            int row = (y - Config.padding) / Config.rowHeight;
            if (row >= 0 && row < entries.size()) {
                boolean again = row == selectedIndex;
                selectedIndex = row;
                if (again) {
                    fireCommand(centerCommand);
                }
            }
            return;
        }
        int column = (x + scrollX) / cellSize;
        int row = (y + scrollY) / cellSize;
        for (int i = 0; i < cities.size(); i++) {
            CityLocation city = (CityLocation) cities.elementAt(i);
            if (city.col == column && city.row == row) {
                mode = i;
                if (onSelect != null) {
                    onSelect.run();
                }
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (citySelect && tiles != null) {
            int firstColumn = scrollX / cellSize;
            int firstRow = scrollY / cellSize;
            for (int row = firstRow; row < rows && row <= firstRow + GameCanvas.screenHeight / cellSize + 1; row++) {
                for (int column = firstColumn; column < columns && column <= firstColumn + GameCanvas.screenWidth / cellSize + 1; column++) {
                    tiles.drawFrameAt(cells[row * columns + column] & 0xFF, column * cellSize - scrollX, row * cellSize - scrollY, 0, 0, g);
                }
            }
            if (mode >= 0 && mode < cities.size()) {
                CityLocation city = (CityLocation) cities.elementAt(mode);
                int x = city.col * cellSize - scrollX;
                int y = city.row * cellSize - scrollY;
                g.setColor(0xFFE000);
                g.drawRect(x - 1, y - 1, cellSize + 1, cellSize + 1);
                GameCanvas.font.drawString(g, city.name, x + cellSize / 2, y - Config.fontHeight - 2, 2);
            }
        }
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                int y = Config.padding + i * Config.rowHeight;
                if (i == selectedIndex) {
                    g.setColor(0x1D2B53);
                    g.fillRect(0, y, GameCanvas.screenWidth, Config.rowHeight);
                }
                GameCanvas.font.drawString(g, ((ListEntry) entries.elementAt(i)).name, Config.padding, y + (Config.rowHeight - Config.fontHeight) / 2, 0);
            }
        }
        super.paint(g);
    }
}
