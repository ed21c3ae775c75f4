// Stand-in for Minecraft's Entity: a box moving through the level's blocks.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final double GRAVITY = 0.08D;

    private final Level level;
    private final float width;
    private final float height;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private boolean onGround;
    private boolean noGravity;
    private boolean removed;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public int tickCount;

    public Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public Level level() {
        return this.level;
    }

    public Vec3 position() {
        return this.position;
    }

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getZ() {
        return this.position.z;
    }

    public double getEyeY() {
        return this.position.y + this.height * 0.85D;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public AABB getBoundingBox() {
        return this.boxAt(this.position);
    }

    public float getBbWidth() {
        return this.width;
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.setDeltaMovement(new Vec3(x, y, z));
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public boolean onGround() {
        return this.onGround;
    }

    public boolean isInWater() {
        return this.blockAtFeet() == BlockState.WATER;
    }

    public boolean isInLava() {
        return this.blockAtFeet() == BlockState.LAVA;
    }

    private BlockState blockAtFeet() {
        return this.level.getBlockState(BlockPos.containing(this.getX(), this.getY(), this.getZ()));
    }

    public boolean isNoGravity() {
        return this.noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void discard() {
        this.removed = true;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public boolean isAlive() {
        return !this.removed;
    }

    public double distanceTo(Entity other) {
        return Math.sqrt(this.distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return this.position.subtract(other.position).lengthSqr();
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    /**
     * In this stub, tick moves the entity and applies gravity. In Minecraft, Entity.tick moves
     * nothing and leaves movement to subclasses through move.
     */
    public void tick() {
        this.tickCount++;
        Vec3 motion = this.noGravity ? this.deltaMovement : this.deltaMovement.add(0.0D, -GRAVITY, 0.0D);
        // Each axis moves on its own; a solid block in the way stops it.
        this.verticalCollision = !this.tryMove(0.0D, motion.y, 0.0D);
        boolean blockedX = !this.tryMove(motion.x, 0.0D, 0.0D);
        boolean blockedZ = !this.tryMove(0.0D, 0.0D, motion.z);
        this.onGround = this.verticalCollision && motion.y < 0.0D;
        this.horizontalCollision = blockedX || blockedZ;
        this.deltaMovement = new Vec3(blockedX ? 0.0D : motion.x, this.verticalCollision ? 0.0D : motion.y, blockedZ ? 0.0D : motion.z);
    }

    /**
     * Here a blocked step is dropped whole, which leaves a gap before the block. Minecraft's move
     * clips the step so the box ends against the block.
     */
    private boolean tryMove(double x, double y, double z) {
        Vec3 next = this.position.add(x, y, z);
        AABB box = this.boxAt(next);
        for (int blockX = (int)Math.floor(box.minX()); blockX < box.maxX(); blockX++) {
            for (int blockY = (int)Math.floor(box.minY()); blockY < box.maxY(); blockY++) {
                for (int blockZ = (int)Math.floor(box.minZ()); blockZ < box.maxZ(); blockZ++) {
                    if (this.isSolid(new BlockPos(blockX, blockY, blockZ))) {
                        return false;
                    }
                }
            }
        }
        this.position = next;
        return true;
    }

    protected boolean isSolid(BlockPos pos) {
        return !this.level.getBlockState(pos).getCollisionShape(this.level, pos).isEmpty();
    }

    private AABB boxAt(Vec3 pos) {
        double half = this.width / 2.0D;
        return new AABB(pos.x - half, pos.y, pos.z - half, pos.x + half, pos.y + this.height, pos.z + half);
    }

    public record DamageSource(Entity causingEntity) {
    }

    public static class DamageSources {
        public DamageSource mobAttack(LivingEntity mob) {
            return new DamageSource(mob);
        }

        /**
         * Only the thrower is kept here. Minecraft's damage source also keeps the projectile as
         * the direct entity.
         */
        public DamageSource mobProjectile(Entity projectile, LivingEntity thrower) {
            return new DamageSource(thrower);
        }
    }
}
