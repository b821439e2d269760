// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import com.mojang.blaze3d.vertex.PoseStack;
import host.HostLog;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.Mob;

public abstract class HumanoidMobRenderer<T extends Mob, M extends HumanoidModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    public final M model;
    public final float shadowRadius;
    public final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public HumanoidMobRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    protected final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}

    @Override
    public void render(T entity, float partialTick) {
        PoseStack pose = new PoseStack();
        m_7546_(entity, pose, partialTick);
        HostLog.line(String.format("[render] #%d %s scale %.2f shadow %.1f layers %d", entity.m_19879_(),
                m_5478_(entity), pose.pose.m00(), shadowRadius, layers.size()));
    }
}
