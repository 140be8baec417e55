package game;

/**
 * Holds one level-list record; the empty constructor lets parsers such as the 0x06 handler fill
 * the fields directly.
 */
public final class SeatInfo {

	/* fields */
	public byte kind;
	public byte subtype;
	public byte amount;

	public SeatInfo(byte kind2, byte subtype2, byte flags2, byte amount2) {

		// update fields
		kind = kind2;
		subtype = subtype2;
		amount = amount2;
	}

	public SeatInfo() {
	}
}
