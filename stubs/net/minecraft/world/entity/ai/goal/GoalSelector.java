// Stand-in for Minecraft's GoalSelector: runs a mob's goals by priority, each control flag held by one goal at a time.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeGoal(Goal goal) { removeAllGoals(g -> g == goal); }

    public void removeAllGoals(Predicate<Goal> filter) {
        availableGoals.removeIf(wrapped -> {
            if (!filter.test(wrapped.getGoal())) return false;
            wrapped.stop();
            return true;
        });
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    /** Stops goals that cannot go on, starts usable ones whose flags are free or held by a lower priority, then ticks all. */
    public void tick() {
        // Minecraft also stops and skips goals whose control flags are disabled; this stub cannot
        // disable flags.
        for (WrappedGoal goal : availableGoals) if (goal.isRunning() && !goal.canContinueToUse()) goal.stop();
        lockedFlags.values().removeIf(goal -> !goal.isRunning());
        for (WrappedGoal goal : availableGoals) {
            if (goal.isRunning() || !goal.getFlags().stream().allMatch(f -> !lockedFlags.containsKey(f) || lockedFlags.get(f).canBeReplacedBy(goal)) || !goal.canUse()) continue;
            for (Goal.Flag flag : goal.getFlags()) {
                WrappedGoal old = lockedFlags.put(flag, goal);
                if (old != null) old.stop();
            }
            goal.start();
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal goal : availableGoals) if (goal.isRunning() && (tickAll || goal.requiresUpdateEveryTick())) goal.tick();
    }
}
