/*
 * Gatekeeper boss phase that clears the off-hand item when it starts and, on behavior tick 12,
 * spawns six GatekeeperFireball entities given the current target. It is only offered when the
 * base check allows it and canReachTarget passes at 100 but fails at 20.
 */
package cn.misano.eternalstarlight.common.entity.living.boss.gatekeeper;

import cn.misano.eternalstarlight.common.entity.living.phase.BehaviorPhase;
import cn.misano.eternalstarlight.common.entity.projectile.GatekeeperFireball;
import cn.misano.eternalstarlight.common.util.ESMathUtil;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class GatekeeperCastFireballPhase extends BehaviorPhase<TheGatekeeper> {
    public static final int ID = 12;

    public GatekeeperCastFireballPhase() {
        super(ID, 1, 37, 200);
    }

    @Override
    public boolean canStart(TheGatekeeper entity, boolean canStart) {
        return canStart && canReachTarget(entity, 100) && !canReachTarget(entity, 20);
    }

    @Override
    public void onStart(TheGatekeeper entity) {
        entity.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @Override
    public void tick(TheGatekeeper entity) {
        LivingEntity target = entity.getTarget();
        // Fires only on the single tick where the behavior counter equals 12, and only if a target
        // still exists then.
        if (target != null && entity.getBehaviorTicks() == 12) {
            for (int i = 0; i < 6; i++) {
                // The angle argument steps through 0, 60, 120, 180, 240 and 300, one full turn in
                // six equal steps, at distance 3 from the gatekeeper's position.
                Vec3 spawnPos = ESMathUtil.rotationToPosition(entity.position(), 3, 0, 60 * i);
                GatekeeperFireball fireball = new GatekeeperFireball(entity.level(), entity, new Vec3(0, 1, 0));
                fireball.setTarget(target);
                fireball.setPos(spawnPos);
                entity.level().addFreshEntity(fireball);
            }
        }
    }
}
