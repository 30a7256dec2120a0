/*
 * Immutable pair of a value of any type and a username; both fields are final with getters only.
 */
package io.arenadata.adbm.core.dto.common;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A request with the name of the user who sent it.
 */
@Getter
@AllArgsConstructor
public class UsernameWrapper<T> {
    private final T value;
    private final String username;
}
