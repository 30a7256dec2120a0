/*
 * Immutable value object; @Data with final fields gives a (host, httpPort) constructor.
 */
package io.arenadata.adbm.cli.dto;

import lombok.Data;

/**
 * Host and logical-backup public API port of one core instance.
 */
@Data
public class CoreServiceMetadata {
    private final String host;
    private final int httpPort;
}
