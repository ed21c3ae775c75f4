/*
 * Tests ChargeAttackGoal on a Ram mob that records each setCharging call. The mob stands on a
 * stone strip at (0.5, 0, 0.5) with its target 8 blocks along +X. The tests cover the windup and
 * dash, a fixed-time charge, the checks that stop the goal from starting, and dashes that end at a
 * wall or at a target standing on the mob's own spot.
 */
package cn.misano.eternalstarlight.common.entity.living.goal;

import cn.misano.eternalstarlight.common.entity.interfaces.Charger;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ChargeAttackGoalTest {
    private final Level level = new Level();
    private final Ram mob = new Ram(this.level);
    private final LivingEntity target = new LivingEntity(this.level, 0.6F, 1.8F);

    // A stone floor, the mob mid-block and its target 8 blocks along +X.
    ChargeAttackGoalTest() {
        for (int x = -2; x <= 16; x++) {
            for (int z = -2; z <= 2; z++) {
                this.level.setBlockAndUpdate(new BlockPos(x, -1, z), BlockState.STONE);
            }
        }
        this.mob.setPos(new Vec3(0.5D, 0.0D, 0.5D));
        this.target.setPos(new Vec3(8.5D, 0.0D, 0.5D));
        this.level.addFreshEntity(this.mob);
        this.level.addFreshEntity(this.target);
        this.mob.setTarget(this.target);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.level.tick();
        }
    }

    private void setBlock(int x, int y, BlockState state) {
        this.level.setBlockAndUpdate(new BlockPos(x, y, 0), state);
    }

    private ChargeAttackGoal goal(double maxChargeDistance, boolean avoidDangerousBlocks, boolean avoidCliffs) {
        return new ChargeAttackGoal(this.mob, 0.5D, 10, 1.5F, maxChargeDistance, 2.0D, 0.5F, 100, avoidDangerousBlocks, avoidCliffs);
    }

    @Test
    void windsUpThenDashesAtTheTargetAndStopsOnTheHit() {
        this.mob.goalSelector.addGoal(1, this.goal(16.0D, false, false));
        // After six ticks the mob is still winding up and has not moved.
        this.tick(6);
        assertEquals(0.5D, this.mob.getX());
        this.tick(40);
        assertEquals(List.of(true, false), this.mob.charging);
        assertTrue(this.target.getHealth() < 20.0F);
        // The hit ends the dash as the reach touches the target.
        assertEquals(7.0D, this.mob.getX() - 0.5D, 0.5D);
        assertEquals(0.0D, this.mob.getDeltaMovement().x);
    }

    @Test
    void fixedTimeChargeLastsWindupDashAndDecelTicksEasingDown() {
        // Going by the test's name, the last two arguments are dash and slowdown times of 20 and 5
        // ticks. Together with the 10-tick windup they make 35 ticks.
        this.mob.goalSelector.addGoal(1, new ChargeAttackGoal(this.mob, 0.5D, 10, 1.5F, 16.0D, 2.0D, 0.5F, 100, false, false, 20, 5));
        // The target is moved beyond the reach of the 11.33-block dash, so a hit cannot cut the
        // dash short.
        this.target.setPos(new Vec3(14.5D, 0.0D, 0.5D));
        // Started on tick 1, ticked 35 times, then stopped.
        this.tick(36);
        assertEquals(List.of(true), this.mob.charging);
        this.tick(1);
        assertEquals(List.of(true, false), this.mob.charging);
        // 20 ticks at 0.5, then 0.5 * (0.95 + 0.81 + 0.59 + 0.31 + 0).
        assertEquals(11.33D, this.mob.getX() - 0.5D, 0.01D);
    }

    @Test
    void refusesToStartDuringItsCooldownTowardLavaOrADeepDropAndAtTargetsOutOfRangeOrSight() {
        ChargeAttackGoal goal = this.goal(16.0D, true, true);
        // stop starts the cooldown, which here runs down one step per canUse call: 100 polls are
        // refused and the 101st is allowed.
        goal.stop();
        for (int poll = 0; poll < 100; poll++) {
            assertFalse(goal.canUse());
        }
        assertTrue(goal.canUse());
        // Removing this block leaves a hole in front of the mob. With the floor at y -5 the drop
        // is 4 blocks and the goal refuses to start; raising the floor to y -4 makes it 3, which
        // is accepted.
        this.setBlock(1, -1, BlockState.AIR);
        this.setBlock(1, -5, BlockState.STONE);
        assertFalse(goal.canUse());
        this.setBlock(1, -4, BlockState.STONE);
        assertTrue(goal.canUse());
        // This goal turns cliffs off, so the hole at x 1 no longer matters and only the lava stops
        // the start.
        this.setBlock(1, 0, BlockState.LAVA);
        assertFalse(this.goal(16.0D, true, false).canUse());
        // A charge distance of 7 is short of the 8 blocks to the target.
        assertFalse(this.goal(7.0D, false, false).canUse());
        // The sight line runs from eye height 1.105 to 1.53 and crosses x 4 to 5 at about y 1.3.
        // That lies inside this block, so the target is out of sight.
        this.setBlock(4, 1, BlockState.STONE);
        assertFalse(this.goal(16.0D, false, false).canUse());
    }

    @Test
    void aDashAgainstAWallEndsBeforeIt() {
        this.mob.goalSelector.addGoal(1, this.goal(16.0D, false, false));
        // The wall goes up after the goal has started, so the start checks saw a clear path.
        this.tick(2);
        for (int y = 0; y < 3; y++) {
            this.setBlock(4, y, BlockState.STONE);
        }
        this.tick(60);
        assertEquals(List.of(true, false), this.mob.charging);
        // The mob's 0.9 box keeps its center at or below 3.55, because each step into the wall is
        // refused as a whole.
        assertTrue(this.mob.getX() < 4.0D);
    }

    @Test
    void aTargetAtTheMobsOwnPositionEndsTheChargeWithoutADash() {
        this.target.setPos(this.mob.position());
        this.mob.goalSelector.addGoal(1, this.goal(16.0D, false, false));
        this.tick(20);
        assertEquals(List.of(true, false), this.mob.charging);
        assertEquals(0.5D, this.mob.getX());
    }

    private static class Ram extends PathfinderMob implements Charger {
        /**
         * Records every setCharging call in order so the tests can compare the sequence.
         */
        private final List<Boolean> charging = new ArrayList<>();

        Ram(Level level) {
            super(level, 0.9F, 1.3F);
        }

        @Override
        public void setCharging(boolean charging) {
            this.charging.add(charging);
        }
    }
}
