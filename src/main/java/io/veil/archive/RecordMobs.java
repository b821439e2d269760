/*
 * Registers a family of zombie-based hostile mob types, one per entry of KEYS, each carrying a
 * fixed archetype index that sets its hitbox width, health, speed, gear and a special ability that
 * repeats every 100 ticks. init must get the event bus: it queues every type in ENTITIES,
 * registers that deferred register, then listens for attribute creation so each queued type
 * receives the shared attribute set. TYPES is filled in KEYS order, so TYPES index 0 is archetype
 * 0, the type archetype 9 spawns as reinforcements.
 */
package io.veil.archive;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

final class RecordMobs {
	static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, TextVault.read(4));
	static final List<RegistryObject<EntityType<RecordMob>>> TYPES = new ArrayList<>();

	/**
	 * An archetype is a position in this array; the constructor and ability switch single out
	 * indices 1 to 10, so index 0 keeps every default and has no ability.
	 */
	static final String[] KEYS = {TextVault.read(109), TextVault.read(110), TextVault.read(111), TextVault.read(112), TextVault.read(113), TextVault.read(114), TextVault.read(115), TextVault.read(116), TextVault.read(117), TextVault.read(118), TextVault.read(119)};

	static void init(IEventBus bus) {
		for (int i = 0; i < KEYS.length; i++) {
			// The factory lambda captures this per-iteration copy, because the loop variable
			// itself cannot be captured.
			final int archetype = i;
			// Width comes from width(archetype) and height is fixed at 1.95; the same key names the registry
			// entry and is passed to the builder's final call.
			TYPES.add(ENTITIES.register(KEYS[i], () -> EntityType.Builder.<RecordMob>m_20704_((t, l) -> new RecordMob(t, l, archetype), MobCategory.MONSTER)
				.m_20699_(width(archetype), 1.95F).m_20702_(10).m_20712_(KEYS[archetype])));
		}
		ENTITIES.register(bus);
		bus.addListener(RecordMobs::attributes);
	}

	static float width(int archetype) {
		// Archetypes 4, 8 and 10 get the wider 0.8 hitbox; every other index gets 0.6.
		return archetype == 4 || archetype == 8 || archetype == 10 ? 0.8F : 0.6F;
	}

	/**
	 * Every type gets the same zombie-based set with three values overridden; per-archetype health
	 * and speed are applied later in the constructor.
	 */
	static void attributes(EntityAttributeCreationEvent event) {
		for (RegistryObject<EntityType<RecordMob>> holder : TYPES) {
			event.put(holder.get(), Zombie.m_34328_()
				.m_22268_(Attributes.f_22276_, 28.0)
				.m_22268_(Attributes.f_22281_, 5.0)
				.m_22268_(Attributes.f_22277_, 36.0)
				.m_22265_());
		}
	}

	static final class RecordMob extends Zombie {
		final int archetype;

		/**
		 * Base health becomes 90 for archetype 10, 60 for 9, 48 for 4 and 28 otherwise, and
		 * current health is then raised to that maximum so a new mob starts full. Speed is 0.36
		 * for 2, 0.17 for 4, 0.23 otherwise.
		 */
		RecordMob(EntityType<? extends Zombie> type, Level level, int archetype) {
			super(type, level);
			this.archetype = archetype;
			m_21530_();
			var health = m_21051_(Attributes.f_22276_);
			if (health != null) health.m_22100_(archetype == 10 ? 90.0 : archetype == 9 ? 60.0 : archetype == 4 ? 48.0 : 28.0);
			m_21153_(m_21233_());
			var speed = m_21051_(Attributes.f_22279_);
			if (speed != null) speed.m_22100_(archetype == 2 ? 0.36 : archetype == 4 ? 0.17 : 0.23);
			m_8061_(EquipmentSlot.HEAD, new ItemStack(archetype == 4 || archetype == 10 ? Items.f_42468_ : Items.f_42407_));
			if (archetype == 1 || archetype == 7) m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
			if (archetype == 4) m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
		}

		@Override
		public void m_8119_() {
			super.m_8119_();
			// Ability logic runs only on the server and only while the mob has a target that
			// passes the m_6084_ check.
			if (!(m_9236_() instanceof ServerLevel level) || m_5448_() == null || !m_5448_().m_6084_()) return;
			LivingEntity target = m_5448_();
			double distSq = m_20280_(target);
			// Every 100 ticks: particle warning at 70, archetype ability at 90.
			int cycle = f_19797_ % 100;
			if (cycle == 70) {
				level.m_8767_(archetype == 6 ? ParticleTypes.f_123744_ : ParticleTypes.f_123809_, m_20185_(), m_20186_() + 1.0, m_20189_(), 12, 0.5, 0.8, 0.5, 0.02);
			}
			if (cycle != 90) return;
			switch (archetype) {
				case 1, 7 -> {
					// Archetypes 1 and 7 fire only when the target is between 4 and 30 blocks away
					// (squared 16 and 900) and passes the sight check; archetype 7 sets 5.0 on the
					// arrow where archetype 1 sets 3.0.
					if (distSq <= 16.0 || distSq >= 900.0 || !m_142582_(target)) break;
					Arrow arrow = new Arrow(level, this);
					arrow.m_36781_(archetype == 7 ? 5.0 : 3.0);
					// Aims from the arrow's spawn height at a point 0.8 above the target's base,
					// with speed 1.4 and spread 3.0.
					arrow.m_6686_(target.m_20185_() - m_20185_(), target.m_20186_() + 0.8 - arrow.m_20186_(), target.m_20189_() - m_20189_(), 1.4F, 3.0F);
					level.m_7967_(arrow);
				}
				case 2 -> {
					// Within 10 blocks, sets velocity to the unit vector toward the target scaled
					// to 0.8, plus 0.2 upward; a target due east gives (0.8, 0.2, 0).
					if (distSq < 100.0) m_20256_(target.m_20182_().m_82546_(m_20182_()).m_82541_().m_82490_(0.8).m_82520_(0.0, 0.2, 0.0));
				}
				case 3 -> {
					if (distSq < 64.0) target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80));
				}
				// Archetype 4 applies this effect to itself every cycle, amplifier 2 for 35 ticks,
				// with no distance check.
				case 4 -> this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 35, 2));
				case 5 -> {
					if (distSq > 36.0 && distSq < 256.0) {
						// Takes the block 3 steps opposite the target's facing and moves there,
						// centred on x and z, only when ArtifactItems.Artifact.safe accepts it; applies only
						// between 6 and 16 blocks away.
						BlockPos near = target.m_20183_().m_5484_(target.m_6350_(), -3);
						if (ArtifactItems.Artifact.safe(level, near)) m_6021_(near.m_123341_() + 0.5, near.m_123342_(), near.m_123343_() + 0.5);
					}
				}
				case 6 -> {
					if (distSq < 36.0) {
						target.m_20254_(2);
						level.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(), 20, 3.0, 0.0, 3.0, 0.02);
					}
				}
				case 10 -> {
					if (distSq < 144.0) {
						target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0));
						target.m_147240_(1.0, m_20185_() - target.m_20185_(), m_20189_() - target.m_20189_());
					}
					// Runs on every cycle, whether or not the target was close enough for the
					// effect above.
					this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 35, 1));
				}
				case 8 -> {
					if (distSq < 100.0) target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
				}
				case 9 -> {
					// Below half health, summons two reinforcements once per mob.
					if (m_21223_() < m_21233_() / 2.0F && !getPersistentData().m_128471_(TextVault.read(108))) {
						getPersistentData().m_128379_(TextVault.read(108), true);
						for (int n = 0; n < 2; n++) {
							// Reinforcements are archetype 0, placed 1 and 2 blocks along +x and
							// given the same target; a null from the factory skips that one.
							RecordMob add = TYPES.get(0).get().m_20615_(level);
							if (add != null) {
								add.m_7678_(m_20185_() + n + 1.0, m_20186_(), m_20189_(), 0.0F, 0.0F);
								add.m_6710_(target);
								level.m_7967_(add);
							}
						}
					}
				}
				default -> {
				}
			}
		}
	}
}
