/*
 * Base class for a timed behavior phase. The manager reads its priority, duration and cooldown and
 * calls canStart, onStart and tick on it. Subclasses can use canReachTarget to test how far away
 * the mob's target is.
 */
package cn.misano.eternalstarlight.common.entity.living.phase;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public abstract class BehaviorPhase<T extends Mob> {
    private final int id;
    private final int priority;
    private final int duration;
    private final int cooldown;

    public BehaviorPhase(int id, int priority, int duration, int cooldown) {
        this.id = id;
        this.priority = priority;
        this.duration = duration;
        this.cooldown = cooldown;
    }

    /**
     * The boolean is true only when the manager's cooldown for this phase has run out.
     */
    public abstract boolean canStart(T entity, boolean canStart);

    public abstract void onStart(T entity);

    public abstract void tick(T entity);

    protected boolean canReachTarget(T entity, double range) {
        LivingEntity target = entity.getTarget();
        // The range is inclusive and is measured between the two entities' positions. A null
        // target gives false.
        return target != null && entity.distanceTo(target) <= range;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getCooldown() {
        return this.cooldown;
    }
}
