// Stand-in for the game's net.minecraft.advancements.AdvancementProgress: only what the mod and the stand-in game call.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Which of an advancement's criteria are met; it is done when all are. */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> granted = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = List.copyOf(criteria);
    }

    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && granted.add(criterion);
    }

    public boolean isDone() { return !criteria.isEmpty() && granted.containsAll(criteria); }
}
