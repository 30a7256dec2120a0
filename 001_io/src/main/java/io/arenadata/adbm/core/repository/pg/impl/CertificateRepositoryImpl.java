/*
 * Reads certificate rows by id through jOOQ, returning the generated records directly rather than
 * mapped entities.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import static io.arenadata.adbm.db.model.tables.Certificate.CERTIFICATE;

import io.arenadata.adbm.core.repository.pg.CertificateRepository;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * jOOQ access to the CA certificates of s3 storages.
 */
@Repository
@RequiredArgsConstructor
public class CertificateRepositoryImpl implements CertificateRepository {
    private final DSLContext dsl;

    /**
     * Empty when no row has the id; more than one match would make fetchOptional throw.
     */
    @Override
    public Optional<CertificateRecord> get(int id) {
        return dsl.selectFrom(CERTIFICATE)
                .where(CERTIFICATE.ID.eq(id))
                .fetchOptional();
    }
}
