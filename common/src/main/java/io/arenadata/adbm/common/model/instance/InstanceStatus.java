/*
 * Two-state enum with no value mapping; the constant name is its only text form.
 */
package io.arenadata.adbm.common.model.instance;

/**
 * Whether a registered instance answers.
 */
public enum InstanceStatus {
    UP,
    DOWN
}
