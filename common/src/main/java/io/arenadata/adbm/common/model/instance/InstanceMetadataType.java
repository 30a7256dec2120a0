/*
 * Fixes the metadata key strings as enum values, so every publisher and reader uses one spelling.
 * getValue returns the dotted key, e.g. "grpc.port" for GRPC_PORT.
 */
package io.arenadata.adbm.common.model.instance;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Keys of the Eureka instance metadata that core, agents and cli publish and read.
 */
public enum InstanceMetadataType implements EnumWithValue {
    TYPE("type"),
    STATUS("status"),
    CLUSTER_NAME("cluster.name"),
    CLUSTER_GUID("cluster.guid"),
    VERSION("version"),
    CLUSTER_VERSION("cluster.version"),
    PGBACKREST_VERSION("pgbackrest.version"),
    SERVER_ROLES("server.roles"),
    HOST_NAME("host.name"),
    SSL_ENABLED("ssl.enabled"),
    SSL_LEASE_SECONDS("ssl.lease.seconds"),
    GRPC_PORT("grpc.port"),
    /**
     * Unlike the other keys, its text contains hyphens as well as dots.
     */
    LOGICAL_BACKUP_PUBLIC_API_HTTP_PORT("logical-backup-public-api.http.port");

    private final String value;

    InstanceMetadataType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
