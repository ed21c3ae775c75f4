/*
 * Callback through which a mob is told that its charge has turned on or off.
 */
package cn.misano.eternalstarlight.common.entity.interfaces;

public interface Charger {
    void setCharging(boolean charging);
}
