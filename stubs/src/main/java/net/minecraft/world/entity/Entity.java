// Stand-in for the game's net.minecraft.world.entity.Entity (plain state, no mechanics).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    protected Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private boolean onGround = true;
    private int remainingFireTicks;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    public double fallDistance;
    public int tickCount;
    protected final Random random = new Random();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Random getRandom() {
        return random;
    }

    public Component getName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    // Position and rotation

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Vec3 position() {
        return new Vec3(getX(), getY(), getZ());
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public float getBbWidth() {
        return type.width();
    }

    public float getBbHeight() {
        return type.height();
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85f;
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public void snapTo(Vec3 pos) {
        setPos(pos);
    }

    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void snapTo(BlockPos pos, float yRot, float xRot) {
        snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    public void absSnapTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void absSnapTo(double x, double y, double z, float yRot, float xRot) {
        snapTo(x, y, z, yRot, xRot);
    }

    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        double dx = target.x - from.x;
        double dy = target.y - from.y;
        double dz = target.z - from.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Neither angle is wrapped to -180..180 here, and the head is not turned; the game wraps
        // both and sets the head rotation too.
        this.xRot = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        this.yRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
    }

    /** Moves the entity, into another level if needed; the stand-in has no portals or chunks. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
            float yRot, float xRot, boolean resetCamera) {
        // Across levels, this same object is moved; the game's teleport builds a new entity in the
        // target level and removes this one, so its identity changes.
        if (level != this.level) {
            if (this.level instanceof ServerLevel from) {
                from.removeEntity(this);
            }
            this.level = level;
            level.addFreshEntity(this);
        }
        snapTo(x, y, z, yRot, xRot);
        return true;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGroundWithMovement(boolean onGround, boolean horizontalCollision, Vec3 movement) {
        // Only the ground flag is kept, and the collision and movement arguments are ignored; the
        // game uses them to track the block the entity stands on.
        this.onGround = onGround;
    }

    public void resetFallDistance() {
        fallDistance = 0.0;
    }

    public BlockState getBlockStateOn() {
        return level.getBlockState(blockPosition().below());
    }

    public boolean isInWater() {
        // Only the block at the feet counts, and only the plain water block; the game checks water
        // fluid over the whole bounding box, waterlogged blocks included.
        return level.getBlockState(blockPosition()).is(Blocks.WATER);
    }

    public boolean onClimbable() {
        return false;
    }

    public boolean isFallFlying() {
        return false;
    }

    // Fire

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0f));
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    // Riding

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public LivingEntity getControllingPassenger() {
        // The game's base entity returns null here and leaves the choice to subclasses; this stub
        // returns the first passenger whenever it is living.
        return passengers.isEmpty() || !(passengers.getFirst() instanceof LivingEntity living) ? null : living;
    }

    public boolean startRiding(Entity vehicle) {
        // Only riding oneself or the current vehicle is refused here; the game also checks whether
        // the vehicle can take a passenger and refuses loops through the vehicle chain.
        if (vehicle == this || this.vehicle == vehicle) {
            return false;
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    // Life

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        remove();
    }

    protected void remove() {
        if (removed) {
            return;
        }
        removed = true;
        stopRiding();
        List.copyOf(passengers).forEach(Entity::stopRiding);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.removeEntity(this);
        }
    }

    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        // Water breaks a fall, as the game's water check does each tick.
        if (isInWater()) {
            resetFallDistance();
        }
    }

    public DamageSources damageSources() {
        // Each call builds a new DamageSources, while the game hands out the one its level keeps.
        return new DamageSources(level.registryAccess());
    }

    /** Damage on a plain entity does nothing; living entities keep health. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return InteractionResult.PASS;
    }

    /** Sets a component the entity keeps (name, variant...); the stand-in only stores it. */
    public <T> void setComponent(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public boolean isIgnoringBlockTriggers() {
        return false;
    }

    public boolean canUsePortal(boolean allowPassengers) {
        return true;
    }

    public boolean is(Entity other) {
        return this == other;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
