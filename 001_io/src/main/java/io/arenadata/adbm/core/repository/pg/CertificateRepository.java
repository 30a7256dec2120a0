/*
 * Looks up a stored certificate by id; an unknown id gives an empty Optional.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.db.model.tables.records.CertificateRecord;

import java.util.Optional;

public interface CertificateRepository {

    Optional<CertificateRecord> get(int id);
}
