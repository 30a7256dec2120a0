/*
 * Static helpers that convert LSNs to WAL file names and measure distances between WAL files, both
 * through a global segment number.
 */
package io.arenadata.adbm.common.utils;

import java.math.BigInteger;

/**
 * WAL position arithmetic. An LSN is written "X/Y" (two hexadecimal 32-bit halves); a WAL file name
 * is 24 hexadecimal digits: timeline, log id and segment within the log id. Greenplum writes WAL
 * in 64 MB segments.
 */
public final class PostgresWalUtils {
    private static final long WAL_SEGMENT_SIZE = 64L * 1024 * 1024;
    /**
     * 64 segments of 64 MB fill one 4 GB log id.
     */
    private static final long SEGMENTS_PER_LOG_ID = 0x100000000L / WAL_SEGMENT_SIZE;
    private static final int WAL_FILE_NAME_LENGTH = 24;

    private PostgresWalUtils() {
    }

    /**
     * "16/B374D848" gives 0x16B374D848.
     */
    public static BigInteger parseLSN(String lsn) {
        if (lsn == null) {
            throw new IllegalArgumentException("LSN is null");
        }
        String[] parts = lsn.trim().split("/");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid LSN: " + lsn);
        }
        // Each half is parsed separately, so the high part is shifted left 32 bits and the low
        // part is ORed in.
        return BigInteger.valueOf(Long.parseLong(parts[0], 16))
                .shiftLeft(32)
                .or(BigInteger.valueOf(Long.parseLong(parts[1], 16)));
    }

    /**
     * The name of the WAL file that holds the LSN on the timeline.
     */
    public static String pgWALFileName(String lsn, long timelineId) {
        // For example, "16/B374D848" on timeline 1 gives position 0x16B374D848, which is segment
        // 1452. That is log id 0x16 (22) and segment 0x2C (44), giving "00000001000000160000002C".
        long position = parseLSN(lsn).longValue();
        // Unsigned division keeps positions with the top bit set from turning negative.
        long segmentNumber = Long.divideUnsigned(position, WAL_SEGMENT_SIZE);
        return String.format("%08X%08X%08X", timelineId,
                segmentNumber / SEGMENTS_PER_LOG_ID, segmentNumber % SEGMENTS_PER_LOG_ID);
    }

    /**
     * How many WAL segments lie from the first file to the second, ignoring the timelines. Negative
     * when the second file comes before the first.
     */
    public static long pgWALFileDifference(String fromWalFileName, String toWalFileName) {
        return segmentNumber(toWalFileName) - segmentNumber(fromWalFileName);
    }

    private static long segmentNumber(String walFileName) {
        if (walFileName == null || walFileName.length() < WAL_FILE_NAME_LENGTH) {
            throw new IllegalArgumentException("Invalid WAL file name: " + walFileName);
        }
        // Characters 8 to 16 hold the log id and 16 to 24 the segment; the timeline in 0 to 8 is
        // not read and anything after 24 is ignored. For example, from "00000001000000160000002C"
        // to "000000010000001700000001" the difference is (23*64+1) - (22*64+44) = 21.
        long logId = Long.parseLong(walFileName.substring(8, 16), 16);
        long segment = Long.parseLong(walFileName.substring(16, 24), 16);
        return logId * SEGMENTS_PER_LOG_ID + segment;
    }
}
