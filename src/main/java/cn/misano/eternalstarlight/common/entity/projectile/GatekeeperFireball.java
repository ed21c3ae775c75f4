/*
 * A projectile that flies with its given motion, without gravity, and curves toward a set target
 * while that target is alive. It damages the target and disappears when it touches it; otherwise
 * it disappears when it hits a block or when its lifetime ends.
 */
package cn.misano.eternalstarlight.common.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class GatekeeperFireball extends Entity {
    private static final double SPEED = 1.0D;
    private static final double TURN = 0.15D;
    private static final float DAMAGE = 4.0F;
    private static final int LIFETIME = 100;

    private final LivingEntity owner;
    @Nullable
    private LivingEntity target;

    public GatekeeperFireball(Level level, LivingEntity owner, Vec3 movement) {
        super(level, 0.5F, 0.5F);
        this.owner = owner;
        this.setNoGravity(true);
        this.setDeltaMovement(movement);
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    public void tick() {
        boolean homing = this.target != null && this.target.isAlive();
        if (homing) {
            // Turns the motion part of the way toward the target each tick, so it curves in.
            Vec3 wanted = this.target.getBoundingBox().getCenter().subtract(this.position()).normalize().scale(SPEED);
            // Each tick the motion closes 15% of its gap to the wanted velocity. Example: motion
            // (0, 1, 0) aimed at a target along +X becomes (0.15, 0.85, 0).
            this.setDeltaMovement(this.getDeltaMovement().add(wanted.subtract(this.getDeltaMovement()).scale(TURN)));
        }
        super.tick();
        // The fireball is discarded on contact even when hurt is refused, as it is during the
        // target's invulnerable ticks.
        if (homing && this.getBoundingBox().intersects(this.target.getBoundingBox())) {
            this.target.hurt(this.damageSources().mobProjectile(this, this.owner), DAMAGE);
            this.discard();
        } else if (this.horizontalCollision || this.verticalCollision || this.tickCount >= LIFETIME) {
            this.discard();
        }
    }
}
