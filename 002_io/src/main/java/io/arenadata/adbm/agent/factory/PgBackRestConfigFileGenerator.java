/*
 * Contract that creates a pgBackRest config file from one PgBackRestConfigParameter.
 */
package io.arenadata.adbm.agent.factory;

import io.arenadata.adbm.agent.factory.dto.PgBackRestConfigParameter;

public interface PgBackRestConfigFileGenerator {
    void create(final PgBackRestConfigParameter requestParam);
}
