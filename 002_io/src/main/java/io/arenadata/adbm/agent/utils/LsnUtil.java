/*
 * Parses an LSN written as high/low hexadecimal halves into one BigInteger.
 */
package io.arenadata.adbm.agent.utils;

import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

public final class LsnUtil {
    private static final int HEXADECIMAL = 16;
    private static final int LSN_PARTS_NUMBER = 2;
    private static final int LSN_PART_LENGTH = 8; //32 bits

    private LsnUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Convert lsn of the form XXXXXXXX/XXXXXXXX to BigInteger
     * (Example: 0/B6000168 -> 0xB6000168)
     *
     * @param lsn string
     * @return lsn as BigInteger
     */
    public static BigInteger lsnToBigInt(String lsn) {
        String[] lsnParts = StringUtils.split(lsn, "/");
        // StringUtils.split returns null for null input and drops empty tokens, so "/A0" gives one
        // part and is rejected here. A half longer than eight digits is rejected too.
        if (lsnParts == null || lsnParts.length != LSN_PARTS_NUMBER
                || lsnParts[0].length() > LSN_PART_LENGTH
                || lsnParts[1].length() > LSN_PART_LENGTH) {
            throw new IllegalArgumentException(String.format("wrong format of lsn: %s", lsn));
        }
        // The low half is left-padded to eight digits before the halves are joined: 1/A0 becomes
        // 1000000A0. Without the padding the result would read as 1A0.
        return new BigInteger(lsnParts[0] + StringUtils.leftPad(lsnParts[1], LSN_PART_LENGTH, "0"), HEXADECIMAL);
    }

}
