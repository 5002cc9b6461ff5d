/*
 * Tests build registries with Example.parse, run the load with the mixin's handlers, and compare
 * the sorted tag map. The first test expects the bound tags in two registries to survive the
 * loader's empty reload, and the unbound tag to be gone. The second makes one registry throw on
 * any reload that carries tags, then checks that the other registry still gets its tag and that
 * stderr reports the counts.
 */
package pritero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.tags.TagLoader;
import org.junit.jupiter.api.Test;

class VanillaClientRecipeLoaderMixinTest {

    @Test
    void theLoadKeepsEveryBoundTagAndDropsTheUnboundOne() throws Exception {
        // c:dusts has no "=", so it starts unbound and is expected to be absent afterwards.
        RegistryAccess access = Example.parse(new LinkedHashMap<>(), "minecraft:item/c:ingots=iron,gold",
                "minecraft:item/c:gems=diamond", "minecraft:item/c:dusts", "minecraft:block/minecraft:logs=oak,birch");
        Example.load(access);
        assertEquals(Map.of("minecraft:item/c:ingots", List.of("iron", "gold"), "minecraft:item/c:gems", List.of("diamond"),
                "minecraft:block/minecraft:logs", List.of("oak", "birch")), Example.tags(access));
    }

    @Test
    void aRegistryThatRefusesItsTagsBackIsCountedAsFailedAndTheOthersStillGetTheirs() throws Exception {
        Map<String, Registry<String>> registries = new LinkedHashMap<>();
        registries.put("minecraft:block", new Registry<>() {
            @Override
            public PendingTags prepareTagReload(TagLoader.LoadResult<String> load) {
                // Empty reloads pass, so the loader's own clearing still succeeds; only a reload
                // that carries tags throws, which is why minecraft:logs is missing from the
                // expected map.
                if (!load.tags().isEmpty()) {
                    throw new IllegalStateException("tags are frozen");
                }
                return super.prepareTagReload(load);
            }
        });
        RegistryAccess access = Example.parse(registries, "minecraft:block/minecraft:logs=oak", "minecraft:item/c:ingots=iron");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // An autoflushing stream captures stderr into the buffer, and the finally block restores
        // it so later tests don't keep writing into the buffer.
        System.setErr(new PrintStream(log, true));
        try {
            Example.load(access);
        } finally {
            System.setErr(err);
        }
        assertEquals(Map.of("minecraft:item/c:ingots", List.of("iron")), Example.tags(access));
        // With (?s) the pattern spans line breaks, and the supplier prints the whole log only when
        // the match fails.
        assertTrue(log.toString().matches("(?s).*restored tags for 1 registries .*, 1 failed.*"), log::toString);
    }
}
