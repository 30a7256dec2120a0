/*
 * Immutable pair of a version string and a numeric start time.
 */
package io.arenadata.adbm.agent.dao.adb.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class AdbInfoEntity {
    private final String version;
    private final long startTime;
}
