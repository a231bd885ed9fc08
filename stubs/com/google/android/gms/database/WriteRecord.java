/*
 * Stand-in for the database client's engine type WriteRecord: a user write with its id.
 */
package com.google.android.gms.database;

final class WriteRecord {
    private final long writeId;
    private final Path path;

    WriteRecord(long writeId, Path path) {
        this.writeId = writeId;
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public long getWriteId() {
        return writeId;
    }
}
