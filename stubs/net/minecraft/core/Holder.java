// Stand-in for Minecraft's Holder: a registry entry with its value.
package net.minecraft.core;

public record Holder<T>(T value) {
}
