// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private static final int INVULNERABLE_TICKS = 10;

    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private float yHeadRot;
    private float health = 20.0F;
    private int invulnerableTime;

    public LivingEntity(Level level, float width, float height) {
        super(level, width, height);
    }

    public float getHealth() {
        return this.health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && this.health > 0.0F;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A hurt entity can't be hurt again for INVULNERABLE_TICKS ticks.
        if (this.invulnerableTime > 0 || !this.isAlive()) {
            return false;
        }
        this.health -= amount;
        // Minecraft sets 20 here and, while more than 10 ticks remain, still lets a larger hit
        // through. This stub refuses every hit for 10 ticks.
        this.invulnerableTime = INVULNERABLE_TICKS;
        return true;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return this.hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        this.hands[hand.ordinal()] = stack;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void tick() {
        if (this.invulnerableTime > 0) {
            this.invulnerableTime--;
        }
        super.tick();
    }

    public static class WalkAnimationState {
        private float speed;

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }
}
