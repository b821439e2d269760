// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    public final Matrix4f pose = new Matrix4f();

    public void m_85841_(float x, float y, float z) { pose.scale(x, y, z); }
}
