/*
 * Checks JSON config values and provides small readers for config data. validate first runs
 * validateTree over the whole value, which rejects nulls, deep nesting and non-finite numbers. It
 * then applies rules picked by the setting's display name, using identifier, id, number and
 * requiredNumber for leaf checks. A broken rule ends validation by throwing. The public readers
 * id, list, flag, included, item and bounded turn stored JSON and item stacks into id text,
 * booleans, items and clamped ints. included combines an include/exclude pair of lists with a
 * built-in default.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Holds no state: every method reads only its arguments and the item registry, plus, in included,
 * the object SPConfig.o gives for the setting name.
 */
public final class ConfigValues {
    /**
     * The first broken rule throws. Sieve output count with empty_chance 0.3 and bonus_chance 0.8
     * totals 1.1 and fails. With bonus_chance above 0, a max of 64 fails, though 64 passes without
     * bonus. Any min/max pair must be whole, with 0 ≤ min ≤ max ≤ 1000000. Hammer width 4 fails
     * but layers 4 passes, since only width and height must be odd. The Armor condition curve
     * [[0,0.2],[0.5,0.6],[1,1]] passes, while an empty curve fails because last stays -1. Map
     * entries with enabled false skip their field checks.
     */
    public static void validate(String name,JsonElement value){validateTree(value,0); if(name.equals("Sieve output count")&&value.isJsonObject()){var counts=value.getAsJsonObject(); double total=0;for(String key:List.of("empty_chance","bonus_chance"))if(counts.has(key)){var chance=counts.get(key); if(!chance.isJsonPrimitive()||!chance.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException(key+" must be a number"); double rate=chance.getAsDouble(); if(!Double.isFinite(rate)||rate<0||rate>1) throw new IllegalArgumentException(key+" must be 0-1"); total+=rate;} if(total>1) throw new IllegalArgumentException("Sieve outcome chances cannot exceed 1 combined"); if(counts.has("bonus_chance")&&counts.get("bonus_chance").getAsDouble()>0&&counts.has("max")&&counts.get("max").getAsDouble()>63) throw new IllegalArgumentException("Sieve count including bonus cannot exceed 64");} if(value.isJsonArray()&&!name.equals("Armor condition curve")) for(var element:value.getAsJsonArray()) if(!element.isJsonPrimitive()||!element.getAsJsonPrimitive().isString()) throw new IllegalArgumentException("List entries must be text"); if(name.equals("Per-tier armor set bonuses")) for(var tier:value.getAsJsonObject().entrySet()){if(!List.of("leather","chainmail","copper","iron","gold","diamond","netherite","echo").contains(tier.getKey())||!tier.getValue().isJsonObject()) throw new IllegalArgumentException("Expected armor tier object"); for(var bonus:tier.getValue().getAsJsonObject().entrySet()){if(bonus.getKey().equals("enabled")){if(!bonus.getValue().isJsonPrimitive()||!bonus.getValue().getAsJsonPrimitive().isBoolean()) throw new IllegalArgumentException("enabled must be boolean");continue;} if(bonus.getKey().equals("echoCooldownTicks"))number(bonus.getValue(),1,1000000); else if(List.of("movement","exhaustion","projectileReduction","healingSpeed","knockback","shieldWear","experience","damageReduction","fireReduction","armorWear").contains(bonus.getKey()))number(bonus.getValue(),0,1); else throw new IllegalArgumentException("Unknown armor bonus "+bonus.getKey());} } if(value.isJsonObject()){var object=value.getAsJsonObject(); if(object.has("min")||object.has("max")){if(!object.has("min")||!object.has("max")||!object.get("min").isJsonPrimitive()||!object.get("min").getAsJsonPrimitive().isNumber()||!object.get("max").isJsonPrimitive()||!object.get("max").getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("min and max are required numbers"); var min=object.get("min").getAsDouble(); var max=object.get("max").getAsDouble(); if(min<0||max<min||max>1000000||min!=Math.rint(min)||max!=Math.rint(max))throw new IllegalArgumentException("Invalid whole-number min/max range"); if((name.contains("group")&&max>64)||(name.equals("Sieve output count")&&max>64)||(name.equals("Zombie reinforcement count")&&max>32)) throw new IllegalArgumentException("Count exceeds safe limit");} if(name.equals("Hammer area size")) for(String key:List.of("width","height","layers")){if(!object.has(key))throw new IllegalArgumentException("Missing "+key);var size=object.get(key).getAsInt(); if(size<1||size>9||(!key.equals("layers")&&size%2==0))throw new IllegalArgumentException("Area dimensions must be 1–9; width and height must be odd");} if(name.equals("Per-tier detection range")) for(var entry:object.entrySet()) if(entry.getValue().getAsDouble()<0||entry.getValue().getAsDouble()>16) throw new IllegalArgumentException("Lantern range must be 0–16"); if((name.equals("Echo Pearl fuel")||name.equals("Rack smoking recipe"))&&(!object.has("count")||object.get("count").getAsDouble()<1||object.get("count").getAsDouble()>64)) throw new IllegalArgumentException("count must be 1–64"); if(name.equals("Echo Pearl fuel")) id(object,"item"); if(name.equals("Rack smoking recipe")){id(object,"input");id(object,"output");} if(List.of("Anvil repairable gear","Grindstone repairable gear","Fiber plant eligibility","Kiln accepted inputs","Breeding food").contains(name)) for(var field:object.entrySet()){var fieldValue=field.getValue();if(List.of("include","exclude","extras").contains(field.getKey())){if(!fieldValue.isJsonArray())throw new IllegalArgumentException(field.getKey()+" must be a list");for(var element:fieldValue.getAsJsonArray())identifier(element);}else if(!fieldValue.isJsonPrimitive()||!fieldValue.getAsJsonPrimitive().isBoolean())throw new IllegalArgumentException(field.getKey()+" must be true or false");} if(name.equals("Sieve input and output map")) for(var field:object.entrySet()){if(!List.of("minecraft:gravel","minecraft:dirt").contains(field.getKey()))throw new IllegalArgumentException("Sieve inputs are gravel and dirt; output IDs may be changed");identifier(field.getValue());} if(List.of("Per-tier detection range","Spiked shield bash damage","Sculk Golem attributes and attacks").contains(name))for(var field:object.entrySet())number(field.getValue(),0,name.equals("Per-tier detection range")?16:1000000); if(name.equals("Per-tier ore limits")) for(var tier:List.of("flint","stone","copper","iron","gold","diamond","netherite","echo"))if(!object.has(tier)||!object.get(tier).isJsonPrimitive()||!object.get(tier).getAsJsonPrimitive().isString()||!List.of("basic","copper","iron","gold","diamond","netherite","all").contains(object.get(tier).getAsString()))throw new IllegalArgumentException("Each tier needs basic, copper, iron, gold, diamond, netherite or all"); if(name.equals("Detectable ores and colors")){if(!object.has("include")||!object.get("include").isJsonObject()||!object.has("exclude")||!object.get("exclude").isJsonArray())throw new IllegalArgumentException("include object and exclude list are required");for(var element:object.getAsJsonArray("exclude"))identifier(element); for(var field:object.getAsJsonObject("include").entrySet()){identifier(new JsonPrimitive(field.getKey()));var color=field.getValue();if(color.isJsonPrimitive()&&color.getAsJsonPrimitive().isNumber())number(color,0,16777215);else if(!color.isJsonPrimitive()||!color.getAsString().matches("#?[0-9a-fA-F]{6}"))throw new IllegalArgumentException("Colors must be #RRGGBB or RGB integers");}} if(List.of("Tier order and upgrade requirements","Material values and supported gear","Per-tier gear statistics","Core reward chances and counts").contains(name)){if(object.size()>512)throw new IllegalArgumentException("At most 512 map entries");for(var field:object.entrySet()){if(!field.getValue().isJsonObject())throw new IllegalArgumentException("Each map entry must be an object");var rule=field.getValue().getAsJsonObject();if(rule.has("enabled")&&(!rule.get("enabled").isJsonPrimitive()||!rule.get("enabled").getAsJsonPrimitive().isBoolean()))throw new IllegalArgumentException("enabled must be true or false");if(rule.has("enabled")&&!rule.get("enabled").getAsBoolean())continue;if(name.equals("Tier order and upgrade requirements")){id(rule,"result");id(rule,"material");if(!rule.has("template")||!rule.get("template").isJsonPrimitive()||!rule.get("template").getAsJsonPrimitive().isString())throw new IllegalArgumentException("template text is required");}if(name.equals("Material values and supported gear")){id(rule,"output");requiredNumber(rule,"units",0,1000000);requiredNumber(rule,"value",1,1000000);}if(name.equals("Per-tier gear statistics"))for(var stat:rule.entrySet()){if(!List.of("durability","damage","attackSpeed","armor","toughness").contains(stat.getKey()))throw new IllegalArgumentException("Unknown gear stat "+stat.getKey());number(stat.getValue(),stat.getKey().equals("durability")?0:0,1000000);if(stat.getKey().equals("durability")&&(stat.getValue().getAsDouble()<1||stat.getValue().getAsDouble()!=Math.rint(stat.getValue().getAsDouble())))throw new IllegalArgumentException("durability must be a positive whole number");}if(name.equals("Core reward chances and counts")){id(rule,"item");if(rule.has("chance"))number(rule.get("chance"),0,1);if(rule.has("count"))number(rule.get("count"),1,64);}}}} if(name.equals("Armor condition curve")){double last=-1;for(var point:value.getAsJsonArray()){var array=point.getAsJsonArray();if(array.size()!=2)throw new IllegalArgumentException("Curve points need condition and protection");double x=array.get(0).getAsDouble(),y=array.get(1).getAsDouble();if(x<=last||x<0||x>1||y<0||y>1)throw new IllegalArgumentException("Curve must have increasing condition and values 0–1");last=x;} if(last!=1)throw new IllegalArgumentException("Curve must end at condition 1");} if(name.equals("Available owner modes")){var array=value.getAsJsonArray();if(array.isEmpty())throw new IllegalArgumentException("At least one mode is required");for(var mode:array)if(!List.of("FOLLOW","STAY","ROAM").contains(mode.getAsString()))throw new IllegalArgumentException("Use FOLLOW, STAY or ROAM");}}
    /**
     * Accepts only a string primitive that Identifier.tryParse can parse, so "minecraft:gravel"
     * passes while a number or object fails. validate also sends include and exclude entries,
     * sieve outputs and wrapped ore keys here.
     */
    private static void identifier(JsonElement value){if(!value.isJsonPrimitive()||!value.getAsJsonPrimitive().isString()||Identifier.tryParse(value.getAsString())==null)throw new IllegalArgumentException("Expected a namespace:item ID");}
    /**
     * Presence is checked first, so a missing field reports its own name instead of failing inside
     * identifier.
     */
    private static void id(JsonObject object,String field){if(!object.has(field))throw new IllegalArgumentException("Missing "+field);identifier(object.get(field));}
    /**
     * Bounds are inclusive. number(v,0,1) accepts 0 and 1 but rejects 1.01, the string "0.5", NaN
     * or infinity. Fractions are allowed here.
     */
    private static void number(JsonElement value,double min,double max){if(!value.isJsonPrimitive()||!value.getAsJsonPrimitive().isNumber()||!Double.isFinite(value.getAsDouble())||value.getAsDouble()<min||value.getAsDouble()>max)throw new IllegalArgumentException("Expected number "+min+"–"+max);}
    /**
     * Adds presence and wholeness to number. units 3 passes, 2.5 fails after the range check
     * succeeds, and a missing key fails before any range check.
     */
    private static void requiredNumber(JsonObject object,String key,double min,double max){if(!object.has(key))throw new IllegalArgumentException("Missing "+key);number(object.get(key),min,max);if(object.get(key).getAsDouble()!=Math.rint(object.get(key).getAsDouble()))throw new IllegalArgumentException(key+" must be a whole number");}

    /**
     * depth starts at 0, so values more than 8 levels deep fail. A JSON null fails at any depth,
     * including inside arrays and as an object value.
     */
    private static void validateTree(JsonElement value,int depth){if(value==null||value.isJsonNull()||depth>8)throw new IllegalArgumentException("Invalid config structure"); if(value.isJsonPrimitive()&&value.getAsJsonPrimitive().isNumber()&&!Double.isFinite(value.getAsDouble()))throw new IllegalArgumentException("Numbers must be finite");if(value.isJsonArray())for(var child:value.getAsJsonArray())validateTree(child,depth+1);if(value.isJsonObject())for(var child:value.getAsJsonObject().entrySet())validateTree(child.getValue(),depth+1);}

    /**
     * Produces registry key text such as minecraft:iron_sword, the form that list compares entries
     * against.
     */
    public static String id(ItemStack stack){return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();}

    /**
     * Uses exact, case-sensitive string equality per entry and returns at the first hit. A missing
     * field yields false, and a present field is read as an array of strings.
     */
    public static boolean list(JsonObject object,String field,String id){if(!object.has(field))return false; for(var element:object.getAsJsonArray(field))if(element.getAsString().equals(id))return true; return false;}

    /**
     * Uses fallback only when the key is absent. A present non-boolean value is read by Gson
     * rather than replaced with the default.
     */
    public static boolean flag(JsonObject object,String key,boolean fallback){return object.has(key)?object.get(key).getAsBoolean():fallback;}

    /**
     * Exclude outranks everything: an id in exclude gives false even when it is also in include or
     * builtin is true. Otherwise include or builtin decides, so builtin false with the id only in
     * include gives true.
     */
    public static boolean included(String setting,ItemStack stack,boolean builtin){JsonObject object=SPConfig.o(setting);String id=id(stack);return !list(object,"exclude",id)&&(list(object,"include",id)||builtin);}

    /**
     * Text that Identifier.tryParse rejects maps to Items.AIR rather than null. Parseable ids go
     * to the item registry lookup.
     */
    public static Item item(String id){Identifier key=Identifier.tryParse(id); return key==null?Items.AIR:BuiltInRegistries.ITEM.getValue(key);}

    /**
     * Any read failure returns fallback unclamped. This includes a min greater than max, which
     * makes Math.clamp throw.
     */
    public static int bounded(JsonObject object,String key,int fallback,int min,int max){try{return object.has(key)?Math.clamp(object.get(key).getAsInt(),min,max):fallback;}catch(Exception e){return fallback;}}

    /**
     * No instances, since every member is static.
     */
    private ConfigValues(){}
}
