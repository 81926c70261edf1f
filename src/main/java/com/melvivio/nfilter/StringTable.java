/*
 * Hashtable-backed string map with one-shot reads: take removes the entry it returns, and drainAll
 * returns a copy of everything and empties the table.
 */
package com.melvivio.nfilter;

import java.util.Enumeration;
import java.util.Hashtable;

public class StringTable {
    /**
     * Hashtable rejects null keys and values, so put with either one null throws
     * NullPointerException.
     */
    private Hashtable<String, String> entries = new Hashtable<>();

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public void put(String key, String value) {
        this.entries.put(key, value);
    }

    public Hashtable<String, String> drainAll() {
        // clone copies the table but not the strings, which are immutable anyway; the copy is
        // returned after the original is cleared.
        Hashtable<String, String> copy = (Hashtable) this.entries.clone();
        this.entries.clear();
        return copy;
    }

    public String take(String key) {
        // The key must be present, because a missing key makes get return null and toString then
        // throws NullPointerException.
        String value = this.entries.get(key).toString();
        this.entries.remove(key);
        if (this.entries.isEmpty()) {
            this.entries.clear();
        }
        return value;
    }

    public void clear() {
        this.entries.clear();
    }

    public Enumeration<String> keys() {
        return this.entries.keys();
    }
}
