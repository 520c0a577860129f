// Stand-in for Minecraft's SimpleSmithingRecipe: a smithing recipe with common info and lazily built placement info.
package net.minecraft.world.item.crafting;

public abstract class SimpleSmithingRecipe implements SmithingRecipe {
    private final Recipe.CommonInfo commonInfo;
    private PlacementInfo placementInfo;

    public SimpleSmithingRecipe(Recipe.CommonInfo commonInfo) { this.commonInfo = commonInfo; }

    @Override public boolean showNotification() { return commonInfo.showNotification(); }
    protected abstract PlacementInfo createPlacementInfo();

    @Override
    public PlacementInfo placementInfo() {
        if (placementInfo == null) placementInfo = createPlacementInfo();
        return placementInfo;
    }
}
