// Stand-in for Minecraft's Mob.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Mob extends LivingEntity {
    private static final double JUMP_POWER = 0.42D;
    private static final float ATTACK_DAMAGE = 2.0F;

    public final GoalSelector goalSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation();
    private final LookControl lookControl = new LookControl();
    private final JumpControl jumpControl = new JumpControl();
    private final Sensing sensing = new Sensing();
    private LivingEntity target;

    public Mob(Level level, float width, float height) {
        super(level, width, height);
    }

    public LivingEntity getTarget() {
        return this.target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return this.navigation;
    }

    public LookControl getLookControl() {
        return this.lookControl;
    }

    public JumpControl getJumpControl() {
        return this.jumpControl;
    }

    public Sensing getSensing() {
        return this.sensing;
    }

    public boolean canAttack(LivingEntity target) {
        return target.isAlive();
    }

    public boolean doHurtTarget(Entity target) {
        return target.hurt(this.damageSources().mobAttack(this), ATTACK_DAMAGE);
    }

    @Override
    public void tick() {
        this.goalSelector.tick();
        super.tick();
    }

    public static class GoalSelector {
        private final List<Goal> goals = new ArrayList<>();
        private final List<Goal> running = new ArrayList<>();

        public void addGoal(int priority, Goal goal) {
            this.goals.add(goal);
        }

        /**
         * This stub ignores priority, ticks every running goal on every call, and a goal started
         * here first ticks on the next call. Minecraft sorts goals by priority, ticks a newly
         * started goal in the same call, and ticks goals that don't need every tick only every
         * other tick.
         */
        public void tick() {
            for (Goal goal : this.goals) {
                if (this.running.contains(goal) && !goal.canContinueToUse()) {
                    goal.stop();
                    this.running.remove(goal);
                }
            }
            this.running.forEach(Goal::tick);
            for (Goal goal : this.goals) {
                if (!this.running.contains(goal) && goal.canUse()) {
                    goal.start();
                    this.running.add(goal);
                }
            }
        }
    }

    public class PathNavigation {
        public void stop() {
        }

        public boolean isStableDestination(BlockPos pos) {
            return Mob.this.isSolid(pos.below());
        }
    }

    public class LookControl {
        public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
            this.setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRotSpeed, xMaxRotAngle);
        }

        // Turns the head at once.
        public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
            Mob.this.setYHeadRot((float)(Mth.atan2(z - Mob.this.getZ(), x - Mob.this.getX()) * (180.0D / Math.PI)) - 90.0F);
        }
    }

    public class JumpControl {
        /**
         * This stub applies the jump at once. In Minecraft, jump only sets a flag that the mob
         * acts on later.
         */
        public void jump() {
            if (Mob.this.onGround()) {
                Mob.this.setDeltaMovement(Mob.this.getDeltaMovement().add(0.0D, JUMP_POWER, 0.0D));
            }
        }
    }

    public class Sensing {
        public boolean hasLineOfSight(Entity entity) {
            Vec3 from = new Vec3(Mob.this.getX(), Mob.this.getEyeY(), Mob.this.getZ());
            Vec3 offset = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ()).subtract(from);
            for (double step = 0.25D; step < offset.length(); step += 0.25D) {
                Vec3 point = from.add(offset.normalize().scale(step));
                if (Mob.this.isSolid(BlockPos.containing(point.x, point.y, point.z))) {
                    return false;
                }
            }
            return true;
        }
    }
}
