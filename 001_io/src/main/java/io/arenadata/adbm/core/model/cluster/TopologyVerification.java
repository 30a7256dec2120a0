/*
 * Has exactly two values, so no partial match can be represented.
 */
package io.arenadata.adbm.core.model.cluster;

/**
 * Result of comparing the segments of two cluster topologies.
 */
public enum TopologyVerification {
    SEGMENTS_ARE_EQUAL,
    SEGMENTS_ARE_DIFFERENT
}
