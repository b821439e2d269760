// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.client.model.geom;

public final class ModelLayers {
    public static final ModelLayerLocation f_171223_ = new ModelLayerLocation("minecraft:zombie", "main");
    public static final ModelLayerLocation f_171226_ = new ModelLayerLocation("minecraft:zombie", "inner_armor");
    public static final ModelLayerLocation f_171227_ = new ModelLayerLocation("minecraft:zombie", "outer_armor");
}
