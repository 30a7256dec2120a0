/*
 * Collects request attribute names and validation error messages as shared constants; the class
 * cannot be instantiated.
 */
package io.arenadata.adbm.agent.utils;

public final class ValidationUtil {
    public static final String STANZA_ATTR_NAME = "stanza";
    public static final String TARGET_ATTR_NAME = "target";
    public static final String DBNAME_ATTR_NAME = "dbname";
    public static final String BACKUP_TIMESTAMP_ATTR_NAME = "timestamp";
    public static final String SET_ATTR_NAME = "set";
    /**
     * The %s takes an attribute name: with STANZA_ATTR_NAME the message reads "Request attribute
     * stanza must not be empty".
     */
    public static final String EMPTY_STRING_ATTR_VALIDATION_ERR_MESSAGE_TEMPLATE = "Request attribute %s must not be empty";
    public static final String NULL_REQUEST_VALIDATION_ERR_MESSAGE = "Request must not be null";
    public static final String NULL_RESTORE_DATABASES_VALIDATION_ERR_MESSAGE = "Restore databases must not be null";
    /**
     * The %s takes the accepted backup type or types.
     */
    public static final String BACKUP_TYPE_VALIDATION_ERR_MESSAGE_TEMPLATE = "Backup type must be: %s";

    private ValidationUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
