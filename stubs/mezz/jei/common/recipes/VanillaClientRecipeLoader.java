// Stand-in for JEI's VanillaClientRecipeLoader: its load reloads every registry's tags.
package mezz.jei.common.recipes;

import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.tags.TagLoader;

public final class VanillaClientRecipeLoader {

    /** No vanilla data is here, so every registry is reloaded with no tags. */
    public static List<Object> loadVanillaRecipeRegistry(RegistryAccess registryAccess) {
        registryAccess.registries().forEach(VanillaClientRecipeLoader::reloadWithoutTags);
        return List.of();
    }

    private static <T> void reloadWithoutTags(RegistryAccess.RegistryEntry<T> entry) {
        entry.value().prepareTagReload(new TagLoader.LoadResult<>(entry.key(), Map.of())).apply();
    }
}
