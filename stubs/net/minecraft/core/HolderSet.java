// Stand-in for Minecraft's HolderSet: entries, and the named set that a tag is.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {

    /** A tag's set, unbound (no contents) until its registry binds it. */
    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {

        public boolean isBound() {
            return contents != null;
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return contents.iterator();
        }
    }
}
