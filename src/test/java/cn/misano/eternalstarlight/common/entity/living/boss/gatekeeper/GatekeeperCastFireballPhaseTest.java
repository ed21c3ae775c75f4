/*
 * Tests the gatekeeper's fireball phase on a floorless level, with the gatekeeper at the origin
 * and its target along +X. The tests check when the fireballs appear, where they start, that they
 * home in and hit, which target distances stop the cast, the cooldown, and how a single fireball
 * ends.
 */
package cn.misano.eternalstarlight.common.entity.living.boss.gatekeeper;

import cn.misano.eternalstarlight.common.entity.projectile.GatekeeperFireball;
import cn.misano.eternalstarlight.common.util.ESMathUtil;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class GatekeeperCastFireballPhaseTest {
    private final Level level = new Level();
    private final TheGatekeeper gatekeeper = new TheGatekeeper(this.level);
    private final LivingEntity target = new LivingEntity(this.level, 0.6F, 1.8F);

    // No floor, so both float.
    GatekeeperCastFireballPhaseTest() {
        this.gatekeeper.setNoGravity(true);
        this.target.setNoGravity(true);
        this.target.setPos(new Vec3(30.0D, 0.0D, 0.0D));
        this.level.addFreshEntity(this.gatekeeper);
        this.level.addFreshEntity(this.target);
        this.gatekeeper.setTarget(this.target);
    }

    /**
     * Fireballs are collected after every level tick. A fireball is never ticked on the tick it is
     * added, so it is seen before anything can remove it.
     */
    private Set<Entity> tick(int ticks) {
        Set<Entity> fireballs = new HashSet<>();
        for (int i = 0; i < ticks; i++) {
            this.level.tick();
            this.level.getAllEntities().stream().filter(GatekeeperFireball.class::isInstance).forEach(fireballs::add);
        }
        return fireballs;
    }

    @Test
    void castsSixFireballsInARingThatHomeInOnTheTarget() {
        // Yaw 90 turns from +Z to -X, pitch 45 points half down.
        assertEquals(0.0D, ESMathUtil.rotationToPosition(Vec3.ZERO, 1.4142135F, 45.0F, 90.0F).distanceTo(new Vec3(-1.0D, -1.0D, 0.0D)), 1.0E-6D);
        this.gatekeeper.setItemInHand(InteractionHand.OFF_HAND, new ItemStack());
        // The phase starts on the first tick with a count of 0, so the 13th tick is the one where
        // it runs with a count of 12.
        assertTrue(this.tick(12).isEmpty());
        assertSame(ItemStack.EMPTY, this.gatekeeper.getItemInHand(InteractionHand.OFF_HAND));
        Set<Entity> fireballs = this.tick(1);
        assertEquals(6, fireballs.size());
        // Six points 3 out and 3 apart are 60 degrees apart.
        for (Entity fireball : fireballs) {
            assertEquals(3.0D, fireball.position().distanceTo(this.gatekeeper.position()), 1.0E-6D);
            assertEquals(0.0D, fireball.getY(), 1.0E-6D);
            assertEquals(1.0D, fireball.getDeltaMovement().y);
            assertTrue(fireballs.stream().allMatch(other -> other == fireball || other.position().distanceTo(fireball.position()) > 2.999D));
        }
        this.tick(50);
        assertTrue(fireballs.stream().allMatch(Entity::isRemoved));
        // The check is less than 20 rather than an exact value, because a hit during the target's
        // 10 invulnerable ticks is refused while the fireball still disappears.
        assertTrue(this.target.getHealth() < 20.0F);
    }

    @Test
    void noCastForATargetTooNearTooFarOrGoneByTick12() {
        this.target.setPos(new Vec3(19.0D, 0.0D, 0.0D));
        // At 19 and 101 blocks the target is out of casting range, so 40 ticks pass with no cast.
        assertTrue(this.tick(40).isEmpty());
        this.target.setPos(new Vec3(101.0D, 0.0D, 0.0D));
        assertTrue(this.tick(40).isEmpty());
        this.target.setPos(new Vec3(30.0D, 0.0D, 0.0D));
        this.tick(11);
        // The target is cleared after 11 ticks at 30 blocks, before the tick that would cast.
        this.gatekeeper.setTarget(null);
        assertTrue(this.tick(30).isEmpty());
    }

    @Test
    void castsAgainOnlyAfterTheCooldown() {
        // The numbers fit a 37-tick phase with a 200-tick cooldown. The phase ends on tick 37, the
        // manager restarts it on tick 238, one tick after the cooldown runs out, and it casts on
        // tick 250, which is the 13th tick of the next call.
        assertEquals(6, this.tick(37 + 200).size());
        assertEquals(6, this.tick(13).size());
    }

    @Test
    void fireballEndsOnASolidBlockOrAtTheEndOfItsLifetime() {
        // It moves up 1 per tick from the origin, so its 0.5 box reaches y 2. The next step, to y
        // 3, would overlap the stone at (0, 3, 0), so the fireball is discarded on its third tick.
        GatekeeperFireball blocked = new GatekeeperFireball(this.level, this.gatekeeper, new Vec3(0.0D, 1.0D, 0.0D));
        // With no motion it never collides, so only the 100-tick lifetime ends it, somewhere
        // between tick 50 and tick 100.
        GatekeeperFireball free = new GatekeeperFireball(this.level, this.gatekeeper, Vec3.ZERO);
        this.level.setBlockAndUpdate(new BlockPos(0, 3, 0), BlockState.STONE);
        this.level.addFreshEntity(blocked);
        this.level.addFreshEntity(free);
        this.tick(50);
        assertTrue(blocked.isRemoved() && !free.isRemoved());
        this.tick(50);
        assertTrue(free.isRemoved());
    }
}
