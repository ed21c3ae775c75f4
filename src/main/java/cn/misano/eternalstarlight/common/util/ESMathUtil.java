package cn.misano.eternalstarlight.common.util;

import net.minecraft.world.phys.Vec3;

public class ESMathUtil {
    public static Vec3 rotationToPosition(Vec3 from, float distance, float pitch, float yaw) {
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(yaw);
        // As an entity's rotation: yaw 0 is +Z and 90 is -X, pitch 0 is level and 90 is down.
        double horizontal = Math.cos(pitchRad) * distance;
        return from.add(-Math.sin(yawRad) * horizontal, -Math.sin(pitchRad) * distance, Math.cos(yawRad) * horizontal);
    }
}
