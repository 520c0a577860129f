// Stand-in for Better Combat's client config: the options the client reads.
package net.bettercombat.config;

public class ClientConfig {
    public TriStateAuto firstPersonAnimations = TriStateAuto.AUTO;
}
