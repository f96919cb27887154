// Stand-in for the game's net.minecraft.core.HolderSet (a list of holders, given directly or by a tag).
package net.minecraft.core;

import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    Optional<TagKey<T>> unwrapKey();

    Either<TagKey<T>, List<Holder<T>>> unwrap();

    default Stream<Holder<T>> stream() {
        return contents().stream();
    }

    default int size() {
        return contents().size();
    }

    default Holder<T> get(int index) {
        return contents().get(index);
    }

    default boolean contains(Holder<T> holder) {
        for (Holder<T> entry : contents()) {
            if (entry.is(holder)) {
                return true;
            }
        }
        return false;
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return contents().iterator();
    }

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    static <E, T> Direct<T> direct(Function<E, Holder<T>> holderGetter, Collection<E> values) {
        List<Holder<T>> list = new ArrayList<>();
        for (E value : values) {
            list.add(holderGetter.apply(value));
        }
        return new Direct<>(List.copyOf(list));
    }

    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = contents;
        }

        @Override
        public List<Holder<T>> contents() {
            return contents;
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public Either<TagKey<T>, List<Holder<T>>> unwrap() {
            return Either.right(contents);
        }

        @Override
        public String toString() {
            return "DirectSet" + contents;
        }
    }

    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final Supplier<List<Holder<T>>> contents;

        Named(TagKey<T> key, Supplier<List<Holder<T>>> contents) {
            this.key = key;
            this.contents = contents;
        }

        public TagKey<T> key() {
            return key;
        }

        @Override
        public List<Holder<T>> contents() {
            // Asks the registry on each call, which reads the tag on first use, whereas in the
            // game the contents are bound when data loads and reading an unbound set throws.
            return contents.get();
        }

        @Override
        public boolean contains(Holder<T> holder) {
            // The game checks only holder.is(key); here a holder that matches a listed entry also
            // counts.
            return holder.is(key) || HolderSet.super.contains(holder);
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public Either<TagKey<T>, List<Holder<T>>> unwrap() {
            return Either.left(key);
        }

        @Override
        public String toString() {
            return "NamedSet(" + key + ")" + contents();
        }
    }
}
