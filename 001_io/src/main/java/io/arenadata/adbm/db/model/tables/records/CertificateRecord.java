/*
 * Maps one certificate row onto a jOOQ updatable record keyed by a single Integer, with positional
 * accessors for the content text, file name, validity window and a path value. Setters write to
 * fixed slots 0 to 5 and getters cast the same slot back to its Java type, so the index in each
 * pair must match its partner and the table's field order.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.Certificate;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class CertificateRecord extends UpdatableRecordImpl<CertificateRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setContent(String value) {
        set(1, value);
    }

    public String getContent() {
        return (String) get(1);
    }

    public void setFilename(String value) {
        set(2, value);
    }

    public String getFilename() {
        return (String) get(2);
    }

    public void setNotBefore(LocalDateTime value) {
        set(3, value);
    }

    public LocalDateTime getNotBefore() {
        return (LocalDateTime) get(3);
    }

    // This value is set separately from notBefore, and the record keeps both as given without
    // comparing them.
    public void setNotAfter(LocalDateTime value) {
        set(4, value);
    }

    public LocalDateTime getNotAfter() {
        return (LocalDateTime) get(4);
    }

    public void setCaPath(String value) {
        set(5, value);
    }

    public String getCaPath() {
        return (String) get(5);
    }

    // The cast checks only that the key has one column; the Integer element type comes from the
    // declaration.
    @Override
    public Record1<Integer> key() {
        return (Record1) super.key();
    }

    public CertificateRecord() {
        super(Certificate.CERTIFICATE);
    }

    public CertificateRecord(Integer id, String content, String filename, LocalDateTime notBefore, LocalDateTime notAfter, String caPath) {
        super(Certificate.CERTIFICATE);

        setId(id);
        setContent(content);
        setFilename(filename);
        setNotBefore(notBefore);
        setNotAfter(notAfter);
        setCaPath(caPath);
        // This adjusts the changed flags the setters left, depending on which arguments are null.
        resetChangedOnNotNull();
    }
}
