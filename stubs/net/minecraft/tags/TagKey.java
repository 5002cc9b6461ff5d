// Stand-in for Minecraft's TagKey: the name of a tag, equal by value.
package net.minecraft.tags;

public record TagKey<T>(String location) {
}
