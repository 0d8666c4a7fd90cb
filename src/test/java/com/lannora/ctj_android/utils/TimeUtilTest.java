/*
 * Checks that millisecToSec truncates to whole seconds and that formatLongToTimeStr joins hours,
 * minutes and seconds with their unit words, leaving out zero parts.
 */
package com.lannora.ctj_android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {

	// the unit words as the code spells them
	private static final String H = "\u0421\u02b1", M = "\ufffd\ufffd\ufffd\ufffd", S = "\ufffd\ufffd";

	@Test
	public void millisecondsReadAsHoursMinutesAndSecondsLeavingOutZeroParts() {
		// 1999 ms gives 1, not 2: the seconds are cut off, not rounded.
		assertEquals("1", TimeUtil.millisecToSec(1999));
		assertEquals("1" + H + "2" + M + "3" + S, TimeUtil.formatLongToTimeStr(3723000L));
		// 7205000 ms is 2 h 0 min 5 s, so the minutes drop out.
		assertEquals("2" + H + "5" + S, TimeUtil.formatLongToTimeStr(7205000L));
	}
}
