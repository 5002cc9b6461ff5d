/*
 * Preserves tag membership across JEI's loadVanillaRecipeRegistry call. A HEAD injection copies
 * every bound tag's members from each registry into a static snapshot. A RETURN injection rebuilds
 * each registry's tags from its current tags plus that snapshot and reloads them. The static field
 * is the only link between the two hooks, so the capture must run before the matching merge, which
 * consumes the field.
 */
package pritero.mixin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps registry tags that would otherwise be lost while JEI loads its vanilla recipe registry,
 * by snapshotting the tag assignment before the load and re-applying it afterwards.
 */
@Mixin(targets = "mezz.jei.common.recipes.VanillaClientRecipeLoader")
public class VanillaClientRecipeLoaderMixin {

    @Unique
    private static final Logger pritero_LOGGER = LoggerFactory.getLogger("pritero");

    /**
     * Snapshot of {@code registry -> tagKey -> members} captured at the HEAD of
     * {@code loadVanillaRecipeRegistry} and merged back into the registries when it returns.
     */
    @Unique
    private static Map<ResourceKey<?>, Map<TagKey<?>, List<Holder<?>>>> pritero_snapshot;

    /**
     * With require = 1, Mixin fails at load time if this injection point cannot be applied, rather
     * than silently skipping the capture.
     */
    @Inject(method = "loadVanillaRecipeRegistry", at = @At("HEAD"), require = 1)
    private static void pritero_captureTags(RegistryAccess registryAccess, CallbackInfoReturnable<?> callback) {
        // The snapshot is built in a local and assigned to the field only at the end, so a failed
        // capture never leaves a half-filled map visible to the merge.
        Map<ResourceKey<?>, Map<TagKey<?>, List<Holder<?>>>> snapshot = new HashMap<>();
        try {
            registryAccess.registries().forEach(entry -> {
                Map<TagKey<?>, List<Holder<?>>> byRegistry = new HashMap<>();
                entry.value().getTags().forEach(named -> {
                    // Unbound named sets are skipped, so such tags never enter the snapshot and
                    // are not re-applied later.
                    if (!named.isBound()) {
                        return;
                    }
                    List<Holder<?>> members = new ArrayList<>();
                    for (Holder<?> holder : named) {
                        members.add(holder);
                    }
                    byRegistry.put(named.key(), members);
                });
                snapshot.put(entry.key(), byRegistry);
            });
            pritero_LOGGER.debug("captured tag state for {} registries", snapshot.size());
        } catch (Throwable t) {
            pritero_LOGGER.warn("could not capture tag state; tags may be lost", t);
            // A partial capture is discarded, so the merge sees an empty map and restores nothing.
            snapshot.clear();
        }
        pritero_snapshot = snapshot;
    }

    @Inject(method = "loadVanillaRecipeRegistry", at = @At("RETURN"), require = 1)
    private static void pritero_mergeTagsBack(RegistryAccess registryAccess, CallbackInfoReturnable<?> callback) {
        Map<ResourceKey<?>, Map<TagKey<?>, List<Holder<?>>>> snapshot = pritero_snapshot;
        // Nulling the field before use means each snapshot is applied at most once. The next HEAD
        // call replaces any leftover value.
        pritero_snapshot = null;
        if (snapshot == null || snapshot.isEmpty()) {
            pritero_LOGGER.debug("nothing to restore");
            return;
        }

        int restored = 0;
        int serverAdded = 0;
        int failed = 0;

        // Copy the entries first so the registries are not modified while being iterated.
        List<RegistryAccess.RegistryEntry<?>> liveEntries = new ArrayList<>();
        registryAccess.registries().forEach(liveEntries::add);
        for (RegistryAccess.RegistryEntry<?> entry : liveEntries) {
            // This is null for a registry absent at capture time. That registry is still reloaded,
            // but only with its own current tags.
            Map<TagKey<?>, List<Holder<?>>> captured = snapshot.get(entry.key());
            try {
                // RegistryEntry.value() is <? extends Registry<?>>; a raw type lets the merged map through.
                Registry registry = entry.value();
                Map<TagKey<?>, List<Holder<?>>> merged = new HashMap<>();
                registry.getTags().forEach(o -> {
                    HolderSet.Named<?> named = (HolderSet.Named<?>) o;
                    if (!named.isBound()) {
                        return;
                    }
                    List<Holder<?>> members = new ArrayList<>();
                    for (Holder<?> h : named) {
                        members.add(h);
                    }
                    merged.put(named.key(), members);
                });
                if (captured != null) {
                    int before = merged.size();
                    // Snapshot lists overwrite current lists for the same key. For example,
                    // current {A, B} and snapshot {A, C} give A from the snapshot, B, and C; size
                    // goes from 2 to 3, so the counter rises by 1.
                    merged.putAll(captured);
                    serverAdded += merged.size() - before;
                }
                // The merged map is the complete tag set passed to the reload, so any tag missing
                // from it would not survive.
                registry.prepareTagReload(new TagLoader.LoadResult(entry.key(), merged)).apply();
                restored++;
            } catch (Throwable t) {
                // A failure in one registry is counted and logged, and the loop goes on with the
                // rest.
                failed++;
                pritero_LOGGER.warn("could not restore tags for {}", entry.key(), t);
            }
        }
        pritero_LOGGER.info("restored tags for {} registries ({} server tag(s) re-added), {} failed",
                restored, serverAdded, failed);
    }
}
