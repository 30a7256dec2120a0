/*
 * Shared exit-code constants: success kept as text, error as int.
 */
package io.arenadata.adbm.agent.utils;

public class ExitCodeUtil {
    public static final String SUCCESS_RESULT = "0";
    public static final int ERROR_CODE = 1;
}
