/*
 * Checks a JSON setting value, picked by its setting name, and throws IllegalArgumentException
 * with a readable message at the first rule it breaks; returning normally means the value passed.
 * validateTree runs first on every value, then general shape rules, then rules tied to particular
 * names. The public helpers after validate read values that are already stored: an item's registry
 * ID, membership in include/exclude lists, boolean flags, item lookup and clamped integers.
 * ConfigOverrides and the repair code rely on these helpers.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class ConfigValues {
    /**
     * Checks run in a fixed order and stop at the first failure. A name with no matching rules
     * still gets the tree check, the text-only list check and the min/max range check.
     */
    public static void validate(String name, JsonElement value) {
        // This runs first so later getAsDouble calls never see a JSON null or a non-finite number,
        // and deeply nested input is turned away before the loops below walk it.
        validateTree(value,0);
        if (name.equals("Sieve output count") && value.isJsonObject()) {
            JsonObject counts=value.getAsJsonObject(); double total=0;
            // Each chance that is present must be a finite number from 0 to 1, and the chances are
            // added up. For example, empty 0.3 plus bonus 0.5 gives 0.8, which passes, while 0.6
            // plus 0.5 gives 1.1 and fails on the next line.
            for (String key:java.util.List.of("empty_chance","bonus_chance")) if (counts.has(key)) { JsonElement chance=counts.get(key); if (!chance.isJsonPrimitive()||!chance.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException(key+" must be a number"); double rate=chance.getAsDouble(); if (!Double.isFinite(rate)||rate<0||rate>1) throw new IllegalArgumentException(key+" must be 0-1"); total+=rate; }
            if (total>1) throw new IllegalArgumentException("Sieve outcome chances cannot exceed 1 combined");
            // A positive bonus lowers the allowed max from the general 64 to 63, so by the
            // message's reckoning the count plus the bonus stays within 64.
            if (counts.has("bonus_chance")&&counts.get("bonus_chance").getAsDouble()>0&&counts.has("max")&&counts.get("max").getAsDouble()>63) throw new IllegalArgumentException("Sieve count including bonus cannot exceed 64");
        }
        // Every list except the armor curve must hold only strings. The curve holds number pairs
        // and is checked on its own further down.
        if (value.isJsonArray() && !name.equals("Armor condition curve")) value.getAsJsonArray().forEach(el -> { if (!el.isJsonPrimitive()||!el.getAsJsonPrimitive().isString()) throw new IllegalArgumentException("List entries must be text"); });
        if (value.isJsonObject()) {
            JsonObject object=value.getAsJsonObject();
            // Any object with either bound must have both, as whole numbers with 0 ≤ min ≤ max ≤
            // 1,000,000. {min:2,max:5} passes, and {min:2.5,max:5} fails. Names containing "group"
            // and the sieve count are capped at 64, and zombie reinforcements at 32.
            if (object.has("min")||object.has("max")) { if (!object.has("min")||!object.has("max")||!object.get("min").isJsonPrimitive()||!object.get("min").getAsJsonPrimitive().isNumber()||!object.get("max").isJsonPrimitive()||!object.get("max").getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("min and max are required numbers"); double lo=object.get("min").getAsDouble(),hi=object.get("max").getAsDouble(); if (lo<0||hi<lo||hi>1000000||lo!=Math.rint(lo)||hi!=Math.rint(hi)) throw new IllegalArgumentException("Invalid whole-number min/max range"); if ((name.contains("group")&&hi>64)||(name.equals("Sieve output count")&&hi>64)||(name.equals("Zombie reinforcement count")&&hi>32)) throw new IllegalArgumentException("Count exceeds safe limit"); }
            // All three keys are required and must be 1–9. Width and height must also be odd,
            // while layers may be even, so 3×3×2 passes and width 4 fails.
            if (name.equals("Hammer area size")) for (String key:java.util.List.of("width","height","layers")) { if (!object.has(key)) throw new IllegalArgumentException("Missing "+key); int size=object.get(key).getAsInt(); if (size<1||size>9||(!key.equals("layers")&&size%2==0)) throw new IllegalArgumentException("Area dimensions must be 1–9; width and height must be odd"); }
            if (name.equals("Per-tier detection range")) for (java.util.Map.Entry<String,JsonElement> entry:object.entrySet()) if (entry.getValue().getAsDouble()<0||entry.getValue().getAsDouble()>16) throw new IllegalArgumentException("Lantern range must be 0–16");
            if ((name.equals("Echo Pearl fuel")||name.equals("Rack smoking recipe"))&&(!object.has("count")||object.get("count").getAsDouble()<1||object.get("count").getAsDouble()>64)) throw new IllegalArgumentException("count must be 1–64");
            if (name.equals("Echo Pearl fuel")) id(object,"item");
            if (name.equals("Rack smoking recipe")) { id(object,"input"); id(object,"output"); }
            // In these filter settings, include, exclude and extras must be lists of parseable
            // IDs. Every other key must be a JSON boolean.
            if (java.util.List.of("Anvil repairable gear","Grindstone repairable gear","Fiber plant eligibility","Kiln accepted inputs","Breeding food").contains(name)) for (java.util.Map.Entry<String,JsonElement> field:object.entrySet()) { JsonElement fieldValue=field.getValue(); if (java.util.List.of("include","exclude","extras").contains(field.getKey())) { if (!fieldValue.isJsonArray()) throw new IllegalArgumentException(field.getKey()+" must be a list"); fieldValue.getAsJsonArray().forEach(ConfigValues::identifier); } else if (!fieldValue.isJsonPrimitive()||!fieldValue.getAsJsonPrimitive().isBoolean()) throw new IllegalArgumentException(field.getKey()+" must be true or false"); }
            // Only the gravel and dirt keys are allowed. Each value must be an ID.
            if (name.equals("Sieve input and output map")) for (java.util.Map.Entry<String,JsonElement> field:object.entrySet()){ if (!java.util.List.of("minecraft:gravel","minecraft:dirt").contains(field.getKey())) throw new IllegalArgumentException("Sieve inputs are gravel and dirt; output IDs may be changed"); identifier(field.getValue()); }
            // Every field must be a number. The detection range caps it at 16, and the other two
            // settings at 1,000,000.
            if (java.util.List.of("Per-tier detection range","Spiked shield bash damage","Sculk Golem attributes and attacks").contains(name)) for (java.util.Map.Entry<String,JsonElement> field:object.entrySet()) number(field.getValue(),0,name.equals("Per-tier detection range")?16:1000000);
            // All eight tier keys are required and each must name one of the listed ore levels.
            // Extra keys are not checked.
            if (name.equals("Per-tier ore limits")) for (String tier:java.util.List.of("flint","stone","copper","iron","gold","diamond","netherite","echo")) { if (!object.has(tier)||!object.get(tier).isJsonPrimitive()||!object.get(tier).getAsJsonPrimitive().isString()||!java.util.List.of("basic","copper","iron","gold","diamond","netherite","all").contains(object.get(tier).getAsString())) throw new IllegalArgumentException("Each tier needs basic, copper, iron, gold, diamond, netherite or all"); }
            // Both include (an object) and exclude (a list of IDs) are required. Include keys must
            // be IDs, and colors are either integers 0–16777215 (0xFFFFFF) or six hex digits with
            // an optional leading #.
            if (name.equals("Detectable ores and colors")) { if (!object.has("include")||!object.get("include").isJsonObject()||!object.has("exclude")||!object.get("exclude").isJsonArray()) throw new IllegalArgumentException("include object and exclude list are required"); object.getAsJsonArray("exclude").forEach(ConfigValues::identifier); for (java.util.Map.Entry<String,JsonElement> field:object.getAsJsonObject("include").entrySet()) { identifier(new JsonPrimitive(field.getKey())); JsonElement color=field.getValue(); if (color.isJsonPrimitive()&&color.getAsJsonPrimitive().isNumber()) number(color,0,16777215); else if (!(color.isJsonPrimitive()&&color.getAsString().matches("#?[0-9a-fA-F]{6}"))) throw new IllegalArgumentException("Colors must be #RRGGBB or RGB integers"); } }
            if (java.util.List.of("Tier order and upgrade requirements","Material values and supported gear","Per-tier gear statistics","Core reward chances and counts").contains(name)) {
                // These map settings are capped at 512 entries before any entry is walked.
                if (object.size()>512) throw new IllegalArgumentException("At most 512 map entries");
                // The enabled flag, when present, must be a boolean. A disabled entry skips the
                // checks that follow, so it may leave out fields an enabled entry needs.
                for (java.util.Map.Entry<String,JsonElement> field:object.entrySet()) { if (!field.getValue().isJsonObject()) throw new IllegalArgumentException("Each map entry must be an object"); JsonObject rule=field.getValue().getAsJsonObject(); if (rule.has("enabled")&&(!rule.get("enabled").isJsonPrimitive()||!rule.get("enabled").getAsJsonPrimitive().isBoolean())) throw new IllegalArgumentException("enabled must be true or false"); if (rule.has("enabled")&&!rule.get("enabled").getAsBoolean()) continue;
                if (name.equals("Tier order and upgrade requirements")) { id(rule,"result"); id(rule,"material"); if (!rule.has("template")||!rule.get("template").isJsonPrimitive()||!rule.get("template").getAsJsonPrimitive().isString()) throw new IllegalArgumentException("template text is required"); }
                if (name.equals("Material values and supported gear")) { id(rule,"output"); requiredNumber(rule,"units",0,1000000); requiredNumber(rule,"value",1,1000000); }
                // Only the five known stat keys are allowed, each from 0 to 1,000,000. Durability
                // must also be a whole number of at least 1.
                if (name.equals("Per-tier gear statistics")) for (java.util.Map.Entry<String,JsonElement> stat:rule.entrySet()) { if (!java.util.List.of("durability","damage","attackSpeed","armor","toughness").contains(stat.getKey())) throw new IllegalArgumentException("Unknown gear stat "+stat.getKey()); number(stat.getValue(),stat.getKey().equals("durability")?0:0,1000000); if (stat.getKey().equals("durability")&&(stat.getValue().getAsDouble()<1||stat.getValue().getAsDouble()!=Math.rint(stat.getValue().getAsDouble()))) throw new IllegalArgumentException("durability must be a positive whole number"); }
                // Item is required. Chance and count are optional and are range-checked only when
                // present.
                if (name.equals("Core reward chances and counts")) { id(rule,"item"); if (rule.has("chance")) number(rule.get("chance"),0,1); if (rule.has("count")) number(rule.get("count"),1,64); }
                }
            }
        }
        // Points are [condition, protection] pairs with conditions strictly increasing from at
        // least 0 and values in 0–1; the last condition must be exactly 1. [[0,0],[0.5,0.4],[1,1]]
        // passes, a curve ending at 0.9 fails, and an empty list leaves previous at -1 and fails.
        if (name.equals("Armor condition curve")) { double previous=-1; for (JsonElement point:value.getAsJsonArray()) { JsonArray array=point.getAsJsonArray(); if (array.size()!=2) throw new IllegalArgumentException("Curve points need condition and protection"); double x=array.get(0).getAsDouble(),y=array.get(1).getAsDouble(); if (x<=previous||x<0||x>1||y<0||y>1) throw new IllegalArgumentException("Curve must have increasing condition and values 0–1"); previous=x; } if (previous!=1) throw new IllegalArgumentException("Curve must end at condition 1"); }
        // The list may not be empty and each entry must be FOLLOW, STAY or ROAM. Repeats are not
        // rejected.
        if (name.equals("Available owner modes")) { JsonArray array=value.getAsJsonArray(); if (array.isEmpty()) throw new IllegalArgumentException("At least one mode is required"); array.forEach(mode -> { if (!java.util.List.of("FOLLOW","STAY","ROAM").contains(mode.getAsString())) throw new IllegalArgumentException("Use FOLLOW, STAY or ROAM"); }); }

    }
    private static void identifier(JsonElement value) {
        // Passes only a string that Identifier.tryParse accepts.
        if (!value.isJsonPrimitive()||!value.getAsJsonPrimitive().isString()||net.minecraft.resources.Identifier.tryParse(value.getAsString())==null) throw new IllegalArgumentException("Expected a namespace:item ID");
    }
    /**
     * The field must be present and hold a valid ID.
     */
    private static void id(JsonObject object,String field) { if (!object.has(field)) throw new IllegalArgumentException("Missing "+field); identifier(object.get(field)); }
    /**
     * Both bounds are inclusive, and non-numeric or non-finite values fail.
     */
    private static void number(JsonElement value,double min,double max) { if (!(value.isJsonPrimitive()&&value.getAsJsonPrimitive().isNumber())||!Double.isFinite(value.getAsDouble())||value.getAsDouble()<min||value.getAsDouble()>max) throw new IllegalArgumentException("Expected number "+min+"–"+max); }
    /**
     * Like number, but the key must exist and the value must be whole, so 3.0 passes and 3.5
     * fails.
     */
    private static void requiredNumber(JsonObject o,String key,double min,double max) { if (!o.has(key)) throw new IllegalArgumentException("Missing "+key); number(o.get(key),min,max); if (o.get(key).getAsDouble()!=Math.rint(o.get(key).getAsDouble())) throw new IllegalArgumentException(key+" must be a whole number"); }
    /**
     * The root has depth 0, so anything nested more than eight levels deep fails. Object keys are
     * not checked here, only values.
     */
    private static void validateTree(JsonElement value,int depth) { if (value==null||value.isJsonNull()||depth>8) throw new IllegalArgumentException("Invalid config structure"); if (value.isJsonPrimitive()&&value.getAsJsonPrimitive().isNumber()&&!Double.isFinite(value.getAsDouble())) throw new IllegalArgumentException("Numbers must be finite"); if (value.isJsonArray()) value.getAsJsonArray().forEach(child -> validateTree(child,depth+1)); if (value.isJsonObject()) value.getAsJsonObject().entrySet().forEach(child -> validateTree(child.getValue(),depth+1)); }

    /**
     * Gives the item's registry key as namespace:path text, for example minecraft:iron_sword.
     */
    public static String id(ItemStack stack) { return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(); }
    /**
     * Returns false when the field is absent. Otherwise it does an exact string match against each
     * entry.
     */
    public static boolean list(JsonObject object,String field,String id) {
        if (!object.has(field)) return false;
        for (JsonElement v : object.getAsJsonArray(field)) if (v.getAsString().equals(id)) return true;
        return false;
    }
    public static boolean flag(JsonObject object,String key,boolean fallback) { return object.has(key)?object.get(key).getAsBoolean():fallback; }
    /**
     * Exclude always wins. An item in both lists gives false, and an item in neither gives the
     * built-in default.
     */
    public static boolean included(String setting, ItemStack stack, boolean builtin) {
        JsonObject o = SPConfig.o(setting); String id = id(stack);
        return !list(o,"exclude",id) && (list(o,"include",id) || builtin);
    }
    /**
     * Text that won't parse as an identifier gives AIR.
     */
    public static net.minecraft.world.item.Item item(String id){var key=net.minecraft.resources.Identifier.tryParse(id);return key==null?net.minecraft.world.item.Items.AIR:BuiltInRegistries.ITEM.getValue(key);}   
    /**
     * Out-of-range values are clamped, so 100 with bounds 1–64 becomes 64. A missing key, or any
     * exception while reading, gives the fallback.
     */
    public static int bounded(JsonObject o,String key,int fallback,int min,int max){try{return o.has(key)?Math.clamp(o.get(key).getAsInt(),min,max):fallback;}catch(Exception e){return fallback;}}
    private ConfigValues() {}
}
