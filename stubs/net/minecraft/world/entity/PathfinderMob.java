// Stand-in for Minecraft's PathfinderMob.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Minecraft's PathfinderMob constructor takes an entity type and a level, where this one takes a
 * level and a size.
 */
public class PathfinderMob extends Mob {
    public PathfinderMob(Level level, float width, float height) {
        super(level, width, height);
    }
}
