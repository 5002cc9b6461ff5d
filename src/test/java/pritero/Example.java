// The start: does the game's part around JEI's load, on the tags given as registry/tag=member,member
// or, for an unbound tag, registry/tag.
package pritero;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import mezz.jei.common.recipes.VanillaClientRecipeLoader;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import pritero.mixin.VanillaClientRecipeLoaderMixin;

/**
 * Parses each argument into a named tag, then runs JEI's recipe load with the mixin's handlers
 * placed around it, so the tag map can be compared before and after. HEAD handlers run before the
 * load and RETURN handlers run after it.
 */
public final class Example {

    public static void main(String[] args) throws ReflectiveOperationException {
        RegistryAccess access = parse(new LinkedHashMap<>(), args);
        System.out.println("before: " + tags(access));
        load(access);
        System.out.println("after: " + tags(access));
    }

    /**
     * Each argument is split at its first "=" and then at its first "/", so it must contain a "/".
     * For example, "minecraft:item/c:ingots=iron,gold" binds c:ingots in minecraft:item to iron
     * and gold, while "minecraft:item/c:dusts" binds null members and leaves the tag unbound.
     * Registries already in the map are reused by name, which lets a caller supply its own
     * subclass, and a repeated tag replaces the earlier binding.
     */
    static RegistryAccess parse(Map<String, Registry<String>> registries, String... args) {
        for (String arg : args) {
            String[] tag = arg.split("=", 2);
            String[] name = tag[0].split("/", 2);
            registries.computeIfAbsent(name[0], key -> new Registry<>()).bindTag(new TagKey<>(name[1]),
                    tag.length == 1 ? null : Stream.of(tag[1].split(",")).map(Holder::new).toList());
        }
        List<RegistryAccess.RegistryEntry<?>> entries = new ArrayList<>();
        registries.forEach((key, registry) -> entries.add(new RegistryAccess.RegistryEntry<>(new ResourceKey<>(key), registry)));
        // Each registries() call streams this list anew, so registries added to the map after this
        // point are not seen.
        return entries::stream;
    }

    /**
     * Keys take the form "registry/tag" and are sorted by the TreeMap, so printed output is
     * stable; unbound tags map to the string "unbound" instead of a list.
     */
    static Map<String, Object> tags(RegistryAccess access) {
        Map<String, Object> tags = new TreeMap<>();
        access.registries().forEach(entry -> entry.value().getTags().forEach(named -> tags.put(entry.key().location()
                + "/" + named.key().location(), named.isBound() ? named.contents().stream().map(Holder::value).toList() : "unbound")));
        return tags;
    }

    /** JEI's load with the mixin's handlers where Mixin weaves them. */
    static void load(RegistryAccess access) throws ReflectiveOperationException {
        inject("HEAD", access);
        VanillaClientRecipeLoader.loadVanillaRecipeRegistry(access);
        inject("RETURN", access);
    }

    private static void inject(String at, RegistryAccess access) throws ReflectiveOperationException {
        // The order of getDeclaredMethods is unspecified, so several handlers at one point run in
        // no fixed order.
        for (Method handler : VanillaClientRecipeLoaderMixin.class.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            // Only the first @At of each @Inject is compared.
            if (inject != null && inject.at()[0].value().equals(at)) {
                handler.setAccessible(true);
                // The null receiver means handlers must be static, and each call gets a fresh,
                // non-cancellable callback.
                handler.invoke(null, access, new CallbackInfoReturnable<>("loadVanillaRecipeRegistry", false));
            }
        }
    }
}
