/*
 * Reads and writes the stored game time at which the echo set's rescue in ArmorSets.lastEcho is
 * ready again.
 */
package com.dalrenex.unbreakablesmithing;

public interface ArmorSetAccess {
    long smithing$echoReady();
    void smithing$echoReady(long value);
}
