// Stand-in for the Bukkit API's RayTraceResult: where a ray trace hit.
package org.bukkit.util;

public class RayTraceResult {

    private final Vector hitPosition;

    public RayTraceResult(Vector hitPosition) {
        this.hitPosition = hitPosition;
    }

    public Vector getHitPosition() {
        return new Vector(hitPosition.getX(), hitPosition.getY(), hitPosition.getZ());
    }
}
