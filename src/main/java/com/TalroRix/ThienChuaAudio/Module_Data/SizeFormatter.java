/*
 * Formats two byte counts as megabytes with two decimals and a dot: formatRange(1048576, 3145728)
 * gives "1.00Mb/3.00Mb".
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import java.util.Locale;

public final class SizeFormatter {

    private static String formatMegabytes(long sizeBytes) {
        return String.format(Locale.ENGLISH, "%.2fMb", sizeBytes / 1024.0 / 1024.0);
    }

    public static String formatRange(long first, long second) {
        return formatMegabytes(first) + "/" + formatMegabytes(second);
    }
}
