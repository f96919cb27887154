// Stand-in for the game's net.minecraft.world.level.storage.LevelData (only its respawn point record is used).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface LevelData {
    record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
        public static final Codec<RespawnData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension").forGetter(RespawnData::dimension),
                BlockPos.CODEC.fieldOf("pos").forGetter(RespawnData::pos),
                Codec.FLOAT.optionalFieldOf("yaw", 0.0F).forGetter(RespawnData::yaw),
                Codec.FLOAT.optionalFieldOf("pitch", 0.0F).forGetter(RespawnData::pitch)
        ).apply(instance, RespawnData::new));

        public static RespawnData of(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
            return new RespawnData(dimension, pos.immutable(), yaw, pitch);
        }
    }
}
