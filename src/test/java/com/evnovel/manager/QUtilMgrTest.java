/*
 * Pins the byte-level helpers: little-endian int and short writes and reads with returned or
 * out-parameter offsets, an 8-byte field read back as a double, EUC-KR text cut at the first NUL
 * with carriage returns dropped, and phone-number grouping.
 */
package com.evnovel.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The wire helpers every message rests on, and the phone number format of the menu. */
public class QUtilMgrTest {

	@Test
	public void numbersAreLittleEndianBothWays() {
		byte[] buf = new byte[6];
		// 0x80000001 is written low byte first as 01 00 00 80, and each setter returns the next
		// offset.
		int at = QUtilMgr.setByteWithInt(buf, 0, 0x80000001);
		// The short -1 is written as FF FF, which moves the offset from 4 to 6.
		at = QUtilMgr.setByteWithShort(buf, at, (short) -1);
		assertEquals(6, at);
		assertArrayEquals(new byte[] { 1, 0, 0, (byte) 0x80, (byte) 0xFF, (byte) 0xFF }, buf);

		// The one-element array is an out-parameter that each read moves past its field.
		int[] offset = { 0 };
		assertEquals(0x80000001, QUtilMgr.intFromByte(buf, offset[0], offset));
		assertEquals(4, offset[0]);
		assertEquals(-1, QUtilMgr.shortFromByte(buf, offset[0], offset));
		assertEquals(6, offset[0]);
		assertEquals(0x80000001, QUtilMgr.intFromByte(buf, 0));

		byte[] wide = new byte[8];   // an 8-byte field: its high bytes are the sign's, read back whole
		assertEquals(8, QUtilMgr.setByteWithDouble(wide, 0, -2));
		assertArrayEquals(new byte[] { -2, -1, -1, -1, -1, -1, -1, -1 }, wide);
		assertEquals(-2.0, QUtilMgr.doubleFromByte(wide, 0), 0);
		// Byte 0 is 5 and byte 5 is 1, so the value is 2^40 + 5, which a double holds exactly.
		assertEquals(0x0000010000000005L, (long) QUtilMgr.doubleFromByte(new byte[] { 5, 0, 0, 0, 0, 1, 0, 0 }, 0, offset));
		assertEquals(8, offset[0]);
	}

	@Test
	public void textIsEucKrCutAtTheFirstNulWithoutCarriageReturns() throws Exception {
		byte[] field = new byte[16];
		// Four Hangul syllables take two bytes each, so the text fills 10 bytes and the rest of
		// the field stays NUL.
		byte[] text = "출근\r\n완료".getBytes("EUC-KR");
		System.arraycopy(text, 0, field, 0, text.length);
		assertEquals("출근\n완료", QUtilMgr.byteFromString(field));

		int[] end = { 0 };
		assertEquals("출근\n완료", QUtilMgr.byteFromString(field, 0, 16, end));
		// The end offset is the field's full length, 16, not where the text stopped.
		assertEquals(16, end[0]);
	}

	@Test
	public void phoneNumbersAreGroupedBySeoulAndLength() {
		// A 02 prefix splits 9 digits 2-3-4 and 10 digits 2-4-4. Other prefixes give 3-3-4 for 10
		// digits and 3-4-4 for 11. A dashed or empty input comes back unchanged.
		assertEquals("02-123-4567", QUtilMgr.formatTelNumber("021234567"));
		assertEquals("02-1234-5678", QUtilMgr.formatTelNumber("0212345678"));
		assertEquals("031-123-4567", QUtilMgr.formatTelNumber("0311234567"));
		assertEquals("010-1234-5678", QUtilMgr.formatTelNumber("01012345678"));
		assertEquals("1600-0000", QUtilMgr.formatTelNumber("1600-0000"));
		assertEquals("", QUtilMgr.formatTelNumber(""));
	}
}
