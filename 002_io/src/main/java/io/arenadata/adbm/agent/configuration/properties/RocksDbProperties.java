/*
 * Holds the key prefix and database path as final values, set once through the all-arguments
 * constructor, with only getters generated.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Immutable pair built by RocksDbConfiguration; globalPrefix carries the build version.
 */
@Getter
@AllArgsConstructor
public class RocksDbProperties {
    private final String globalPrefix;
    private final String path;
}
