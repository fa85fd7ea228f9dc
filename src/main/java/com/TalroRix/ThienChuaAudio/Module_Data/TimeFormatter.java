/*
 * Formats a millisecond duration as minutes:seconds, with each part padded to at least two digits.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

public class TimeFormatter {
	private static String padTwoDigits(int num) {
		if (num < 0)
			throw new IllegalArgumentException("num should not be negative");
		int numDigits = 1;
		for (int n = num; n >= 10; ++numDigits) {
			n /= 10;
		}
		StringBuilder str = new StringBuilder(2);
		int numZeroes = 2 - numDigits;
		for (int i = 0; i < numZeroes; ++i) {
			str.append("0");
		}
		str.append(num);

		return str.toString();
	}

	/**
	 * 125000 ms gives 125 s, then "02:05"; minutes never wrap into hours, and negative input
	 * throws.
	 */
	public static String formatDuration(long ms) {
		final int seconds = (int) (ms / 1000);
		final int minutes = seconds / 60;
		final int remainingSeconds = seconds % 60;

		return (padTwoDigits(minutes) + ":" + padTwoDigits(remainingSeconds));
	}

}
