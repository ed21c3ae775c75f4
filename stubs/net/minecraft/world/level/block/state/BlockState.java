// Stand-in for Minecraft's BlockState: air, stone, water and lava.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public enum BlockState {
    AIR, STONE, WATER, LAVA;

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return new VoxelShape(this != STONE);
    }

    /**
     * Unlike Minecraft's VoxelShape, holds no geometry.
     */
    public record VoxelShape(boolean isEmpty) {
    }
}
