// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has done.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    /**
     * Only criterion names are kept here; the game's progress also records when each criterion was
     * obtained.
     */
    private final Set<String> completed = new LinkedHashSet<>();
    private AdvancementRequirements requirements = new AdvancementRequirements(List.of());

    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
        completed.removeIf(criterion -> !requirements.contains(criterion));
    }

    public boolean isDone() { return requirements.test(completed::contains); }
    public boolean hasProgress() { return !completed.isEmpty(); }
    public boolean grantProgress(String criterion) { return requirements.contains(criterion) && completed.add(criterion); }
    public boolean revokeProgress(String criterion) { return completed.remove(criterion); }
    public Iterable<String> getCompletedCriteria() { return Set.copyOf(completed); }
}
