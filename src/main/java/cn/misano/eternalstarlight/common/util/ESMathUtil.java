/*
 * Finds the point that lies a given distance from a position along a pitch and yaw.
 */
package cn.misano.eternalstarlight.common.util;

import net.minecraft.world.phys.Vec3;

public class ESMathUtil {
    public static Vec3 rotationToPosition(Vec3 from, float distance, float pitch, float yaw) {
        // As an entity's rotation: yaw 0 is +Z and 90 is -X, pitch 0 is level and 90 is down.
        double yawRad = Math.toRadians(yaw);
        // At pitch 90 this is zero, so the point lies straight below.
        double horizontal = Math.cos(Math.toRadians(pitch)) * distance;
        return from.add(-Math.sin(yawRad) * horizontal, -Math.sin(Math.toRadians(pitch)) * distance, Math.cos(yawRad) * horizontal);
    }
}
