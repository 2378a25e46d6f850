// Example host (stand-in for Forge 47 and Minecraft 1.20.1 starting the mod): one console line, one host action.
package examplehost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.mojang.authlib.GameProfile;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkChannel;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import net.darkhax.gamestages.GameStageHelper;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.braretec.questory.forge.QuestoryForge;

public final class ExampleHost {
    private static Minecraft mc;
    private static MinecraftServer server;
    private static ServerPlayer current;
    private static int mouseX, mouseY, mouseButton;
    private static Runnable unlook = () -> { };

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("").toAbsolutePath();
        System.out.println("[host] game directory " + gameDir);
        mc = new Minecraft(gameDir.toFile());
        new QuestoryForge();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ReloadableResourceManager resources = (ReloadableResourceManager) mc.m_91098_();
        // As Forge: common and client setup run inside the first resource reload, whose listeners were registered before it.
        resources.m_7217_((barrier, manager, preparations, reload, background, game) -> {
            modBus.post(new FMLCommonSetupEvent());
            ParallelDispatchEvent.runEnqueued();
            modBus.post(new FMLClientSetupEvent());
            ParallelDispatchEvent.runEnqueued();
            return barrier.m_6769_(null);
        });
        modBus.post(new RegisterClientReloadListenersEvent(resources));
        resources.reload();
        server = new MinecraftServer();
        // Of Forge's server lifecycle events, only RegisterCommandsEvent and ServerStartingEvent
        // are posted here, and only ServerStoppingEvent on stop. Forge also posts
        // ServerAboutToStartEvent, ServerStartedEvent and ServerStoppedEvent.
        post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        post(new ServerStartingEvent(server));
        System.out.println("[host] ready");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (echo) System.out.println("> " + line);
            try {
                if (!run(line)) break;
            } catch (RuntimeException e) {
                System.out.println("[host] " + line + ": " + e);
            }
        }
    }

    private static boolean run(String line) throws Exception {
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(player().m_20203_(), line);
            return true;
        }
        String[] a = line.split(" +");
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "as" -> current = server.m_6846_().m_11255_(a[1]);
            case "leave" -> leave();
            case "stop" -> {
                post(new ServerStoppingEvent(server));
                return false;
            }
            case "give" -> player().m_150109_().m_36054_(stack(a));
            case "craft" -> {
                ItemStack s = stack(a);
                player().m_150109_().m_36054_(s.m_41777_());
                post(new PlayerEvent.ItemCraftedEvent(player(), s));
            }
            case "pickup" -> {
                ItemStack s = stack(a);
                player().m_150109_().m_36054_(s.m_41777_());
                post(new PlayerEvent.ItemPickupEvent(player(), s));
            }
            case "inv" -> {
                for (ItemStack s : player().m_150109_().f_35974_) if (!s.m_41619_()) System.out.println("[host] " + s);
            }
            case "kill" -> post(new LivingDeathEvent(new LivingEntity(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(a[1])),
                    player().m_9236_()), new DamageSource(player())));
            case "advancement" -> {
                Advancement adv = server.m_129889_().m_136041_(new ResourceLocation(a[1]));
                // In the game, the earn event follows the award of the advancement's last
                // criterion. Here the advancement is marked earned directly and no criteria are
                // awarded.
                player().m_8960_().earned.add(adv.m_138327_());
                post(new AdvancementEvent.AdvancementEarnEvent(player(), adv));
            }
            case "xp" -> {
                if (a[1].equals("levels")) player().m_6749_(Integer.parseInt(a[2]));
                else player().m_6756_(Integer.parseInt(a[2]));
            }
            case "stage" -> {
                if (a[1].equals("add")) GameStageHelper.addStage(player(), a[2]);
                else GameStageHelper.removeStage(player(), a[2]);
            }
            case "tp" -> {
                if (a.length > 4) player().setLevel(level(a[4]));
                player().m_6034_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            }
            case "biome" -> player().m_9236_().setBiome(player().m_20183_(), new ResourceLocation(a[1]));
            case "structure" -> player().m_284548_().m_215010_().setStructure(player().m_20183_(), a[1].equals("none") ? null : new ResourceLocation(a[1]));
            case "look" -> look(a[1], new ResourceLocation(a[2]));
            case "time" -> server.m_129785_().forEach(l -> l.dayTime = Long.parseLong(a[1]));
            case "weather" -> server.m_129785_().forEach(l -> {
                l.raining = !a[1].equals("clear");
                l.thundering = a[1].equals("thunder");
            });
            case "stat" -> player().m_8951_().m_6085_(player(),
                    Stats.f_12988_.m_12902_(Stats.f_12988_.m_12893_().m_7745_(new ResourceLocation(a[1]))), Integer.parseInt(a[2]));
            case "tag" -> {
                if (a[1].equals("item")) tag(BuiltInRegistries.f_257033_, a[2], a[3]);
                else tag(Biome.REGISTRY, a[2], a[3]);
            }
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    server.tick();
                    // This host invokes only CLIENT_POST. In the game, Architectury also fires
                    // CLIENT_PRE at the start of every client tick.
                    ClientTickEvent.CLIENT_POST.invoker().tick(mc);
                }
            }
            // Keys reach the mappings only in game; with a screen open they go to the screen ("press").
            case "key" -> {
                KeyMapping key = KeyMappingRegistry.MAPPINGS.stream()
                        .filter(k -> k.m_90860_().equals(a[1]) || k.m_90860_().endsWith("." + a[1])).findFirst().orElseThrow();
                if (mc.f_91080_ == null) key.press();
                ClientTickEvent.CLIENT_POST.invoker().tick(mc);
            }
            case "click" -> {
                mouse(a);
                mouseButton = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                screen().m_6375_(mouseX, mouseY, mouseButton);
            }
            case "drag" -> {
                int x = mouseX, y = mouseY;
                mouse(a);
                screen().m_7979_(mouseX, mouseY, mouseButton, mouseX - x, mouseY - y);
            }
            case "release" -> {
                mouse(a);
                screen().m_6348_(mouseX, mouseY, mouseButton);
            }
            case "scroll" -> {
                mouse(a);
                screen().m_6050_(mouseX, mouseY, Double.parseDouble(a[3]));
            }
            case "type" -> line.substring(5).chars().forEach(c -> screen().m_5534_((char) c, 0));
            case "press" -> screen().m_7933_(Integer.parseInt(a[1]), 0, 0);
            case "screen" -> System.out.println("[host] screen: " + (mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getName()));
            case "shot" -> {
                GuiGraphics g = new GuiGraphics(mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
                // Only the Post event is posted for each overlay, with partial tick 0, and no
                // vanilla overlay is drawn. Forge fires Pre and Post around each vanilla overlay
                // it actually renders.
                if (mc.f_91074_ != null) for (VanillaGuiOverlay o : VanillaGuiOverlay.values()) post(new RenderGuiOverlayEvent.Post(g, 0.0F, o.type()));
                if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, mouseX, mouseY, 0.0F);
                ImageIO.write(g.image(), "png", new File(a[1]));
                System.out.println("[host] saved " + a[1]);
            }
            // Forge's mod list Config button: the mod's factory, with the current screen as parent
            case "config" -> mc.m_91152_(ModLoadingContext.get().getExtension(ConfigScreenHandler.ConfigScreenFactory.class)
                    .orElseThrow().screenFunction().apply(mc, mc.f_91080_));
            default -> System.out.println("[host] unknown line: " + line);
        }
        return true;
    }

    private static void join(String name) {
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(),
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        if (server.m_6846_().m_11314_().isEmpty() && NetworkChannel.getClientPlayer() == null) {
            p.permissionLevel = 4;
            NetworkChannel.setClientPlayer(p);
            mc.f_91074_ = new LocalPlayer(name);
        }
        server.m_6846_().add(p);
        current = p;
        post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    private static void leave() {
        ServerPlayer p = player();
        post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.m_6846_().remove(p);
        if (NetworkChannel.getClientPlayer() == p) {
            NetworkChannel.setClientPlayer(null);
            mc.m_91152_(null);
            mc.f_91074_ = null;
        }
        current = server.m_6846_().m_11314_().isEmpty() ? null : server.m_6846_().m_11314_().get(0);
    }

    private static ServerPlayer player() {
        if (current == null) throw new IllegalStateException("no player: join <name> first");
        return current;
    }

    private static Screen screen() {
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen open");
        return mc.f_91080_;
    }

    /** "<item>[{Key:n,...}] [n]": number tags written as /give writes them, e.g. examplemod:battery{Energy:6000}. */
    private static ItemStack stack(String[] a) {
        String id = a[1].replaceFirst("\\{.*", "");
        ItemStack s = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)), a.length > 2 ? Integer.parseInt(a[2]) : 1);
        // Only whole numbers are read, each as a long, and a decimal keeps only its whole part. A
        // key inside a nested compound lands at the top level, so {F:1.5,a:{b:2}} gives F=1 and
        // b=2. /give's SNBT keeps the nesting, accepts strings and decimals, and makes an
        // unsuffixed whole number an int.
        Matcher m = Pattern.compile("(\\w+):(-?\\d+)").matcher(a[1].substring(id.length()));
        while (m.find()) s.m_41784_().m_128356_(m.group(1), Long.parseLong(m.group(2)));
        return s;
    }

    /** Puts the registry's object named id into the tag, as a data pack would. */
    private static <T> void tag(Registry<T> registry, String tag, String id) {
        registry.bindTag(new ResourceLocation(tag), registry.m_7745_(new ResourceLocation(id)));
    }

    private static ServerLevel level(String dimension) {
        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dimension)));
        if (level == null) throw new IllegalArgumentException("unknown dimension " + dimension);
        return level;
    }

    /** Puts the entity or block 2 blocks ahead of the current player's eyes (in its look direction), replacing the last one. */
    private static void look(String kind, ResourceLocation id) {
        unlook.run();
        Level level = player().m_9236_();
        Vec3 at = player().m_146892_().m_82549_(player().m_20154_().m_82490_(2.0));
        if (kind.equals("block")) {
            BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            level.blocks.put(pos, BuiltInRegistries.f_256975_.m_7745_(id).m_49966_());
            unlook = () -> level.blocks.remove(pos);
        } else {
            LivingEntity e = new LivingEntity(BuiltInRegistries.f_256780_.m_7745_(id), level);
            e.m_6034_(at.f_82479_, at.f_82480_ - 0.9, at.f_82481_);
            level.entities.add(e);
            unlook = () -> level.entities.remove(e);
        }
    }

    private static void mouse(String[] a) {
        mouseX = Integer.parseInt(a[1]);
        mouseY = Integer.parseInt(a[2]);
    }

    private static void post(Event event) {
        MinecraftForge.EVENT_BUS.post(event);
    }
}
