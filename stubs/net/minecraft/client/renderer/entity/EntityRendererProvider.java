// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context ctx);

    class Context {
        private final ItemInHandRenderer itemInHand = new ItemInHandRenderer();
        private final ModelManager models = new ModelManager();

        /**
         * Wraps any layer in a new part; the real context bakes it from loaded models and fails on
         * an unknown layer.
         */
        public ModelPart m_174023_(ModelLayerLocation layer) { return new ModelPart(layer); }
        public ItemInHandRenderer m_234598_() { return itemInHand; }
        public ModelManager m_266367_() { return models; }
    }
}
