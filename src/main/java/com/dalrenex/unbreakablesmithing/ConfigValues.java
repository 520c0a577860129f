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
 * Checks config values per setting name; every rejection is an IllegalArgumentException carrying a
 * user-facing message.
 */
public final class ConfigValues {
    /**
     * validateTree runs first, so nulls, nesting deeper than 8 and non-finite numbers are rejected
     * before any key-specific rule. Sieve empty_chance and bonus_chance must each be 0–1 and sum
     * to at most 1; with a positive bonus, max is capped at 63 so max plus the bonus stays within
     * 64. Any min/max pair must be whole numbers with 0 ≤ min ≤ max ≤ 1000000. Hammer width and
     * height must be odd, while layers may be even. Map entries with enabled set to false skip
     * their remaining checks. Curve points must rise strictly in condition, stay within 0–1 and
     * end at exactly 1, e.g. [[0,0.2],[0.5,0.6],[1,1]].
     */
    public static void validate(String k,JsonElement e){validateTree(e,0); if(k.equals("Sieve output count")&&e.isJsonObject()){var o=e.getAsJsonObject(); double c=0;for(String x:List.of("empty_chance","bonus_chance"))if(o.has(x)){var a=o.get(x); if(!a.isJsonPrimitive()||!a.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException(x+" must be a number"); double n=a.getAsDouble(); if(!Double.isFinite(n)||n<0||n>1) throw new IllegalArgumentException(x+" must be 0-1"); c+=n;} if(c>1) throw new IllegalArgumentException("Sieve outcome chances cannot exceed 1 combined"); if(o.has("bonus_chance")&&o.get("bonus_chance").getAsDouble()>0&&o.has("max")&&o.get("max").getAsDouble()>63) throw new IllegalArgumentException("Sieve count including bonus cannot exceed 64");} if(e.isJsonArray()&&!k.equals("Armor condition curve")) for(var n:e.getAsJsonArray()) if(!n.isJsonPrimitive()||!n.getAsJsonPrimitive().isString()) throw new IllegalArgumentException("List entries must be text"); if(k.equals("Per-tier armor set bonuses")) for(var t:e.getAsJsonObject().entrySet()){if(!List.of("leather","chainmail","copper","iron","gold","diamond","netherite","echo").contains(t.getKey())||!t.getValue().isJsonObject()) throw new IllegalArgumentException("Expected armor tier object"); for(var f:t.getValue().getAsJsonObject().entrySet()){if(f.getKey().equals("enabled")){if(!f.getValue().isJsonPrimitive()||!f.getValue().getAsJsonPrimitive().isBoolean()) throw new IllegalArgumentException("enabled must be boolean");continue;} if(f.getKey().equals("echoCooldownTicks"))number(f.getValue(),1,1000000); else if(List.of("movement","exhaustion","projectileReduction","healingSpeed","knockback","shieldWear","experience","damageReduction","fireReduction","armorWear").contains(f.getKey()))number(f.getValue(),0,1); else throw new IllegalArgumentException("Unknown armor bonus "+f.getKey());} } if(e.isJsonObject()){var o=e.getAsJsonObject(); if(o.has("min")||o.has("max")){if(!o.has("min")||!o.has("max")||!o.get("min").isJsonPrimitive()||!o.get("min").getAsJsonPrimitive().isNumber()||!o.get("max").isJsonPrimitive()||!o.get("max").getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("min and max are required numbers"); var min=o.get("min").getAsDouble(); var max=o.get("max").getAsDouble(); if(min<0||max<min||max>1000000||min!=Math.rint(min)||max!=Math.rint(max))throw new IllegalArgumentException("Invalid whole-number min/max range"); if((k.contains("group")&&max>64)||(k.equals("Sieve output count")&&max>64)||(k.equals("Zombie reinforcement count")&&max>32)) throw new IllegalArgumentException("Count exceeds safe limit");} if(k.equals("Hammer area size")) for(String z:List.of("width","height","layers")){if(!o.has(z))throw new IllegalArgumentException("Missing "+z);var n=o.get(z).getAsInt(); if(n<1||n>9||(!z.equals("layers")&&n%2==0))throw new IllegalArgumentException("Area dimensions must be 1–9; width and height must be odd");} if(k.equals("Per-tier detection range")) for(var z:o.entrySet()) if(z.getValue().getAsDouble()<0||z.getValue().getAsDouble()>16) throw new IllegalArgumentException("Lantern range must be 0–16"); if((k.equals("Echo Pearl fuel")||k.equals("Rack smoking recipe"))&&(!o.has("count")||o.get("count").getAsDouble()<1||o.get("count").getAsDouble()>64)) throw new IllegalArgumentException("count must be 1–64"); if(k.equals("Echo Pearl fuel")) id(o,"item"); if(k.equals("Rack smoking recipe")){id(o,"input");id(o,"output");} if(List.of("Anvil repairable gear","Grindstone repairable gear","Fiber plant eligibility","Kiln accepted inputs","Breeding food").contains(k)) for(var z:o.entrySet()){var v=z.getValue();if(List.of("include","exclude","extras").contains(z.getKey())){if(!v.isJsonArray())throw new IllegalArgumentException(z.getKey()+" must be a list");for(var a:v.getAsJsonArray())identifier(a);}else if(!v.isJsonPrimitive()||!v.getAsJsonPrimitive().isBoolean())throw new IllegalArgumentException(z.getKey()+" must be true or false");} if(k.equals("Sieve input and output map")) for(var z:o.entrySet()){if(!List.of("minecraft:gravel","minecraft:dirt").contains(z.getKey()))throw new IllegalArgumentException("Sieve inputs are gravel and dirt; output IDs may be changed");identifier(z.getValue());} if(List.of("Per-tier detection range","Spiked shield bash damage","Sculk Golem attributes and attacks").contains(k))for(var z:o.entrySet())number(z.getValue(),0,k.equals("Per-tier detection range")?16:1000000); if(k.equals("Per-tier ore limits")) for(var z:List.of("flint","stone","copper","iron","gold","diamond","netherite","echo"))if(!o.has(z)||!o.get(z).isJsonPrimitive()||!o.get(z).getAsJsonPrimitive().isString()||!List.of("basic","copper","iron","gold","diamond","netherite","all").contains(o.get(z).getAsString()))throw new IllegalArgumentException("Each tier needs basic, copper, iron, gold, diamond, netherite or all"); if(k.equals("Detectable ores and colors")){if(!o.has("include")||!o.get("include").isJsonObject()||!o.has("exclude")||!o.get("exclude").isJsonArray())throw new IllegalArgumentException("include object and exclude list are required");for(var z:o.getAsJsonArray("exclude"))identifier(z); for(var z:o.getAsJsonObject("include").entrySet()){identifier(new JsonPrimitive(z.getKey()));var v=z.getValue();if(v.isJsonPrimitive()&&v.getAsJsonPrimitive().isNumber())number(v,0,16777215);else if(!v.isJsonPrimitive()||!v.getAsString().matches("#?[0-9a-fA-F]{6}"))throw new IllegalArgumentException("Colors must be #RRGGBB or RGB integers");}} if(List.of("Tier order and upgrade requirements","Material values and supported gear","Per-tier gear statistics","Core reward chances and counts").contains(k)){if(o.size()>512)throw new IllegalArgumentException("At most 512 map entries");for(var z:o.entrySet()){if(!z.getValue().isJsonObject())throw new IllegalArgumentException("Each map entry must be an object");var v=z.getValue().getAsJsonObject();if(v.has("enabled")&&(!v.get("enabled").isJsonPrimitive()||!v.get("enabled").getAsJsonPrimitive().isBoolean()))throw new IllegalArgumentException("enabled must be true or false");if(v.has("enabled")&&!v.get("enabled").getAsBoolean())continue;if(k.equals("Tier order and upgrade requirements")){id(v,"result");id(v,"material");if(!v.has("template")||!v.get("template").isJsonPrimitive()||!v.get("template").getAsJsonPrimitive().isString())throw new IllegalArgumentException("template text is required");}if(k.equals("Material values and supported gear")){id(v,"output");requiredNumber(v,"units",0,1000000);requiredNumber(v,"value",1,1000000);}if(k.equals("Per-tier gear statistics"))for(var x:v.entrySet()){if(!List.of("durability","damage","attackSpeed","armor","toughness").contains(x.getKey()))throw new IllegalArgumentException("Unknown gear stat "+x.getKey());number(x.getValue(),x.getKey().equals("durability")?0:0,1000000);if(x.getKey().equals("durability")&&(x.getValue().getAsDouble()<1||x.getValue().getAsDouble()!=Math.rint(x.getValue().getAsDouble())))throw new IllegalArgumentException("durability must be a positive whole number");}if(k.equals("Core reward chances and counts")){id(v,"item");if(v.has("chance"))number(v.get("chance"),0,1);if(v.has("count"))number(v.get("count"),1,64);}}}} if(k.equals("Armor condition curve")){double last=-1;for(var n:e.getAsJsonArray()){var a=n.getAsJsonArray();if(a.size()!=2)throw new IllegalArgumentException("Curve points need condition and protection");double x=a.get(0).getAsDouble(),y=a.get(1).getAsDouble();if(x<=last||x<0||x>1||y<0||y>1)throw new IllegalArgumentException("Curve must have increasing condition and values 0–1");last=x;} if(last!=1)throw new IllegalArgumentException("Curve must end at condition 1");} if(k.equals("Available owner modes")){var a=e.getAsJsonArray();if(a.isEmpty())throw new IllegalArgumentException("At least one mode is required");for(var n:a)if(!List.of("FOLLOW","STAY","ROAM").contains(n.getAsString()))throw new IllegalArgumentException("Use FOLLOW, STAY or ROAM");}}
    /**
     * Accepts only strings that Identifier.tryParse can read; numbers and objects are rejected.
     */
    private static void identifier(JsonElement e){if(!e.isJsonPrimitive()||!e.getAsJsonPrimitive().isString()||Identifier.tryParse(e.getAsString())==null)throw new IllegalArgumentException("Expected a namespace:item ID");}
    private static void id(JsonObject o,String k){if(!o.has(k))throw new IllegalArgumentException("Missing "+k);identifier(o.get(k));}
    /**
     * Bounds are inclusive and the value must be a finite JSON number; numeric strings are
     * rejected.
     */
    private static void number(JsonElement e,double min,double max){if(!e.isJsonPrimitive()||!e.getAsJsonPrimitive().isNumber()||!Double.isFinite(e.getAsDouble())||e.getAsDouble()<min||e.getAsDouble()>max)throw new IllegalArgumentException("Expected number "+min+"–"+max);}
    /**
     * Also demands a whole number, so 2.5 fails and 2.0 passes.
     */
    private static void requiredNumber(JsonObject o,String k,double min,double max){if(!o.has(k))throw new IllegalArgumentException("Missing "+k);number(o.get(k),min,max);if(o.get(k).getAsDouble()!=Math.rint(o.get(k).getAsDouble()))throw new IllegalArgumentException(k+" must be a whole number");}

    /**
     * d starts at 0, so values more than 8 levels deep fail. A JSON null fails at any depth,
     * including inside arrays and as an object value.
     */
    private static void validateTree(JsonElement e,int d){if(e==null||e.isJsonNull()||d>8)throw new IllegalArgumentException("Invalid config structure"); if(e.isJsonPrimitive()&&e.getAsJsonPrimitive().isNumber()&&!Double.isFinite(e.getAsDouble()))throw new IllegalArgumentException("Numbers must be finite");if(e.isJsonArray())for(var n:e.getAsJsonArray())validateTree(n,d+1);if(e.isJsonObject())for(var n:e.getAsJsonObject().entrySet())validateTree(n.getValue(),d+1);}

    /**
     * Returns the item's registry key in namespace:path form, the same form that config lists
     * store.
     */
    public static String id(ItemStack s){return BuiltInRegistries.ITEM.getKey(s.getItem()).toString();}

    /**
     * A missing key counts as not listed. Matching is exact string equality against the full ID.
     */
    public static boolean list(JsonObject o,String k,String id){if(!o.has(k))return false; for(var v:o.getAsJsonArray(k))if(v.getAsString().equals(id))return true; return false;}

    /**
     * Falls back to d only when the key is absent. A present non-boolean value is read by Gson
     * rather than replaced with the default.
     */
    public static boolean flag(JsonObject o,String k,boolean d){return o.has(k)?o.get(k).getAsBoolean():d;}

    /**
     * Exclude always wins: an excluded item is rejected even when builtin is true. Include can
     * only add items that builtin would otherwise reject.
     */
    public static boolean included(String k,ItemStack s,boolean builtin){JsonObject o=SPConfig.o(k);String id=id(s);return !list(o,"exclude",id)&&(list(o,"include",id)||builtin);}

    /**
     * Unparseable IDs map to AIR instead of failing.
     */
    public static Item item(String id){Identifier x=Identifier.tryParse(id); return x==null?Items.AIR:BuiltInRegistries.ITEM.getValue(x);}

    /**
     * Any read failure returns d unclamped. This includes a min greater than max, which makes
     * Math.clamp throw.
     */
    public static int bounded(JsonObject o,String k,int d,int min,int max){try{return o.has(k)?Math.clamp(o.get(k).getAsInt(),min,max):d;}catch(Exception e){return d;}}

    private ConfigValues(){}
}
