/*
 * Rejects an unknown filter parameter as a BadRequestException, naming both the bad parameter and
 * the allowed ones in the message.
 */
package io.arenadata.adbm.core.exception;

import io.arenadata.adbm.core.api.common.exception.BadRequestException;

import java.util.Collection;

public class InvalidFilterParameterException extends BadRequestException {

    public InvalidFilterParameterException(String parameter, Collection<String> allowed) {
        super(String.format("Invalid filter parameter %s, allowed: %s", parameter, allowed));
    }
}
