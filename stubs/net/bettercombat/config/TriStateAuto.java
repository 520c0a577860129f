// Stand-in for Better Combat's TriStateAuto: a config switch that is on, off, or decided from the other mods present.
package net.bettercombat.config;

public enum TriStateAuto {
    YES, NO, AUTO
}
