// Stand-in for Minecraft's Registry: only its named tag sets.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public class Registry<T> {
    private Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    public Stream<HolderSet.Named<T>> getTags() {
        return tags.values().stream();
    }

    /** Declares a tag, bound to the members unless they are null. */
    public void bindTag(TagKey<T> key, List<Holder<T>> members) {
        tags.put(key, new HolderSet.Named<>(key, members));
    }

    /** The reload, once applied, leaves the registry with exactly the load's tags. */
    public PendingTags prepareTagReload(TagLoader.LoadResult<T> load) {
        Map<TagKey<T>, HolderSet.Named<T>> reloaded = new LinkedHashMap<>();
        load.tags().forEach((key, members) -> reloaded.put(key, new HolderSet.Named<>(key, members)));
        return () -> tags = reloaded;
    }

    public interface PendingTags {
        void apply();
    }
}
