/*
 * Runs two scenes on the stubbed level and prints what happens: a gatekeeper casting at a target
 * 30 blocks off, then the Ram mob running a charge attack goal at a target 8 blocks off. Each
 * scene gets a fresh level from spawn, which lays the floor, adds both entities and aims the mob.
 * run then ticks the level and reports new fireballs and changes in the target's health.
 */
package cn.misano.eternalstarlight.example;

import cn.misano.eternalstarlight.common.entity.interfaces.Charger;
import cn.misano.eternalstarlight.common.entity.living.boss.gatekeeper.TheGatekeeper;
import cn.misano.eternalstarlight.common.entity.living.goal.ChargeAttackGoal;
import cn.misano.eternalstarlight.common.entity.projectile.GatekeeperFireball;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// Plays the game's part for both jobs and prints what happens.
public class Example {
    public static void main(String[] args) {
        Level level = new Level();
        // The gatekeeper needs no goal, because its own tick drives its behavior phases.
        run(level, spawn(level, new TheGatekeeper(level), 30.0D), 80);
        level = new Level();
        Ram ram = new Ram(level);
        ram.goalSelector.addGoal(1, new ChargeAttackGoal(ram, 0.5D, 10, 1.5F, 16.0D, 2.0D, 0.5F, 40));
        run(level, spawn(level, ram, 8.0D), 40);
    }

    private static void run(Level level, LivingEntity target, int ticks) {
        for (int tick = 1; tick <= ticks; tick++) {
            float health = target.getHealth();
            level.tick();
            for (Entity entity : level.getAllEntities()) {
                // Level.tick walks a copy of the entity list made before the gatekeeper adds its
                // fireballs, so a fireball added during this tick has not been ticked yet, and a
                // tickCount of zero marks it as new.
                if (entity instanceof GatekeeperFireball && entity.tickCount == 0) {
                    System.out.println("tick " + tick + ": fireball appears at " + format(entity.position()));
                }
            }
            // A hit that comes during the target's invulnerable ticks is refused, which leaves
            // health unchanged, so nothing is printed for it.
            if (target.getHealth() != health) {
                System.out.println("tick " + tick + ": target hit, health " + target.getHealth());
            }
        }
    }

    // A stone floor, the mob at the origin and a target along +X, as if it had attacked the mob.
    private static LivingEntity spawn(Level level, Mob mob, double distance) {
        // Entities here keep gravity. A first step down of 0.08 would put their box into blocks at
        // y -1, so tryMove refuses it and they stay on the ground at y 0.
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) {
                level.setBlockAndUpdate(new BlockPos(x, -1, z), BlockState.STONE);
            }
        }
        LivingEntity target = new LivingEntity(level, 0.6F, 1.8F);
        target.setPos(new Vec3(distance, 0.0D, 0.0D));
        level.addFreshEntity(mob);
        level.addFreshEntity(target);
        mob.setTarget(target);
        return target;
    }

    private static String format(Vec3 pos) {
        return String.format("(%.2f, %.2f, %.2f)", pos.x, pos.y, pos.z);
    }

    // Still in its windup, so the dash starts where charging turns on.
    private static class Ram extends PathfinderMob implements Charger {
        Ram(Level level) {
            super(level, 0.9F, 1.3F);
        }

        @Override
        public void setCharging(boolean charging) {
            System.out.println("charging = " + charging + " at " + format(this.position()));
        }
    }
}
