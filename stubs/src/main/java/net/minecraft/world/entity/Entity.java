// Stand-in for Minecraft's Entity: something with an id, a place, a facing and a motion in a level.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid;
    private Level level;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private float yHeadRot;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean removed;
    private boolean shiftKeyDown;
    public int tickCount;
    public boolean hurtMarked;
    public float fallDistance;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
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

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yaw) {
        yRot = yaw;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float pitch) {
        xRot = pitch;
    }

    public void setYHeadRot(float yaw) {
        yHeadRot = yaw;
    }

    public void setNoGravity(boolean value) {
        noGravity = value;
    }

    public void setInvulnerable(boolean value) {
        invulnerable = value;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean value) {
        shiftKeyDown = value;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    public Component getName() {
        // The simple class name stands in for the name, where the game uses a custom name or the
        // entity type's description.
        return Component.literal(getClass().getSimpleName());
    }

    public void sendSystemMessage(Component message) {
    }

    public double distanceToSqr(Vec3 point) {
        return position().distanceToSqr(point);
    }

    protected float getEyeHeight() {
        return 0.0F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public Vec3 getViewVector(float partialTick) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The first block that is not air along the view, in steps of a twentieth of a block. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition();
        Vec3 view = getViewVector(partialTick);
        // Any block that is not air counts as a full cube, and fluids and partialTick are ignored,
        // unlike the game's exact, shape-aware clip.
        for (double travelled = 0.0; travelled <= distance; travelled += 0.05) {
            Vec3 at = eye.add(view.scale(travelled));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (!level.getBlockState(pos).isAir()) {
                return new BlockHitResult(at, pos, false);
            }
        }
        Vec3 end = eye.add(view.scale(distance));
        return new BlockHitResult(end, BlockPos.containing(end.x, end.y, end.z), true);
    }

    public boolean teleportTo(ServerLevel destination, double x, double y, double z, Set<RelativeMovement> relative,
                              float yaw, float pitch) {
        // The relative set is ignored, so every coordinate and angle is taken as absolute.
        level = destination;
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        return true;
    }
}
