/*
 * Mob AI goal that holds a pathfinder mob in place for a windup, then drives it in a straight line
 * at its target and hits it on contact. canUse picks a target that is in range, visible and has no
 * hazard toward it, and records its center; start resets state and marks the mob as charging. Each
 * tick runs the windup, then beginDash fixes heading and speed, and later ticks move, test for a
 * hit and update progress and stuck detection. Any of these steps can set finished, which ends the
 * goal through canContinueToUse, and stop arms the cooldown. The dash is bounded either by time
 * (dashTicks >= 0, with optional deceleration) or by distance to the target plus overshoot.
 */
package cn.misano.eternalstarlight.common.entity.living.goal;

import cn.misano.eternalstarlight.common.entity.interfaces.Charger;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.GoalUtils;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ChargeAttackGoal extends Goal {
    private static final double MIN_SPEED = 0.01D;
    private static final int MAX_CLIFF_DROP = 3;
    /**
     * Used twice: as grace ticks added to the distance-mode timeout, and as the most consecutive
     * blocked ticks allowed before giving up.
     */
    private static final int STUCK_TICKS = 10;

    private final PathfinderMob mob;
    private final double speed;
    private final int windupTicks;
    private final float windupWalkAnimationSpeed;
    private final double maxChargeDistance;
    private final double overshoot;
    private final float attackRange;
    private final int cooldownTicks;
    private final boolean avoidDangerousBlocks;
    private final boolean avoidCliffs;

    /**
     * -1 selects distance-bounded mode; decelTicks below is only read in timed mode.
     */
    private final int dashTicks;
    private final int decelTicks;

    @Nullable
    private Entity chargeTarget;
    /**
     * Last known target center; it is kept after the target is removed, so the windup look and the
     * dash still have a point to aim at.
     */
    private Vec3 chargeTargetPos = Vec3.ZERO;
    private Vec3 dashStart = Vec3.ZERO;
    private Vec3 dashDirection = Vec3.ZERO;
    private float dashYaw;
    private double dashDistance;
    private double dashSpeed;
    /**
     * Counts every tick since start, windup included, so timed-mode limits are measured as
     * windupTicks + dashTicks + decelTicks.
     */
    private int chargeTick;
    /**
     * Counts dash ticks in distance mode only, for the timeout.
     */
    private int dashTick;
    private int cooldownTicksLeft;
    private int stuckTicks;
    private boolean dashing;
    /**
     * Set by any step that ends the charge; canContinueToUse turns it into the goal stopping.
     */
    private boolean finished;

    public ChargeAttackGoal(PathfinderMob mob, double speed, int windupTicks, float windupWalkAnimationSpeed, double maxChargeDistance, double overshoot, float attackRange) {
        // Defaults down the constructor chain: no cooldown, no hazard avoidance, dashTicks -1
        // (distance mode), no deceleration.
        this(mob, speed, windupTicks, windupWalkAnimationSpeed, maxChargeDistance, overshoot, attackRange, 0);
    }

    public ChargeAttackGoal(PathfinderMob mob, double speed, int windupTicks, float windupWalkAnimationSpeed, double maxChargeDistance, double overshoot, float attackRange, int cooldownTicks) {
        this(mob, speed, windupTicks, windupWalkAnimationSpeed, maxChargeDistance, overshoot, attackRange, cooldownTicks, false, false);
    }

    public ChargeAttackGoal(PathfinderMob mob, double speed, int windupTicks, float windupWalkAnimationSpeed, double maxChargeDistance, double overshoot, float attackRange, int cooldownTicks, boolean avoidDangerousBlocks, boolean avoidCliffs) {
        this(mob, speed, windupTicks, windupWalkAnimationSpeed, maxChargeDistance, overshoot, attackRange, cooldownTicks, avoidDangerousBlocks, avoidCliffs, -1, 0);
    }

    public ChargeAttackGoal(PathfinderMob mob, double speed, int windupTicks, float windupWalkAnimationSpeed, double maxChargeDistance, double overshoot, float attackRange, int cooldownTicks, boolean avoidDangerousBlocks, boolean avoidCliffs, int dashTicks, int decelTicks) {
        this.mob = mob;
        // Flooring speed at MIN_SPEED keeps dashDistance / speed in the timeout finite.
        this.speed = Math.max(speed, MIN_SPEED);
        this.windupTicks = Math.max(0, windupTicks);
        this.windupWalkAnimationSpeed = windupWalkAnimationSpeed;
        this.maxChargeDistance = Math.max(0.0D, maxChargeDistance);
        this.overshoot = Math.max(0.0D, overshoot);
        this.attackRange = Math.max(0.0F, attackRange);
        this.cooldownTicks = Math.max(0, cooldownTicks);
        this.avoidDangerousBlocks = avoidDangerousBlocks;
        this.avoidCliffs = avoidCliffs;
        // Any negative value collapses to the -1 distance-mode marker; zero or more selects timed
        // mode.
        this.dashTicks = dashTicks < 0 ? -1 : Math.max(0, dashTicks);
        this.decelTicks = Math.max(0, decelTicks);
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Makes tick run on every game tick, so all tick counts here are real game ticks.
        return true;
    }

    @Override
    public boolean canUse() {
        // The cooldown only counts down while the goal is being polled and not running.
        if (this.cooldownTicksLeft > 0) {
            this.cooldownTicksLeft--;
            return false;
        }

        Entity target = this.findTarget();
        // Hazards are checked on the horizontal line to the target before committing.
        if (target == null || this.isHazardAhead(this.directionTo(target))) {
            return false;
        }

        if (!this.canStartCharge(target)) {
            return false;
        }

        this.chargeTarget = target;
        this.chargeTargetPos = target.getBoundingBox().getCenter();
        return true;
    }

    /**
     * Hook for subclasses to add conditions; the base goal always allows the charge.
     */
    protected boolean canStartCharge(Entity target) {
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        if (this.finished) {
            return false;
        }

        // During the dash, the hazard check repeats every tick along the fixed heading.
        if (this.dashing && this.isHazardAhead(this.dashDirection)) {
            return false;
        }

        // Timed mode runs to its tick limit even if the target dies; distance mode stops once the
        // target is gone.
        if (this.dashTicks >= 0) {
            return true;
        }

        return this.chargeTarget != null && !this.chargeTarget.isRemoved() && this.chargeTarget.isAlive();
    }

    @Override
    public void start() {
        super.start();
        this.chargeTick = 0;
        this.dashTick = 0;
        this.stuckTicks = 0;
        this.dashing = false;
        this.finished = false;
        this.dashDirection = Vec3.ZERO;
        // Navigation is stopped so path following does not fight the velocity set directly each
        // tick.
        this.mob.getNavigation().stop();
        if (this.mob instanceof Charger charger) {
            charger.setCharging(true);
        }
        this.updateChargeTargetPos();
    }

    @Override
    public void tick() {
        // The aim point tracks the target through the windup and is frozen once the dash starts.
        if (!this.dashing) {
            this.updateChargeTargetPos();
        }

        if (this.chargeTick < this.windupTicks) {
            float lookSpeed = this.getWindupLookSpeed(this.chargeTick);
            if (this.chargeTarget != null && !this.chargeTarget.isRemoved()) {
                this.mob.getLookControl().setLookAt(this.chargeTarget, lookSpeed, lookSpeed);
            } else {
                this.mob.getLookControl().setLookAt(this.chargeTargetPos.x, this.chargeTargetPos.y, this.chargeTargetPos.z, lookSpeed, lookSpeed);
            }
            this.holdPosition();
            this.mob.walkAnimation.setSpeed(this.windupWalkAnimationSpeed);
            this.chargeTick++;
            return;
        }

        if (!this.dashing) {
            this.beginDash();
            // beginDash can mark the charge finished (target on top of the mob); the tick still
            // counts and canContinueToUse then ends the goal.
            if (!this.dashing) {
                this.chargeTick++;
                return;
            }
        }

        // Movement comes first so the hit, distance and stuck checks see this tick's velocity and
        // collision state.
        this.moveAlongDash();
        this.checkHit();
        this.updateDashProgress();
        this.updateStuck();
        this.chargeTick++;
    }

    @Override
    public void stop() {
        super.stop();
        this.chargeTarget = null;
        this.dashing = false;
        this.finished = false;
        this.chargeTick = 0;
        this.dashTick = 0;
        this.stuckTicks = 0;
        this.dashSpeed = 0.0D;
        this.dashDirection = Vec3.ZERO;
        // Every stop, hit or abort, arms the full cooldown for canUse.
        this.cooldownTicksLeft = this.cooldownTicks;
        this.mob.getNavigation().stop();
        // Horizontal momentum is cleared but vertical velocity kept, so the mob still falls or
        // settles naturally.
        this.mob.setDeltaMovement(0.0D, this.mob.getDeltaMovement().y, 0.0D);
        if (this.mob instanceof Charger charger) {
            charger.setCharging(false);
        }
    }

    @Nullable
    protected Entity findTarget() {
        LivingEntity target = this.mob.getTarget();
        if (target == null || !target.isAlive() || !this.mob.canAttack(target)) {
            return null;
        }
        // Squared distances avoid a square root; maxChargeDistance 8 allows up to 64.
        if (this.mob.distanceToSqr(target) > this.maxChargeDistance * this.maxChargeDistance) {
            return null;
        }
        if (!this.mob.getSensing().hasLineOfSight(target)) {
            return null;
        }
        return target;
    }

    protected void onChargeHit(Entity target) {
        this.mob.doHurtTarget(target);
    }

    /**
     * Override hook for timed-mode speed from the initial distance; distance mode ignores it and
     * uses speed.
     */
    protected double getDashSpeed(double distance) {
        return this.speed;
    }

    protected float getWindupLookSpeed(int chargeTick) {
        return 30.0F;
    }

    private void updateChargeTargetPos() {
        if (this.chargeTarget != null && !this.chargeTarget.isRemoved()) {
            this.chargeTargetPos = this.chargeTarget.getBoundingBox().getCenter();
        }
    }

    private void beginDash() {
        this.dashing = true;
        this.dashStart = this.mob.position();
        Vec3 offset = this.chargeTargetPos.subtract(this.dashStart);
        boolean vertical = this.isVerticalDash();
        Vec3 horizontal = new Vec3(offset.x, 0.0D, offset.z);
        // 0.0001 squared is 0.01 blocks; a horizontal dash with the target straight above or below
        // also has no usable heading.
        if (offset.lengthSqr() < 0.0001D || (!vertical && horizontal.lengthSqr() < 0.0001D)) {
            this.finished = true;
            this.dashing = false;
            return;
        }

        this.dashDirection = vertical ? offset.normalize() : horizontal.normalize();
        double distance = vertical ? offset.length() : horizontal.length();
        if (this.dashTicks >= 0) {
            this.dashSpeed = Math.max(this.getDashSpeed(distance), MIN_SPEED);
        } else {
            this.dashSpeed = this.speed;
            // For example, target 6 blocks away with overshoot 2 gives an 8-block dash.
            this.dashDistance = distance + this.overshoot;
            if (this.dashDistance <= 0.0D) {
                this.finished = true;
                this.dashing = false;
                return;
            }
        }
        // Converts the heading to yaw: direction (0, 0, 1) gives atan2(1, 0) = 90 degrees, minus
        // 90, so yaw 0, which faces +Z.
        this.dashYaw = (float)(Mth.atan2(this.dashDirection.z, this.dashDirection.x) * (180.0D / Math.PI)) - 90.0F;
        this.mob.setYRot(this.dashYaw);
        this.mob.setYHeadRot(this.dashYaw);
        this.mob.yBodyRot = this.dashYaw;
    }

    private void moveAlongDash() {
        if (this.dashDirection.lengthSqr() < 1.0E-6D) {
            this.finished = true;
            return;
        }
        // Rotation is reapplied every tick so the mob keeps facing the fixed dash heading.
        this.mob.setYRot(this.dashYaw);
        this.mob.setYHeadRot(this.dashYaw);
        this.mob.yBodyRot = this.dashYaw;
        // Looking at a point two blocks ahead with speed 360 turns the head straight to the
        // heading.
        this.mob.getLookControl().setLookAt(this.mob.getX() + this.dashDirection.x * 2.0D, this.mob.getEyeY() + this.dashDirection.y * 2.0D, this.mob.getZ() + this.dashDirection.z * 2.0D, 360.0F, 360.0F);
        double currentSpeed = this.currentSpeed();
        // A horizontal dash keeps the current vertical velocity (gravity, jumps); a vertical dash
        // moves along the full 3D heading.
        double deltaY = this.isVerticalDash() ? this.dashDirection.y * currentSpeed : this.mob.getDeltaMovement().y;
        this.mob.setDeltaMovement(this.dashDirection.x * currentSpeed, deltaY, this.dashDirection.z * currentSpeed);
        // Jumping when blocked on the ground lets the dash climb single-block steps.
        if (!this.isVerticalDash() && this.mob.onGround() && this.mob.horizontalCollision) {
            this.mob.getJumpControl().jump();
        }
    }

    private void checkHit() {
        if (this.chargeTarget == null || this.chargeTarget.isRemoved()) {
            return;
        }
        // The mob's box grows by attackRange on every side; with 0 the boxes must actually
        // overlap.
        if (this.mob.getBoundingBox().inflate(this.attackRange).intersects(this.chargeTarget.getBoundingBox())) {
            this.onChargeHit(this.chargeTarget);
            this.finished = true;
        }
    }

    private void updateDashProgress() {
        if (this.dashTicks >= 0) {
            // The +1 matches chargeTick being incremented after this check: windup 10, dash 20,
            // decel 5 ends on chargeTick 34, the 35th tick.
            if (this.chargeTick + 1 >= this.windupTicks + this.dashTicks + this.decelTicks) {
                this.finished = true;
            }
            return;
        }
        this.dashTick++;
        // Straight-line distance from the start point, vertical movement included.
        if (this.mob.position().distanceTo(this.dashStart) >= this.dashDistance) {
            this.finished = true;
            return;
        }
        // Timeout, e.g. dashDistance 8 at speed 0.5 gives ceil(16) + 10 = 26 dash ticks.
        if (this.dashTick > (int)Math.ceil(this.dashDistance / this.speed) + STUCK_TICKS) {
            this.finished = true;
        }
    }

    private void updateStuck() {
        // Any tick that is not blocked on the ground resets the count; more than 10 blocked ticks
        // in a row end the charge.
        if (this.mob.onGround() && this.mob.horizontalCollision) {
            this.stuckTicks++;
            if (this.stuckTicks > STUCK_TICKS) {
                this.finished = true;
            }
        } else {
            this.stuckTicks = 0;
        }
    }

    private double currentSpeed() {
        // Full speed throughout unless timed mode has deceleration ticks.
        if (this.dashTicks < 0 || this.decelTicks <= 0) {
            return this.dashSpeed;
        }
        int decelStart = this.windupTicks + this.dashTicks;
        if (this.chargeTick < decelStart) {
            return this.dashSpeed;
        }
        // Ease the speed down to zero over the deceleration ticks
        double progress = Math.min(1.0D, (double)(this.chargeTick - decelStart + 1) / this.decelTicks);
        // With decelTicks 4, the first deceleration tick has progress 0.25 and speed about 0.92 of
        // full; the fourth has progress 1 and speed 0.
        return this.dashSpeed * Math.cos(progress * Math.PI / 2.0D);
    }

    private void holdPosition() {
        this.mob.setDeltaMovement(0.0D, this.mob.getDeltaMovement().y, 0.0D);
    }

    protected Vec3 directionTo(Entity target) {
        // Measured from the mob's feet to the target's center, with height dropped to give a
        // horizontal direction.
        Vec3 offset = target.getBoundingBox().getCenter().subtract(this.mob.position());
        return new Vec3(offset.x, 0.0D, offset.z);
    }

    private boolean isVerticalDash() {
        // In water, lava or without gravity the dash moves in 3D and the floor checks are skipped.
        return this.mob.isInWater() || this.mob.isInLava() || this.mob.isNoGravity();
    }

    private boolean isHazardAhead(Vec3 direction) {
        // Nothing to check when both avoidances are off or the direction is near zero.
        if ((!this.avoidDangerousBlocks && !this.avoidCliffs) || direction.lengthSqr() < 1.0E-6D) {
            return false;
        }
        // Probes just past the mob's front edge: width 1 gives a point 1 block ahead.
        Vec3 lookAhead = direction.normalize().scale(this.mob.getBbWidth() * 0.5D + 0.5D);
        // The small +0.1 lifts the sample into the block at foot level.
        BlockPos ahead = BlockPos.containing(this.mob.getX() + lookAhead.x, this.mob.getY() + 0.1D, this.mob.getZ() + lookAhead.z);
        BlockPos standPos = this.standablePos(ahead);
        if (this.avoidDangerousBlocks && GoalUtils.hasMalus(this.mob, standPos)) {
            return true;
        }
        return this.avoidCliffs && !this.hasWalkableFloor(standPos);
    }

    private BlockPos standablePos(BlockPos pos) {
        BlockState state = this.mob.level().getBlockState(pos);
        // If the block ahead is solid, the mob would step up, so the space above it is tested
        // instead.
        return state.getCollisionShape(this.mob.level(), pos).isEmpty() ? pos : pos.above();
    }

    private boolean hasWalkableFloor(BlockPos standPos) {
        if (this.isVerticalDash()) {
            return true;
        }
        // Scans from the stand position down MAX_CLIFF_DROP blocks; positions with a malus are
        // skipped and never count as floor.
        for (int drop = 0; drop <= MAX_CLIFF_DROP; drop++) {
            BlockPos pos = standPos.below(drop);
            if (GoalUtils.hasMalus(this.mob, pos)) {
                continue;
            }
            // A position counts as floor if navigation accepts it as stable or a solid block lies
            // directly beneath it.
            if (this.mob.getNavigation().isStableDestination(pos) || this.hasCollisionBelow(pos)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasCollisionBelow(BlockPos pos) {
        BlockPos below = pos.below();
        return !this.mob.level().getBlockState(below).getCollisionShape(this.mob.level(), below).isEmpty();
    }
}
