package tellarix.util;

/**
 * Angle maths for aiming bots, in the game's conventions: yaw 0 faces +Z and grows clockwise
 * seen from above, pitch is positive looking down.
 */
public final class BotMath {
    private BotMath() {}

    /** Yaw and pitch, in degrees, that look from the first point at the second. */
    public static float[] getAngles(double fromX, double fromY, double fromZ,
                                    double toX, double toY, double toZ) {
        double dx = toX - fromX;
        double dy = toY - fromY;
        double dz = toZ - fromZ;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // atan2(-dx, dz) puts +Z at yaw 0 and +X at -90. A target 1 block along +X (dz 0) gives
        // atan2(-1, 0), which is -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // Negated so that looking up gives a negative pitch. Straight above or below, horiz is 0
        // and pitch comes out as ±90.
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horiz));
        return new float[]{yaw, pitch};
    }

    /**
     * Turns from currentYaw toward targetYaw along the shorter arc, by at most maxStepDeg. The
     * result is not wrapped; callers wrap it themselves.
     */
    public static float smoothYawToward(float currentYaw, float targetYaw, float maxStepDeg) {
        // Wrapping picks the shorter arc. From 170 to -170 the difference wraps to 20, not -340,
        // so a step of 10 gives 180.
        float diff = wrapDegrees(targetYaw - currentYaw);
        if (diff > maxStepDeg) diff = maxStepDeg;
        else if (diff < -maxStepDeg) diff = -maxStepDeg;
        return currentYaw + diff;
    }

    /** The same angle in (-180, 180]. */
    public static float wrapDegrees(float degrees) {
        // Java's % keeps the dividend's sign, so -190 stays -190 here and the branch below turns
        // it into 170.
        float d = degrees % 360.0f;
        if (d > 180.0f) d -= 360.0f;
        else if (d <= -180.0f) d += 360.0f;
        return d;
    }
}
