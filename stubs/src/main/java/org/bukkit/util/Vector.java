// Stand-in for the Bukkit API's Vector: a direction and speed, such as a velocity.
package org.bukkit.util;

public class Vector {

    private final double x;
    private final double y;
    private final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** This vector less the other, as a new vector. */
    public Vector subtract(Vector o) {
        return new Vector(x - o.x, y - o.y, z - o.z);
    }

    public double dot(Vector o) {
        return x * o.x + y * o.y + z * o.z;
    }
}
