// Stand-in for Minecraft's AttributeMap: an entity's live attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Set<AttributeInstance> attributesToUpdate = new HashSet<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    /**
     * Minecraft also queues client-syncable instances in a separate sync set. This stub keeps only
     * the update set.
     */
    private void onAttributeModified(AttributeInstance instance) { attributesToUpdate.add(instance); }
    /** Instances changed since the owner last looked (the owner clears the set). */
    public Set<AttributeInstance> getAttributesToUpdate() { return attributesToUpdate; }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, a -> supplier.createInstance(this::onAttributeModified, a));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return attributes.get(attribute) != null || supplier.hasAttribute(attribute); }
    public double getValue(Holder<Attribute> attribute) { AttributeInstance i = attributes.get(attribute); return i != null ? i.getValue() : supplier.getValue(attribute); }
    public double getBaseValue(Holder<Attribute> attribute) { AttributeInstance i = attributes.get(attribute); return i != null ? i.getBaseValue() : supplier.getBaseValue(attribute); }
}
