// Stand-in for Minecraft's Camera: where a frame is seen from; the printing renderers use it to give world coordinates.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.main.Main;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 getPosition() {
        return position;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** A point drawn under a pose, in world coordinates, with the pose's scale. */
    public String describe(PoseStack pose, float x, float y, float z) {
        Vector3f at = pose.last().pose().transformPosition(new Vector3f(x, y, z));
        float scale = pose.last().pose().getScale(new Vector3f()).x;
        return "at " + Main.at(at.x + position.x, at.y + position.y, at.z + position.z) + " scale " + Main.num(scale);
    }
}
