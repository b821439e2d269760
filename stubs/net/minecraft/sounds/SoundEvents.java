// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Locations are built from each field's digits, unlike vanilla, whose sounds carry their own
 * names.
 */
public final class SoundEvents {
    public static final SoundEvent f_11736_ = make("sound_11736");
    public static final SoundEvent f_11737_ = make("sound_11737");
    public static final SoundEvent f_11860_ = make("sound_11860");
    public static final SoundEvent f_11871_ = make("sound_11871");
    public static final SoundEvent f_11913_ = make("sound_11913");
    public static final SoundEvent f_11922_ = make("sound_11922");
    public static final SoundEvent f_144243_ = make("sound_144243");
    public static final SoundEvent f_276532_ = make("sound_276532");

    private SoundEvents() {}

    private static SoundEvent make(String path) { return new SoundEvent(new ResourceLocation("minecraft", path)); }
}
