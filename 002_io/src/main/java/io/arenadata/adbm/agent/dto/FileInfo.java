/*
 * Immutable holder of a file path, an upload directory and Headers, created through the Lombok
 * builder.
 */
package io.arenadata.adbm.agent.dto;

import ADBM.common.Headers;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class FileInfo {
    private final String filePath;
    private final String uploadDirectory;
    private final Headers headers;
}
