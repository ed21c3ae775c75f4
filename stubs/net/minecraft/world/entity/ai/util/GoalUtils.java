// Stand-in for Minecraft's GoalUtils: lava is the one path malus.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.state.BlockState;

public class GoalUtils {
    public static boolean hasMalus(PathfinderMob mob, BlockPos pos) {
        return mob.level().getBlockState(pos) == BlockState.LAVA;
    }
}
