// Stand-in for Minecraft's ResourceKey: the name of a registry, equal by value.
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
}
