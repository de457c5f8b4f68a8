// Stand-in for Mojang's Axis: rotations about the axes, as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /**
     * Only YP exists here; the game's Axis has six.
     */
    Axis YP = angle -> new Quaternionf().rotationY(angle);

    Quaternionf rotation(float radians);
}
