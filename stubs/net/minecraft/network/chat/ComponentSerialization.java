// Stand-in for Minecraft's ComponentSerialization: the codec of text components ("plain" or {"text"|"translate", "with", "color", "bold", "italic", "extra"}).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.ChatFormatting;

public final class ComponentSerialization {
    /**
     * Only text and translate contents with color, bold, italic and extra are handled; the game's
     * codec also reads lists, other content types, events and further style fields.
     */
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            MutableComponent c = (MutableComponent) input;
            Style style = c.getStyle();
            if (!c.isTranslatable() && style.equals(Style.EMPTY) && c.getSiblings().isEmpty()) return DataResult.success(ops.createString(c.getKeyOrText()));
            Map<T, T> map = new LinkedHashMap<>();
            map.put(ops.createString(c.isTranslatable() ? "translate" : "text"), ops.createString(c.getKeyOrText()));
            // Arguments that are not components become strings here, where the game keeps numbers
            // and booleans as they are.
            if (!c.getArgs().isEmpty()) map.put(ops.createString("with"), ops.createList(c.getArgs().stream().map(a -> a instanceof Component arg ? encodeStart(ops, arg).getOrThrow() : ops.createString(String.valueOf(a)))));
            if (style.color() != null) map.put(ops.createString("color"), ops.createString(style.color().getName()));
            if (style.bold() != null) map.put(ops.createString("bold"), ops.createBoolean(style.bold()));
            if (style.italic() != null) map.put(ops.createString("italic"), ops.createBoolean(style.italic()));
            if (!c.getSiblings().isEmpty()) map.put(ops.createString("extra"), ops.createList(c.getSiblings().stream().map(s -> encodeStart(ops, s).getOrThrow())));
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            Optional<String> plain = ops.getStringValue(input).result();
            if (plain.isPresent()) return DataResult.success(Pair.of(Component.literal(plain.get()), ops.empty()));
            return ops.getMapValues(input).flatMap(entries -> {
                Map<String, T> fields = new LinkedHashMap<>();
                entries.forEach(p -> fields.put(ops.getStringValue(p.getFirst()).getOrThrow(), p.getSecond()));
                List<Object> args = new ArrayList<>();
                if (fields.containsKey("with")) ops.getStream(fields.get("with")).getOrThrow().forEach(a -> args.add(parse(ops, a).getOrThrow()));
                MutableComponent c;
                if (fields.containsKey("translate")) c = Component.translatable(ops.getStringValue(fields.get("translate")).getOrThrow(), args.toArray());
                else if (fields.containsKey("text")) c = Component.literal(ops.getStringValue(fields.get("text")).getOrThrow());
                else return DataResult.error(() -> "Component needs text or translate: " + input);
                Style style = Style.EMPTY;
                // Only named ChatFormatting colours are read, and an unknown name throws from
                // valueOf instead of giving a DataResult error; the game also accepts hex colours.
                if (fields.containsKey("color")) style = style.withColor(ChatFormatting.valueOf(ops.getStringValue(fields.get("color")).getOrThrow().toUpperCase(Locale.ROOT)));
                if (fields.containsKey("bold")) style = style.withBold(ops.getBooleanValue(fields.get("bold")).getOrThrow());
                if (fields.containsKey("italic")) style = style.withItalic(ops.getBooleanValue(fields.get("italic")).getOrThrow());
                c.setStyle(style);
                if (fields.containsKey("extra")) ops.getStream(fields.get("extra")).getOrThrow().forEach(s -> c.append(parse(ops, s).getOrThrow()));
                return DataResult.success(Pair.of((Component) c, ops.empty()));
            });
        }
    };

    private ComponentSerialization() {
    }
}
