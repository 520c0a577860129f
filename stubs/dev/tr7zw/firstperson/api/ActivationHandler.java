// Stand-in for First-person Model's ActivationHandler: another mod's veto on the first-person body model.
package dev.tr7zw.firstperson.api;

public interface ActivationHandler {
    boolean preventFirstperson();
}
