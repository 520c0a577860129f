// Stand-in for Minecraft's StructureTemplatePool: a named pool of structure templates (data-driven; the
// stand-in keeps only the template ids).
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.List;

public class StructureTemplatePool {
    private final List<String> templates;

    public StructureTemplatePool(List<String> templates) { this.templates = List.copyOf(templates); }

    public List<String> getTemplates() { return templates; }
    public int size() { return templates.size(); }
}
