/*
 * Runs one timed phase of a mob's behavior at a time and puts each finished phase on cooldown. The
 * owner must call tick once per game tick, and the phases can read the tick count of the current
 * phase.
 */
package cn.misano.eternalstarlight.common.entity.living.phase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

public class BehaviorManager<T extends Mob> {
    private final T entity;
    private final List<BehaviorPhase<T>> phases;
    private final Map<BehaviorPhase<T>, Integer> cooldowns = new HashMap<>();
    @Nullable
    private BehaviorPhase<T> currentPhase;
    private int behaviorTicks;

    public BehaviorManager(T entity, List<BehaviorPhase<T>> phases) {
        this.entity = entity;
        // Stream.sorted is stable, so phases of equal priority keep their list order, and the
        // highest priority is tried first.
        this.phases = phases.stream().sorted((first, second) -> Integer.compare(second.getPriority(), first.getPriority())).toList();
    }

    public void tick() {
        if (this.currentPhase == null) {
            for (BehaviorPhase<T> phase : this.phases) {
                // The flag passed is true only when this phase's cooldown is over. The phase makes
                // the final decision, so a phase that ignores the flag can start again during its
                // cooldown.
                if (phase.canStart(this.entity, this.cooldowns.getOrDefault(phase, 0) == 0)) {
                    this.currentPhase = phase;
                    this.behaviorTicks = 0;
                    phase.onStart(this.entity);
                    break;
                }
            }
        }
        // Counted after the start check, so a phase waits out its whole cooldown.
        this.cooldowns.replaceAll((phase, ticks) -> Math.max(0, ticks - 1));
        if (this.currentPhase != null) {
            this.currentPhase.tick(this.entity);
            this.behaviorTicks++;
            // Because the test is >=, a duration of 0 or 1 still runs one tick. behaviorTicks is
            // not reset here, so between phases it keeps the last phase's length.
            if (this.behaviorTicks >= this.currentPhase.getDuration()) {
                // Example: a phase with duration 3 and cooldown 2 that starts on tick 1 ends on
                // tick 3. Its next start check sees 2 on tick 4 and 1 on tick 5, so it starts
                // again on tick 6.
                this.cooldowns.put(this.currentPhase, this.currentPhase.getCooldown());
                this.currentPhase = null;
            }
        }
    }

    public int getBehaviorTicks() {
        return this.behaviorTicks;
    }
}
