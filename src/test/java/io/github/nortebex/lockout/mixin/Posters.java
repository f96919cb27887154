/*
 * Lets tests fire the handlers of the breeding, taming and potion-taking mixins without the game
 * methods they hook. Each public method builds an anonymous subclass of the mixin and passes it to
 * call. call finds the private handler by name among the mixin's declared methods and invokes it
 * with the given arguments plus a non-cancellable CallbackInfo named after the handler.
 */
package io.github.nortebex.lockout.mixin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Calls the handlers of mixins the stand-in doesn't weave, as the game method they hook would:
 * an anonymous subclass stands for the target, and the private handler is reached by reflection.
 */
public final class Posters {
    public static void bred(ServerPlayer player, Animal parent, Animal partner, AgeableMob child) {
        call(new BredAnimalsTriggerMixin() {}, "lockout$onBred", player, parent, partner, child);
    }

    public static void tamed(ServerPlayer player, Animal animal) {
        call(new TameAnimalTriggerMixin() {}, "lockout$onTamed", player, animal);
    }

    public static void potionTaken(ServerPlayer player, ItemStack stack) {
        call(new BrewingStandResultMixin() {}, "lockout$onTakePotion", player, stack);
    }

    private static void call(Object mixin, String handler, Object... args) {
        // getSuperclass is needed because the anonymous subclass declares no methods of its own;
        // the first method with the name is taken, and orElseThrow fails when there is none.
        Method method = Arrays.stream(mixin.getClass().getSuperclass().getDeclaredMethods())
                .filter(m -> m.getName().equals(handler))
                .findFirst()
                .orElseThrow();
        method.setAccessible(true);
        Object[] withCallback = Arrays.copyOf(args, args.length + 1);
        withCallback[args.length] = new CallbackInfo(handler, false);
        try {
            method.invoke(mixin, withCallback);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The handler's own exception is unwrapped, so the test sees its real cause rather
            // than the reflection wrapper.
            throw new IllegalStateException(e.getCause());
        }
    }

    private Posters() {}
}
