// Stand-in for Minecraft's Registry: only its named tag sets.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public class Registry<T> {
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    public Stream<HolderSet.Named<T>> getTags() {
        return tags.values().stream();
    }

    /** Null members leave the tag unbound. */
    public void bindTag(TagKey<T> key, List<Holder<T>> members) {
        tags.put(key, new HolderSet.Named<>(key, members));
    }

    /** Once applied, the registry has exactly the load's tags. */
    public PendingTags prepareTagReload(TagLoader.LoadResult<T> load) {
        return () -> {
            tags.clear();
            load.tags().forEach(this::bindTag);
        };
    }

    public interface PendingTags {
        void apply();
    }
}
