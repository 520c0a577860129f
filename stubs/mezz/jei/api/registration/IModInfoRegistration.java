// Stand-in for JEI's IModInfoRegistration: names under which JEI's search finds a mod.
package mezz.jei.api.registration;

public interface IModInfoRegistration {
    void addModAliases(String modId, String... aliases);
}
