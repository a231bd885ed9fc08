/*
 * Value object describing a database server: its host, namespace, whether the connection is
 * secure, and a secondary host. Equality and hashing use only host, namespace and the secure flag.
 */
package com.google.android.gms.database;

public final class RepoUrl {
    public String host;
    public String namespace;
    public boolean secure;
    public String secondaryHost;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        RepoUrl repoUrl = (RepoUrl) other;
        // The secondary host is left out, so two instances that differ only there are equal; host
        // and namespace must be non-null.
        return this.secure == repoUrl.secure && this.host.equals(repoUrl.host) && this.namespace.equals(repoUrl.namespace);
    }

    @Override
    public final int hashCode() {
        // Combines the fields as (host hash * 31 + secure bit) * 31 + namespace hash, so changing
        // the secure flag alone shifts the hash by 31.
        int hashCode = this.host.hashCode() * 31;
        int secureBit = this.secure ? 1 : 0;
        return ((secureBit + hashCode) * 31) + this.namespace.hashCode();
    }

    @Override
    public final String toString() {
        String scheme;
        if (this.secure) {
            scheme = "s";
        } else {
            scheme = "";
        }
        String schemeText = String.valueOf(scheme);
        String hostText = String.valueOf(this.host);
        // Capacity covers the four letters of "http" plus three for "://"; the optional "s" is
        // counted in schemeText.
        return new StringBuilder((schemeText.length() + 7) + hostText.length()).append("http").append(schemeText).append("://").append(hostText).toString();
    }
}
