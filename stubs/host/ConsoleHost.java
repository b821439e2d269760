// Stand-in of the host: the console that plays Minecraft's and Forge's part so the mod can be run here.
package host;

import java.io.*;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.*;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.*;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * One process plays Forge (mod loading, buses, events), the integrated server (levels over a world
 * folder, one player) and the client (Minecraft instance, screens, HUD). Lines typed on stdin (or
 * passed to {@link #run}) are the player's actions.
 */
public final class ConsoleHost {
    public static final String MOD_PACKAGE = "io.veil.archive", MOD_ID = "archive_repository", NAME = "Player";
    static final String USAGE = "verbs: /command | give ITEM [N] | hold SLOT|ITEM | swap | use | click X Y Z | place BLOCK X Y Z | break X Y Z"
        + " | sneak on|off | tp X Y Z [PHASE|NAME] | mode survival|creative|spectator | hit N | kill N | hurt [N] | die | respawn"
        + " | tick [N] | fuel ITEM | craft ITEM | inv | entities | block X Y Z | screen | press N | esc | hud | relog | stop";

    // Forge's part is done once per process: buses, the mod instance and the registries are global.
    public static IEventBus modBus;

    public MinecraftServer server;
    public ServerPlayer player;
    public CommandDispatcher<CommandSourceStack> dispatcher;
    public final List<String> phases = new ArrayList<>();   // mod dimension names by their generator's phase
    public final Path worldDir;
    public boolean stopped;
    private boolean deathShown;

    private ConsoleHost(Path worldDir) { this.worldDir = worldDir; }

    // ---------------------------------------------------------------- start

    public static synchronized ConsoleHost start(Path worldDir) {
        loadMod();
        ConsoleHost h = new ConsoleHost(worldDir);
        h.startServer();
        h.login();
        return h;
    }

    private static void loadMod() {
        if (modBus != null) return;
        modBus = new EventBus();
        FMLJavaModLoadingContext.modBus = modBus;
        Items.bootstrap();
        Blocks.f_50016_.m_49966_();
        try {
            List<Class<?>> classes = new ArrayList<>();
            for (Path p : list(MOD_PACKAGE.replace('.', '/'), ".class")) {
                String name = MOD_PACKAGE + "." + p.toString().replace('\\', '/').replaceAll("^.*" + MOD_PACKAGE.replace('.', '/') + "/", "")
                    .replace('/', '.').replaceAll("\\.class$", "");
                classes.add(Class.forName(name, false, ConsoleHost.class.getClassLoader()));
            }
            // Every class in the package that carries @Mod is constructed, whatever its mod id;
            // Forge constructs only the mods its mod metadata declares.
            for (Class<?> c : classes) if (c.isAnnotationPresent(Mod.class)) c.getDeclaredConstructor().newInstance();
            // Automatic subscribers: both sides are in this process, so every Dist is registered.
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s != null) (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("could not load the mod", e);
        }
        RegistryManager.postRegisterEvents(modBus);
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        modBus.post(attributes);
        attributes.map.forEach(DefaultAttributes::put);
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        renderers.providers.values().forEach(p -> p.m_174009_(new EntityRendererProvider.Context()));
    }

    private void startServer() {
        server = new MinecraftServer(worldDir);
        server.singleplayerOwner = NAME;   // integrated server: the local player owns it
        // The overworld always uses the flat generator below, where Minecraft builds it from the
        // world's saved generator settings.
        server.addLevel(new ServerLevel(server, Level.f_46428_, new FlatGenerator()));
        TreeMap<Integer, String> byPhase = new TreeMap<>();
        try {
            for (Path file : list("data/" + MOD_ID + "/dimension", ".json")) {
                String name = file.getFileName().toString().replaceAll("\\.json$", "");
                Map<?, ?> json = (Map<?, ?>) JsonOps.read(Files.readString(file, StandardCharsets.UTF_8));
                // Only the generator object of each dimension file is read; the dimension type
                // beside it, which Minecraft also loads, is ignored.
                Map<?, ?> gen = (Map<?, ?>) json.get("generator");
                Codec<? extends ChunkGenerator> codec = RegistryManager.get(Registries.f_256783_).getValue(new ResourceLocation((String) gen.get("type")));
                if (codec == null) throw new IllegalStateException("unknown generator type " + gen.get("type") + " in " + name);
                ChunkGenerator g = codec.parse(gen).getOrThrow(false, e -> { });
                server.addLevel(new ServerLevel(server, ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(MOD_ID, name)), g));
                // A generator without a numeric phase is keyed 100 plus the entries so far, e.g.
                // 102 with two before it; an equal phase replaces the earlier name in phases,
                // though both levels stay added.
                byPhase.put(gen.get("phase") instanceof Number n ? n.intValue() : 100 + byPhase.size(), name);
            }
            phases.addAll(byPhase.values());
            loadRecipes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ServerLifecycleHooks.currentServer = server;
        dispatcher = new CommandDispatcher<>();
        // Minecraft's own /help, registered before the mods' commands: each root with its subcommands.
        dispatcher.register(Commands.m_82127_("help").executes(c -> {
            for (CommandNode<CommandSourceStack> n : dispatcher.getRoot().getChildren())
                c.getSource().m_288197_(() -> Component.m_237113_("/" + usage(n)), false);
            return 1;
        }));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        SimpleChannel.clientPlayer = this::follow;
        Minecraft.m_91087_().f_91080_ = null;
        out("[host] world folder " + worldDir.toAbsolutePath().normalize() + "; dimensions: overworld, " + String.join(", ", phases));
    }

    // Data pack recipes, data/NAMESPACE/recipes/NAME.json, as the server loads them at start (shapeless ones here).
    private void loadRecipes() throws IOException {
        for (Path file : list("data", ".json")) {
            if (!file.getParent().getFileName().toString().equals("recipes")) continue;
            ResourceLocation id = new ResourceLocation(file.getParent().getParent().getFileName().toString(), file.getFileName().toString().replaceAll("\\.json$", ""));
            JsonObject json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!json.get("type").getAsString().equals("minecraft:crafting_shapeless")) throw new IllegalStateException("unsupported recipe type in " + id);
            List<Item> in = new ArrayList<>();
            // Each ingredient must be an object naming one item; the tag and array forms Minecraft
            // accepts are not read.
            for (JsonElement e : json.getAsJsonArray("ingredients")) in.add(recipeItem(id, e.getAsJsonObject()));
            JsonObject result = json.getAsJsonObject("result");
            server.m_129894_().add(new ShapelessRecipe(id, in, new ItemStack(recipeItem(id, result), result.has("count") ? result.get("count").getAsInt() : 1)));
        }
    }

    private static Item recipeItem(ResourceLocation recipe, JsonObject json) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.get("item").getAsString()));
        if (item == null) throw new IllegalStateException("unknown item " + json.get("item") + " in recipe " + recipe);
        return item;
    }

    /** A node's usage: its name, then its children's (in [] when the node runs alone, else in () when more than one). */
    private static String usage(CommandNode<CommandSourceStack> n) {
        List<String> kids = new ArrayList<>();
        for (CommandNode<CommandSourceStack> c : n.getChildren()) kids.add(usage(c));
        String k = String.join("|", kids);
        return kids.isEmpty() ? n.getName() : n.getName() + " " + (n.getCommand() != null ? "[" + k + "]" : kids.size() > 1 ? "(" + k + ")" : k);
    }

    /** Files under a classpath folder (directories or jars, every class path entry that has it), sorted by name. */
    static List<Path> list(String folder, String suffix) throws IOException {
        List<Path> found = new ArrayList<>();
        for (URL url : Collections.list(ConsoleHost.class.getClassLoader().getResources(folder))) {
            Path dir;
            try {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) { }
                }
                dir = Path.of(uri);
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> s = Files.walk(dir)) {
                s.filter(p -> p.toString().endsWith(suffix)).forEach(found::add);
            }
        }
        found.sort(Comparator.comparing(p -> p.getFileName().toString()));
        return found;
    }

    // ---------------------------------------------------------------- player in and out

    private Path playerFile(ServerPlayer p) { return worldDir.resolve("playerdata").resolve(p.m_20148_() + ".dat"); }

    private void login() {
        ServerLevel spawn = server.m_129783_();
        player = new ServerPlayer(server, spawn, NAME);
        // New players start at 0.5 64 0.5, just above the flat surface at y 63, not near the
        // level's spawn point as in Minecraft.
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        if (Files.exists(playerFile(player))) loadPlayer();
        server.m_6846_().m_11314_().add(player);
        player.m_9236_().m_7967_(player);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_ = player;
        mc.f_91073_ = new ClientLevel(() -> player.m_9236_());
        deathShown = false;
        out("[host] " + NAME + " joined in " + player.m_9236_().m_46472_() + " at " + pos(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        checkConnection();
    }

    /** The client follows the server's player of this name at once when the server replaces it (respawn). */
    private ServerPlayer follow() {
        ServerPlayer now = player == null ? null : server.m_6846_().m_11259_(player.m_20148_());
        if (now == null || now == player) return player;
        player = now;
        deathShown = false;
        Minecraft.m_91087_().f_91074_ = now;
        if (Minecraft.m_91087_().f_91080_ instanceof DeathScreen) Minecraft.m_91087_().m_91152_(null);
        return player;
    }

    // The client follows the server's player; one the server disconnected is saved, and the client leaves the world.
    private void checkConnection() {
        follow();
        Minecraft mc = Minecraft.m_91087_();
        // Unlike Minecraft, which opens a disconnection screen, the client here only drops its
        // level, player and screen.
        if (player.f_8906_.isConnected() || mc.f_91074_ == null) return;
        savePlayer();
        mc.f_91073_ = null;
        mc.f_91074_ = null;
        mc.f_91080_ = null;
        out("[host] disconnected; the client left the world (relog to join again)");
    }

    private void logout() {
        if (player.f_8906_.isConnected()) savePlayer();
        server.m_6846_().m_11314_().remove(player);
        player.m_9236_().entities().remove(player);
        player.m_146870_();
        Minecraft.m_91087_().f_91080_ = null;
        out("[host] " + NAME + " left");
    }

    // Player file: what the server keeps of a player between sessions.
    private void savePlayer() {
        ServerPlayer p = player;
        if (p == null) return;
        CompoundTag t = new CompoundTag(), inv = new CompoundTag();
        t.m_128365_("ForgeData", p.getPersistentData());
        t.m_128359_("Dimension", p.m_9236_().m_46472_().toString());
        // Unlike Minecraft's player data (Pos and Rotation lists, a Health float, playerGameType
        // as a number, an Inventory list with Slot bytes), position, angles and health share one
        // space-separated string and the game mode is stored by name.
        t.m_128359_("Pos", p.m_20185_() + " " + p.m_20186_() + " " + p.m_20189_() + " " + p.yRot + " " + p.xRot + " " + p.m_21223_());
        t.m_128359_("GameMode", p.f_8941_.m_9290_().name());
        t.m_128405_("XpLevel", p.f_36078_);
        t.m_128405_("SelectedItemSlot", p.m_150109_().f_35977_);
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag st = new CompoundTag();
            st.m_128359_("id", ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString());
            st.m_128405_("Count", s.m_41613_());
            if (s.m_41783_() != null) st.m_128365_("tag", s.m_41783_());
            inv.m_128365_(String.valueOf(i), st);
        }
        t.m_128365_("Inventory", inv);
        try { t.save(playerFile(p)); } catch (IOException e) { out("[host error] could not save player: " + e); }
    }

    private void loadPlayer() {
        CompoundTag t;
        try { t = CompoundTag.load(playerFile(player)); } catch (IOException e) { out("[host error] could not load player: " + e); return; }
        player.setPersistentData(t.m_128469_("ForgeData"));
        ServerLevel level = levelByName(t.m_128461_("Dimension"));
        String[] pos = t.m_128461_("Pos").split(" ");
        // These are the six values savePlayer joins: x y z yaw pitch health; with another count or
        // an unknown dimension the player keeps the login spawn.
        if (level != null && pos.length == 6) {
            player.setLevel(level);
            player.m_7678_(Double.parseDouble(pos[0]), Double.parseDouble(pos[1]), Double.parseDouble(pos[2]), Float.parseFloat(pos[3]), Float.parseFloat(pos[4]));
            player.m_21153_(Float.parseFloat(pos[5]));
        }
        if (!t.m_128461_("GameMode").isEmpty()) player.f_8941_.m_143473_(GameType.valueOf(t.m_128461_("GameMode")));
        player.f_36078_ = t.m_128451_("XpLevel");
        CompoundTag inv = t.m_128469_("Inventory");
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (!inv.m_128441_(String.valueOf(i))) continue;
            CompoundTag st = inv.m_128469_(String.valueOf(i));
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(st.m_128461_("id")));
            if (item == null) continue;
            ItemStack s = new ItemStack(item, st.m_128451_("Count"));
            if (st.m_128441_("tag")) s.m_41751_(st.m_128469_("tag"));
            player.m_150109_().m_6836_(i, s);
        }
        player.m_150109_().f_35977_ = t.m_128451_("SelectedItemSlot");
    }

    private ServerLevel levelByName(String id) {
        for (ServerLevel l : server.m_129785_()) if (l.m_46472_().toString().equals(id) || l.m_46472_().m_135782_().m_135815_().equals(id)) return l;
        return null;
    }

    // ---------------------------------------------------------------- verbs

    /** Runs one typed line. */
    public void run(String line) {
        line = line.strip();
        out("> " + line);
        if (line.isEmpty() || stopped) return;
        String[] a = line.split("\\s+");
        try {
            if (!verb(line, a)) out(USAGE);
        } catch (Usage e) {
            out(USAGE);
        } catch (RuntimeException | LinkageError e) {
            out("[host error] " + e);
            e.printStackTrace();
        }
        if (!stopped) checkConnection();
        if (!stopped && player != null && player.m_21223_() <= 0 && !player.m_213877_() && !deathShown) {
            deathShown = true;
            Minecraft.m_91087_().m_91152_(new DeathScreen());
        }
    }

    private boolean verb(String line, String[] a) {
        String v = a[0];
        Set<String> anytime = Set.of("tick", "relog", "stop", "screen", "press", "esc", "hud");
        if (!anytime.contains(v) && !player.f_8906_.isConnected()) { out("[host] not connected (relog to join again)"); return true; }
        Minecraft mc = Minecraft.m_91087_();
        Inventory inv = player.m_150109_();
        switch (v) {
            case "give" -> {
                Item item = item(arg(a, 1));
                if (item == null) return true;
                int n = a.length > 2 ? num(arg(a, 2)) : 1;
                ItemStack s = new ItemStack(item, n);
                boolean all = inv.m_36054_(s);
                out("[host] gave " + n + " " + item + (all ? "" : " (" + s.m_41613_() + " did not fit)"));
            }
            case "hold" -> {
                if (arg(a, 1).matches("\\d+")) {
                    int slot = num(arg(a, 1));
                    if (slot > 8) { out("[host] hotbar slots are 0-8"); return true; }
                    inv.f_35977_ = slot;
                } else {
                    Item item = item(arg(a, 1));
                    if (item == null) return true;
                    int at = -1;
                    for (int i = 0; i < Inventory.MAIN && at < 0; i++) if (inv.m_8020_(i).m_150930_(item)) at = i;
                    if (at < 0) { out("[host] not in inventory: " + item); return true; }
                    if (at < 9) inv.f_35977_ = at;
                    else { ItemStack held = inv.m_8020_(inv.f_35977_); inv.m_6836_(inv.f_35977_, inv.m_8020_(at)); inv.m_6836_(at, held); }
                }
                out("[host] holding slot " + inv.f_35977_ + ": " + inv.m_36056_());
            }
            case "swap" -> {
                ItemStack main = player.m_21205_();
                player.m_8061_(EquipmentSlot.MAINHAND, player.m_21206_());
                player.m_8061_(EquipmentSlot.OFFHAND, main);
                out("[host] main hand " + player.m_21205_() + ", other hand " + player.m_21206_());
            }
            case "use" -> {
                ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
                if (player.m_5833_()) { out("[host] spectators cannot use items"); return true; }
                if (held.m_41619_()) { out("[host] nothing in hand"); return true; }
                if (player.m_36335_().m_41519_(held.m_41720_())) { out("[host] " + held.m_41720_() + " is cooling down"); return true; }
                // Unlike Forge, no RightClickItem event is posted before the item's own use.
                InteractionResultHolder<ItemStack> r = held.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
                if (r.m_19095_() != held) player.m_8061_(EquipmentSlot.MAINHAND, r.m_19095_());
                out("[host] use " + held.m_41720_() + ": " + r.m_19089_());
            }
            case "click" -> {
                BlockPos p = pos(a, 1);
                PlayerInteractEvent.RightClickBlock e = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, p);
                if (MinecraftForge.EVENT_BUS.post(e)) { out("[host] click cancelled"); return true; }
                if (player.m_5833_()) { out("[host] spectators cannot use blocks"); return true; }
                // Sneaking with something in hand skips the block's own use, as in the game.
                if (player.m_6144_() && !player.m_21205_().m_41619_()) { out("[host] click: sneaking, block not used"); return true; }
                BlockState s = player.m_9236_().m_8055_(p);
                // The held item's use on the block is never tried after this, whereas Minecraft
                // tries it when the block's use does not consume the click.
                InteractionResult r = s.m_60734_().m_6227_(s, player.m_9236_(), p, player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(p.m_123341_() + .5, p.m_123342_() + 1, p.m_123343_() + .5), Direction.UP, p, false));
                out("[host] click " + blockName(s) + ": " + r);
            }
            case "place" -> {
                // The block comes from its id, not from the held item, and goes exactly at X Y Z;
                // Minecraft places the held block item against a clicked face.
                Block b = ForgeRegistries.BLOCKS.getValue(id(arg(a, 1)));
                if (b == null) { out("[host] unknown block " + arg(a, 1)); return true; }
                BlockPos p = pos(a, 2);
                Level level = player.m_9236_();
                BlockState old = level.m_8055_(p), placed = b.m_49966_();
                // Only a replaceable cell takes a block; of the stand-in's blocks only air is.
                if (!old.m_60795_()) { out("[host] cannot place into " + blockName(old) + " at " + p.m_123344_()); return true; }
                level.m_46597_(p, placed);
                if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(p, placed, player))) {
                    level.m_46597_(p, old);
                    out("[host] place cancelled");
                    return true;
                }
                ItemStack held = player.m_21205_();
                if (!player.m_7500_() && b.m_5456_() != null && held.m_150930_(b.m_5456_())) held.m_41774_(1);
                out("[host] placed " + blockName(placed) + " at " + p.m_123344_());
            }
            case "break" -> {
                BlockPos p = pos(a, 1);
                Level level = player.m_9236_();
                BlockState s = level.m_8055_(p);
                if (s.m_60795_()) { out("[host] nothing to break"); return true; }
                if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(p, player))) { out("[host] break cancelled"); return true; }
                level.m_46597_(p, Blocks.f_50016_.m_49966_());
                Item drop = s.m_60734_().m_5456_();
                // Survival mining picks the block's item up at once (there are no loot tables here).
                if (!player.m_7500_() && drop != null && drop != Items.f_41852_) inv.m_36054_(new ItemStack(drop));
                // Wear does not look at the block; Minecraft's tools take no wear from blocks that
                // break instantly.
                wear(false);
                out("[host] broke " + blockName(s) + " at " + p.m_123344_());
            }
            case "sneak" -> {
                if (!arg(a, 1).equals("on") && !arg(a, 1).equals("off")) return false;
                player.setShiftKeyDown(arg(a, 1).equals("on"));
                out("[host] sneaking " + arg(a, 1));
            }
            case "tp" -> {
                ServerLevel target = player.m_284548_();
                if (a.length > 4) {
                    String d = arg(a, 4);
                    if (d.matches("\\d+") && num(d) < phases.size()) d = phases.get(num(d));
                    target = levelByName(d);
                    if (target == null) { out("[host] unknown dimension " + arg(a, 4) + " (phases: " + phases + ")"); return true; }
                }
                player.m_8999_(target, dbl(arg(a, 1)), dbl(arg(a, 2)), dbl(arg(a, 3)), player.yRot, player.xRot);
                target.m_46745_(player.m_20183_());
                out("[host] at " + pos(player) + " in " + target.m_46472_());
            }
            case "mode" -> {
                GameType mode = switch (arg(a, 1)) {
                    case "survival" -> GameType.SURVIVAL;
                    case "creative" -> GameType.CREATIVE;
                    case "spectator" -> GameType.SPECTATOR;
                    case "adventure" -> GameType.ADVENTURE;
                    default -> null;
                };
                if (mode == null) return false;
                if (!player.m_143403_(mode)) out("[host] game mode unchanged: " + player.f_8941_.m_9290_());
            }
            case "hit", "kill" -> {
                int id = num(arg(a, 1));
                LivingEntity target = null;
                for (ServerLevel l : server.m_129785_())
                    for (Entity e : l.entities()) if (e.m_19879_() == id && e instanceof LivingEntity le && !e.m_213877_()) target = le;
                if (target == null) { out("[host] no living entity " + id); return true; }
                // kill deals lethal damage through the same hurt path as hit.
                float dmg = v.equals("kill") ? Float.MAX_VALUE : (float) player.attributeValue(Attributes.f_22281_);
                if (!v.equals("kill") && player.m_21205_().m_41720_() instanceof SwordItem sw) dmg += sw.m_43299_();
                boolean hurt = target.hurt(new DamageSource("player", player), dmg);
                if (hurt) wear(true);
                out("[host] " + v + " " + target.getName() + (v.equals("kill") ? "" : " for " + dmg) + ": " + (hurt ? "hurt" : "no effect"));
                out("[host] " + target.getName() + " #" + id + " health " + target.m_21223_() + (target.m_6084_() ? "" : " (dead)"));
            }
            case "hurt" -> {
                float n = a.length > 1 ? (float) dbl(arg(a, 1)) : 4;
                player.hurt(player.m_269291_().m_269264_(), n);
                out("[host] health " + player.m_21223_());
            }
            case "die" -> player.m_6667_(player.m_269291_().m_269341_());
            case "respawn" -> respawn();
            case "tick" -> {
                int n = a.length > 1 ? num(arg(a, 1)) : 1;
                for (int i = 0; i < n && !stopped; i++) {
                    server.tick();
                    checkConnection();
                    // Each server tick is followed by one client tick, START then END; in
                    // Minecraft the client runs on its own thread and schedule.
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                }
                out("[host] server tick " + server.m_129921_());
            }
            case "fuel" -> {
                Item item = item(arg(a, 1));
                if (item == null) return true;
                // Starts at -1 where Forge passes the item's vanilla burn time, so a negative
                // result here only means no handler set one.
                FurnaceFuelBurnTimeEvent e = new FurnaceFuelBurnTimeEvent(new ItemStack(item), -1);
                MinecraftForge.EVENT_BUS.post(e);
                out("[host] burn time of " + item + ": " + e.getBurnTime() + (e.getBurnTime() < 0 ? " (vanilla default)" : ""));
            }
            case "craft" -> {
                // The first recipe making the item whose ingredients are all in the inventory: they are
                // taken, ItemCraftedEvent is posted, and the result goes into the inventory.
                Item want = item(arg(a, 1));
                if (want == null) return true;
                Map<Item, Integer> need = null;
                ShapelessRecipe made = null;
                for (Recipe<?> r : server.m_129894_().m_44051_()) {
                    if (!(r instanceof ShapelessRecipe s) || s.result().m_41720_() != want) continue;
                    need = new LinkedHashMap<>();
                    for (Item i : s.ingredients()) need.merge(i, 1, Integer::sum);
                    if (need.entrySet().stream().allMatch(e -> inv.m_18947_(e.getKey()) >= e.getValue())) { made = s; break; }
                }
                if (need == null) { out("[host] no recipe makes " + want); return true; }
                if (made == null) { out("[host] cannot craft " + want + ": needs " + need); return true; }
                // Ingredients come from any inventory slot in slot order, not a crafting grid;
                // e.g. 3 needed with stacks of 2 and 5 takes 2, then 1, leaving 4.
                for (Map.Entry<Item, Integer> e : need.entrySet()) {
                    int n = e.getValue();
                    for (int i = 0; i < inv.m_6643_() && n > 0; i++) {
                        ItemStack s = inv.m_8020_(i);
                        if (!s.m_150930_(e.getKey())) continue;
                        int taken = Math.min(n, s.m_41613_());
                        s.m_41774_(taken);
                        n -= taken;
                    }
                }
                ItemStack result = made.result().m_41777_();
                out("[host] crafted " + result + " (" + made.m_6423_() + ")");
                // Posted before the result enters the inventory, carrying only the player; Forge's
                // event also carries the crafted stack and the crafting container.
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player));
                if (!inv.m_36054_(result)) player.m_36176_(result, false);
            }
            case "inv" -> {
                out("[host] health " + player.m_21223_() + "/" + player.m_21233_() + ", xp level " + player.f_36078_ + ", mode "
                    + player.f_8941_.m_9290_() + ", in " + player.m_9236_().m_46472_() + " at " + pos(player));
                for (int i = 0; i < inv.m_6643_(); i++) {
                    ItemStack s = inv.m_8020_(i);
                    if (s.m_41619_()) continue;
                    out("  " + i + (i == inv.f_35977_ ? "*" : i == Inventory.OFFHAND_SLOT ? " (other hand)" : "") + ": " + s + (s.m_41763_() ? " damage " + s.m_41773_() + "/" + s.m_41776_() : ""));
                    List<Component> tip = new ArrayList<>();
                    s.m_41720_().m_7373_(s, player.m_9236_(), tip, TooltipFlag.NORMAL);
                    for (Component c : tip) out("      " + c.getString());
                }
                for (MobEffectInstance e : player.effects.values()) out("  effect " + e.effect + " " + (e.amplifier + 1) + " " + e.duration);
            }
            case "entities" -> {
                for (Entity e : player.m_9236_().entities()) {
                    if (e.m_213877_() || e.m_20280_(player) > 128 * 128) continue;
                    out(String.format("  #%d %s %.1f %.1f %.1f%s", e.m_19879_(), ForgeRegistries.ENTITY_TYPES.getKey(e.getType()),
                        e.m_20185_(), e.m_20186_(), e.m_20189_(), e instanceof LivingEntity le ? " health " + le.m_21223_() : ""));
                }
            }
            case "block" -> {
                BlockPos p = pos(a, 1);
                out("[host] " + p.m_123344_() + ": " + blockName(player.m_9236_().m_8055_(p)));
            }
            case "screen" -> {
                Screen s = mc.f_91080_;
                if (s == null) { out("[host] no screen open"); return true; }
                out("[host] screen: " + s.f_96539_.getString());
                GuiGraphics g = new GuiGraphics();
                s.m_88315_(g, 0, 0, 0);
                for (String d : g.drawn) if (!d.startsWith("[button")) out("  " + d);
                for (int i = 0; i < s.buttons.size(); i++) out("  [" + i + "] " + s.buttons.get(i).message.getString());
            }
            case "press" -> {
                Screen s = mc.f_91080_;
                int n = num(arg(a, 1));
                if (s == null || n < 0 || n >= s.buttons.size()) { out("[host] no such button"); return true; }
                Button b = s.buttons.get(n);
                out("[host] pressed [" + n + "] " + b.message.getString());
                b.press();
            }
            case "esc" -> {
                // 256 is GLFW's escape key code; keyPressed returning false counts as not handled.
                if (mc.f_91080_ == null || !mc.f_91080_.m_7933_(256, 0, 0)) out("[host] escape does nothing here");
            }
            case "hud" -> hud();
            case "relog" -> {
                logout();
                login();
            }
            case "stop" -> stop();
            default -> {
                if (!line.startsWith("/")) return false;
                out("[host] command result " + Commands.perform(dispatcher, new CommandSourceStack(player), line));
            }
        }
        return true;
    }

    private void respawn() {
        if (player.m_21223_() > 0) { out("[host] not dead"); return; }
        server.m_6846_().m_11236_(player, false);
        follow();
        out("[host] respawned in " + player.m_9236_().m_46472_() + " at " + pos(player));
    }

    /** Wears the held tool as Minecraft does: a sword 1 a hit and 2 a block, another tool 2 a hit and 1 a block; worn out, it breaks. */
    private void wear(boolean hit) {
        ItemStack held = player.m_21205_();
        Item item = held.m_41720_();
        if (player.m_7500_() || !(item instanceof TieredItem) || !held.m_41763_()) return;
        held.m_41721_(held.m_41773_() + ((item instanceof SwordItem) == hit ? 1 : 2));
        if (held.m_41773_() < held.m_41776_()) return;
        held.m_41774_(1);
        out("[host] " + item + " broke");
    }

    private void hud() {
        GuiGraphics g = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        out("[hud] " + g.drawn.size() + " draw calls");
        for (String d : g.drawn) out("  " + d);
        // Fog distances start from fixed values, not from the render distance as in Minecraft; as
        // in Forge, a handler's values count only when it cancels the event, hence (set).
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(0, 192);
        MinecraftForge.EVENT_BUS.post(fog);
        out(String.format("[fog] near %.1f far %.1f%s", fog.getNearPlaneDistance(), fog.getFarPlaneDistance(), fog.isCanceled() ? " (set)" : " (default)"));
        // The fog colour starts from a fixed sky colour, where Minecraft computes it from biome,
        // time and weather.
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(0.75F, 0.85F, 1.0F);
        MinecraftForge.EVENT_BUS.post(color);
        out(String.format("[fog colour] %.3f %.3f %.3f", color.getRed(), color.getGreen(), color.getBlue()));
        ViewportEvent.ComputeCameraAngles cam = new ViewportEvent.ComputeCameraAngles(player.yRot, player.xRot, 0);
        MinecraftForge.EVENT_BUS.post(cam);
        out(String.format("[camera] yaw %.2f pitch %.2f roll %.2f", cam.getYaw(), cam.getPitch(), cam.getRoll()));
    }

    /** Saves the player and the world, posts ServerStoppedEvent; the host takes no more lines. */
    public void stop() {
        if (stopped) return;
        if (player != null && player.f_8906_.isConnected()) savePlayer();
        server.stop();
        stopped = true;
        out("[host] stopped; saved to " + worldDir.toAbsolutePath().normalize());
    }

    // ---------------------------------------------------------------- helpers

    private static ResourceLocation id(String s) { return new ResourceLocation(s.contains(":") ? s : "minecraft:" + s); }

    private Item item(String s) {
        Item item = ForgeRegistries.ITEMS.getValue(id(s));
        if (item == null || item == Items.f_41852_) { out("[host] unknown item " + s); return null; }
        return item;
    }

    private static final class Usage extends RuntimeException { }

    private static String arg(String[] a, int i) { if (i >= a.length) throw new Usage(); return a[i]; }
    private static int num(String s) { try { return Integer.parseInt(s); } catch (NumberFormatException e) { throw new Usage(); } }
    private static double dbl(String s) { try { return Double.parseDouble(s); } catch (NumberFormatException e) { throw new Usage(); } }

    private BlockPos pos(String[] a, int at) { return BlockPos.m_274561_(dbl(arg(a, at)), dbl(arg(a, at + 1)), dbl(arg(a, at + 2))); }

    private static String pos(Entity e) { return String.format("%.1f %.1f %.1f", e.m_20185_(), e.m_20186_(), e.m_20189_()); }

    private static String blockName(BlockState s) {
        String props = "";
        try {
            Field f = BlockState.class.getDeclaredField("values");
            f.setAccessible(true);
            Map<?, ?> m = (Map<?, ?>) f.get(s);
            if (!m.isEmpty()) props = m.toString().replace('{', '[').replace('}', ']').replace(", ", ",");
        } catch (ReflectiveOperationException ignored) { }
        return ForgeRegistries.BLOCKS.getKey(s.m_60734_()) + props;
    }

    static void out(String s) { HostLog.line(s); }

    // ---------------------------------------------------------------- the overworld: plain flat land, surface at y 63

    static final class FlatGenerator extends ChunkGenerator {
        static final int MIN = -64, HEIGHT = 384, TOP = 63;
        FlatGenerator() { super(new BiomeSource(new ResourceLocation("minecraft", "plains"))); }
        /**
         * No codec: this generator is only built in code, never read from a dimension file.
         */
        @Override protected Codec<? extends ChunkGenerator> m_6909_() { return null; }
        static BlockState at(int y) { return y > TOP ? Blocks.f_50016_.m_49966_() : y == TOP ? Blocks.f_50493_.m_49966_() : Blocks.f_50069_.m_49966_(); }
        @Override public java.util.concurrent.CompletableFuture<ChunkAccess> m_213974_(java.util.concurrent.Executor ex, Blender b, RandomState r, StructureManager s, ChunkAccess c) {
            int x0 = c.m_7697_().f_45578_ << 4, z0 = c.m_7697_().f_45579_ << 4;
            for (int y = MIN; y <= TOP; y++)
                for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) c.m_6978_(new BlockPos(x0 + x, y, z0 + z), at(y), false);
            return java.util.concurrent.CompletableFuture.completedFuture(c);
        }
        @Override public void m_213679_(WorldGenRegion g, long seed, RandomState r, BiomeManager b, StructureManager s, ChunkAccess c, GenerationStep.Carving step) { }
        @Override public void m_214194_(WorldGenRegion g, StructureManager s, RandomState r, ChunkAccess c) { }
        @Override public void m_6929_(WorldGenRegion g) { }
        @Override public int m_6331_() { return HEIGHT; }
        @Override public int m_6337_() { return TOP; }
        @Override public int m_142062_() { return MIN; }
        @Override public int m_214096_(int x, int z, Heightmap.Types t, LevelHeightAccessor l, RandomState r) { return TOP + 1; }
        @Override public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor l, RandomState r) {
            BlockState[] col = new BlockState[HEIGHT];
            for (int i = 0; i < HEIGHT; i++) col[i] = at(MIN + i);
            return new NoiseColumn(MIN, col);
        }
        @Override public void m_213600_(List<String> out, RandomState r, BlockPos p) { }
    }

    // ---------------------------------------------------------------- console

    public static void main(String[] args) throws IOException {
        ConsoleHost h = start(Path.of(args.length > 0 ? args[0] : "world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !h.stopped && (line = in.readLine()) != null; ) h.run(line);
        if (!h.stopped) h.stop();
    }
}
