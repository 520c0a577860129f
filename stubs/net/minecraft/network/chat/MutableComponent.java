// Stand-in for Minecraft's MutableComponent: a Component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String contents;
    private final List<Object> args;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;
    private String fallback;

    MutableComponent(String contents, Object[] args, boolean translatable) {
        this.contents = contents;
        this.args = Arrays.asList(args);
        this.translatable = translatable;
    }

    public String getKeyOrText() { return contents; }
    public String getFallback() { return fallback; }
    MutableComponent fallback(String fallback) { this.fallback = fallback; return this; }
    public List<Object> getArgs() { return args; }
    public boolean isTranslatable() { return translatable; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public String getString() { StringBuilder b = new StringBuilder(translatable ? format(Language.getInstance().getOrDefault(contents, fallback != null ? fallback : contents)) : contents); siblings.forEach(s -> b.append(s.getString())); return b.toString(); }

    /** Fills %s and %1$s with the arguments' text and %% with %, as the game does; a format it cannot fill shows as it is. */
    private String format(String text) {
        StringBuilder b = new StringBuilder();
        Matcher m = FORMAT.matcher(text);
        int end = 0, next = 0;
        try {
            while (m.find()) {
                b.append(text, end, m.start());
                end = m.end();
                if (m.group().equals("%%")) b.append('%');
                else if (!m.group(2).equals("s")) return text;
                else {
                    Object arg = args.get(m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++);
                    b.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
                }
            }
        } catch (IndexOutOfBoundsException e) {
            return text;
        }
        return b.append(text.substring(end)).toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(contents, args.toArray(), translatable).fallback(fallback).setStyle(style);
        // Siblings are copied deeply here, where the game's copy puts the same sibling objects
        // into a new list.
        siblings.forEach(s -> c.append(s.copy()));
        return c;
    }

    public MutableComponent setStyle(Style style) { this.style = style; return this; }
    /**
     * Replaces the whole style, where the game merges the given style over the current one and
     * keeps the fields it leaves unset.
     */
    public MutableComponent withStyle(Style style) { return setStyle(style); }
    public MutableComponent withStyle(UnaryOperator<Style> change) { return setStyle(change.apply(style)); }
    public MutableComponent withStyle(ChatFormatting... formats) { for (ChatFormatting f : formats) style = style.applyFormat(f); return this; }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }

    /**
     * The fallback is not compared here, unlike the game's translatable contents, which compare it
     * too.
     */
    @Override public boolean equals(Object o) { return o instanceof MutableComponent c && c.contents.equals(contents) && c.args.equals(args) && c.translatable == translatable && c.style.equals(style) && c.siblings.equals(siblings); }
    @Override public int hashCode() { return Objects.hash(contents, args, style, siblings); }
    @Override public String toString() { return (translatable ? "translation{" : "literal{") + contents + (args.isEmpty() ? "" : ", args=" + args) + "}"; }
}
