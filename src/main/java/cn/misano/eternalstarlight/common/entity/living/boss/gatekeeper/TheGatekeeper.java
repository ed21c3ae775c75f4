/*
 * A boss mob whose behavior runs through a BehaviorManager holding its one fireball-casting phase.
 * Each tick first does the entity's own movement and then advances the manager, and
 * getBehaviorTicks tells the phase how far it has run.
 */
package cn.misano.eternalstarlight.common.entity.living.boss.gatekeeper;

import cn.misano.eternalstarlight.common.entity.living.phase.BehaviorManager;

import java.util.List;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class TheGatekeeper extends PathfinderMob {
    private final BehaviorManager<TheGatekeeper> behaviorManager = new BehaviorManager<>(this, List.of(new GatekeeperCastFireballPhase()));

    public TheGatekeeper(Level level) {
        super(level, 0.6F, 1.8F);
    }

    public int getBehaviorTicks() {
        return this.behaviorManager.getBehaviorTicks();
    }

    @Override
    public void tick() {
        super.tick();
        this.behaviorManager.tick();
    }
}
