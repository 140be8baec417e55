/*
 * Decodes lobby and room packets and pushes the results into the table list, the level list and
 * the static session. Table and level lists are rebuilt from records read until the body is empty.
 * Command 0x08 rebuilds the whole room and starts the session. Other commands apply single
 * changes: a join, kick, ready flag, departure, score change or selection. Command 0x3D opens a
 * setup screen, and for one stage it makes RoomHandler the delegate. Any command not matched is
 * forwarded to delegate. Exceptions, including ones from a null session or delegate, are printed
 * and swallowed.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.util.Vector;

public final class MultiplayerHandler extends NetService implements MessageHandler {
	public static MultiplayerHandler instance = new MultiplayerHandler();

	// receives every packet this handler does not process itself
	public MessageHandler delegate;

	public static void register() {
		GameController.getInstance().packetHandler = instance;
	}

	/**
	 * Several cases call methods on this field, so it must hold a GameState before those packets
	 * arrive.
	 */
	public static GameState session;

	public final void handlePacket(Message data) {
		try {
			switch (data.command) {
			case 0x07:
				// Each table record is 7 bytes: number, a packed player/seat byte, a flag byte and
				// a 4-byte stake.
				byte category = (byte) data.reader().readByte();
				/* items */
				Vector items = new Vector();
				while (data.reader().available() > 0) {
					TableInfo item;
					int atr;
					item = new TableInfo();
					item.number = (byte) data.reader().readByte();
					atr = data.reader().readUnsignedByte();
					// The low nibble holds players and the high nibble holds seats; for example,
					// 0x43 (67) gives 3 players and 4 seats.
					item.players = (byte) (atr % 0x10);
					item.seats = (byte) (atr / 0x10);
					atr = data.reader().readUnsignedByte();
					// Bit 0 of the flag byte marks a running game and bit 1 marks a required flag;
					// other bits are ignored.
					item.playing = (atr & 1) != 0;
					item.required = (atr & 2) != 0;
					item.stake = data.reader().readInt();
					item.label = GameCanvas.formatNumber(item.stake) + "Coin";

					items.addElement(item);
				}
				// The category is set before setItems and refresh, so the list redraws with the
				// new category already in place.
				TableList.getInstance().category = category;
				TableList.getInstance().setItems(items);

				TableList.getInstance().refresh();
				TableList.getInstance().resetSelection();

				GameCanvas.hideLoading();
				break;

			case 0x06:
				Vector seats = new Vector();
				while (data.reader().available() > 0) {
					// Each record is 4 bytes; the third byte is skipped to keep the reader
					// aligned.
					SeatInfo o = new SeatInfo();
					o.kind = (byte) data.reader().readByte();
					o.subtype = (byte) data.reader().readByte();
					data.reader().readByte();
					o.amount = (byte) data.reader().readByte();
					seats.addElement(o);
				}
				LevelList.getInstance().setItems(seats);
				LevelList.getInstance().refresh();

				GameCanvas.hideLoading();
				break;

			case 0x09:
				byte stage2 = data.reader().readByte();
				byte category2 = data.reader().readByte();
				int ownerId = data.reader().readInt();
				String name = data.reader().readUTF();
				// The text is shown only when the packet's stage and category match the room
				// currently open.
				if (GameState.isCurrentRoom(stage2, category2)) {
					GameState.showPlayerText(ownerId, name);
				}
				break;

			case 0x08:
				// loadState stays 0 while the room is being parsed and is set to 1 only after the
				// session has started.
				GameCanvas.loadState = 0;
				/* status info */
				byte stage = (byte) data.reader().readByte();
				byte difficulty = (byte) data.reader().readByte();
				int peasantId = data.reader().readInt();
				int viewerId = data.reader().readInt();
				/* players */
				Vector players = new Vector();
				while (data.reader().available() > 0) {
					/* parse a player and add it to the list */
					Entity player;
					player = new Entity();
					player.id = data.reader().readInt();
					// An id of -1 marks an empty seat; it is kept in the list with an empty name
					// so seat positions stay aligned.
					if (player.id != -1) {
						// the local player keeps its own object
						if (player.id == GameMidlet.player.id) {
							player = GameMidlet.player;
						}
						player.setName(data.reader().readUTF());
						player.setScore(data.reader().readInt());
						byte count = (byte) data.reader().readByte();
						// equipment of the local player is read but not applied
						for (int j = 0; j < count; j++) {
							// Each equipment short is read even when it is not applied, because
							// skipping it would misalign every later field.
							WornItem equip = new WornItem(
									(short) data.reader().readShort());
							if (player.id != GameMidlet.player.id)
								player.addPart(equip);
						}
						int level = data.reader().readInt();
						player.setLevel(level);
						player.ready = data.reader().readBoolean();
						player.setLevel(level);
						player.setScore(player.getScore());
						player.avatarId = (short) data.reader().readShort();
					} else {
						player.setName("");
					}
					// add player
					players.addElement(player);
				}
				// init session
				session.init(stage, difficulty, peasantId, viewerId, players);
				GameView.getInstance().needsRepaint = true;
				GameState.waiting = false;
				int size = players.size();
				// mark the host and sync the local player's score
				for (int j = 0; j < size; j++) {
					Entity player2;
					player2 = (Entity) players.elementAt(j);
					if (player2.id == peasantId) {
						player2.ready = true;
					}
					if (player2.id == GameMidlet.player.id) {
						GameMidlet.player.setScore(player2.getScore());
					}
				}

				if (TableList.activeType != 0) {
					byte type = TableList.activeType;
					byte index = TableList.activeIndex;
				}

				// prepare runs before start, and the view is unmarked busy only afterwards.
				session.prepare();

				session.start();
				GameView.getInstance();
				GameView.setBusy(false);

				GameCanvas.hideLoading();
				// all done
				GameCanvas.loadState = 1;
				break;

			case 0x0C:
				byte stage3 = data.reader().readByte();
				/* player data */
				Entity peasant = new Entity();
				peasant.id = data.reader().readInt();
				peasant.setName(data.reader().readUTF());
				peasant.setScore(data.reader().readInt());
				byte attrib2;
				attrib2 = (byte) data.reader().readByte();
				// The part count is a signed byte, so values above 127 read as negative and the
				// loop adds no parts.
				for (int j2 = 0; j2 < attrib2; j2++) {
					peasant.addPart(new WornItem(
							(short) data.reader().readShort()));
				}
				peasant.state = 0;
				peasant.setLevel(data.reader().readInt());
				peasant.avatarId = (short) data.reader().readShort();
				peasant.ready = false;
				GameView.getInstance().needsRepaint = true;

				peasant.ready = false;
				session.addPlayer(stage3, peasant);

				break;

			case 0x0B:
				byte stage4 = (byte) data.reader().readByte();
				byte category4 = (byte) data.reader().readByte();
				int slot = data.reader().readInt();
				// Any open dialog is cleared before the room check, even when the packet concerns
				// another room.
				GameCanvas.dialog = null;
				if (GameState.isCurrentRoom(stage4, category4)) {
					// the local player was kicked out
					if (slot == GameMidlet.player.id) {
						GameCanvas.showMessage("You've been kicked out", new KickCallback(this));
						return;
					}
					GameState.current.removePlayer(slot);
				}
				break;

			case 0x10:
				/* player id */
				int pid = data.reader().readInt();
				boolean reg = data.reader().readBoolean();
				// Loading is hidden only when the ready change is the local player's own.
				if (pid == GameMidlet.player.id) {
					GameCanvas.hideLoading();
				}
				GameState.setReady(pid, reg);
				break;

			case 0x0E:
				/* player id, as read from packet */
				int epid = data.reader().readInt();
				// stage5 is read as an int, not a byte like the stage fields of other commands,
				// and is passed to setHost.
				int stage5 = data.reader().readInt();
				if (GameState.started && GameState.mode == 2) {
					session.showNotice("Opponent quit");
				}
				GameView.getInstance().needsRepaint = true;
				GameState.current.removePlayer(epid);
				GameState.setHost(stage5);
				break;

			case 0x34:
				// The first two bytes are skipped; hp is a player id and mp is a score change
				// despite the names.
				data.reader().readByte();
				data.reader().readByte();
				int hp = data.reader().readInt();
				int mp = data.reader().readInt();

				String string = data.reader().readUTF();
				Entity result = GameState.findPlayer(hp);

				// A zero change or an unknown player ends handling before any score or text is
				// shown.
				if (mp == 0 || result == null) {
					return;
				}
				// The change is added to the current score, for example 100 plus 25 gives 125, and
				// the local player's copy is then synced.
				result.setScore(result.getScore() + mp);
				if (GameMidlet.player.id == hp) {
					GameMidlet.player.setScore(result.getScore());
				}
				GameState.showPlayerText(hp, string);
				GameState.showScore(hp, mp);
				break;

			case 0x13:
				byte stage7 = (byte) data.reader().readByte();
				byte category7 = (byte) data.reader().readByte();
				int who = data.reader().readInt();
				// The selection is applied only when the stage and category match the current
				// room.
				if (GameState.isCurrentRoom(stage7, category7)) {
					session.selectPlayer(who);
				}
				break;
			case 0x3D:
				byte stage8 = (byte) data.reader().readByte();

				// The list title is set before the stage switch, so it is set even when the stage
				// is unknown.
				LevelList.title = Labels.actionNames[CityScreen.actionType];

				switch (stage8) {
				case 0x01:
					SetupMenu.open(1);
					break;
				case 0x03:
					// Tien len: the player picks the room level first.
					SetupMenu.open(0);
					break;
				case 0x05:
					SetupMenu.open(0);
					break;
				case 0x15:
					// Diamond: one room level, so its tables are listed at once.
					SetupMenu.open(1);
					break;
				case 0x16:
					// Klar klouk: the lobby lists open over the room screen.
					GameState.mode = 5;
					TableList.activeType = TableList.pendingType;
					// This stage shows the level list at once and routes unmatched packets to a
					// shared RoomHandler, creating it on first use.
					LevelList.show(GameState.getInstance());
					if (RoomHandler.instance == null)
						RoomHandler.instance = new RoomHandler();
					instance.delegate = RoomHandler.instance;
					break;
				default:
					// Unknown stages return here, so neither the waiting dialog nor the queue
					// flush happens.
					return;
				}

				// The waiting dialog and the queue flush happen only for the stages matched above.
				GameCanvas.showWaiting("Please wait...");
				RequestQueue.getInstance().flush();
				break;

			default:
				// propagate packet
				delegate.handlePacket(data);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
