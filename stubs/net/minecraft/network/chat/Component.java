// Stand-in for Minecraft's Component: chat/tooltip text, literal or translatable, with style and siblings.
package net.minecraft.network.chat;

import java.util.List;

import com.mojang.serialization.Codec;

public interface Component {
    Codec<Component> CODEC = ComponentSerialization.CODEC;

    /** The text: a literal's text, a translatable's entry in the language (else its fallback, else its key) filled with its arguments, then the siblings'. */
    String getString();
    Style getStyle();
    List<Component> getSiblings();
    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, new Object[0], false); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args, true); }
    static MutableComponent translatableWithFallback(String key, String fallback) { return new MutableComponent(key, new Object[0], true).fallback(fallback); }
    static MutableComponent empty() { return literal(""); }
}
