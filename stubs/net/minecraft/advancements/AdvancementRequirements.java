// Stand-in for Minecraft's AdvancementRequirements: criteria groups; each group needs one of its criteria done.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public record AdvancementRequirements(List<List<String>> requirements) {
    public static AdvancementRequirements allOf(Collection<String> criteria) { return new AdvancementRequirements(criteria.stream().map(List::of).toList()); }

    public boolean test(Predicate<String> done) {
        return !requirements.isEmpty() && requirements.stream().allMatch(group -> group.stream().anyMatch(done));
    }

    public boolean contains(String criterion) { return requirements.stream().anyMatch(group -> group.contains(criterion)); }
}
