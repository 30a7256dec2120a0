/*
 * Immutable segment configuration row. Its only constructor takes the fields in declared order, so
 * callers match arguments by position, not by name.
 */
package io.arenadata.adbm.agent.dao.adb.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class SegmentConfigurationEntity {
	private final int dbId;
	private final String dataDir;
	private final int port;
	private final String mode;
	private final String status;
	private final String role;
	private final int segmentId;
	private final String preferredRole;
	private final String host;
	private final String address;
}
