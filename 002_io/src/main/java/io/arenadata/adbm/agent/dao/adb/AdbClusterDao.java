/*
 * Declares an asynchronous read of the cluster's segment configuration as a list of entities.
 */
package io.arenadata.adbm.agent.dao.adb;

import io.arenadata.adbm.agent.dao.adb.model.SegmentConfigurationEntity;
import io.vertx.core.Future;

import java.util.List;

public interface AdbClusterDao {
    Future<List<SegmentConfigurationEntity>> getSegmentConfiguration();
}
