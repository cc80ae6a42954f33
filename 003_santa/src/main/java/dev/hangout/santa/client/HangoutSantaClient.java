/*
 * Sets up the client side of the mod at start-up: subsystem registrations, entity model layers and
 * renderers, block render layers, a Santa hat feature for vanilla mobs, and hooks that let common
 * code reach client-only screens and effects. onInitializeClient runs these steps once and
 * finishes with registerSpirit, which wires payload receivers, per-tick and world-render
 * callbacks, chunk and disconnect cleanup, and block entity renderers. Shared state lives in
 * static hooks on other classes, DenCompassItem.openScreen and SpiritDecorBlockEntity.clientTick,
 * which this class fills with client code.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.advent.OrnamentContent;
import dev.hangout.santa.client.advent.AdventScreen;
import dev.hangout.santa.client.aurora.AuroraSky;
import dev.hangout.santa.client.factory.FactoryClient;
import dev.hangout.santa.client.finale.FinaleClient;
import dev.hangout.santa.client.helpers.HelperRenderer;
import dev.hangout.santa.client.helpers.HelperScreen;
import dev.hangout.santa.client.letters.LettersClient;
import dev.hangout.santa.client.season.SeasonClient;
import dev.hangout.santa.client.story.StoryState;
import dev.hangout.santa.client.xmas.SantaHatLayer;
import dev.hangout.santa.client.xmas.XmasLeaves;
import dev.hangout.santa.client.yule.YuleClient;
import dev.hangout.santa.ember.EmberContent;
import dev.hangout.santa.ginger.GingerContent;
import dev.hangout.santa.northpole.DenCompassItem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1299;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5601;
import net.minecraft.class_5616;
import net.minecraft.class_6344;
import net.minecraft.class_7923;
import net.minecraft.class_953;

@Environment(EnvType.CLIENT)
public class HangoutSantaClient implements ClientModInitializer {

    /**
     * Model layer keys, each id paired with the "main" layer name; a renderer can only bake one
     * once its createBodyLayer factory has been registered below.
     */
    public static final class_5601 SANTA_LAYER = new class_5601(HangoutSanta.id("santa"), "main");
    public static final class_5601 ELF_LAYER = new class_5601(HangoutSanta.id("elf"), "main");
    public static final class_5601 REINDEER_LAYER = new class_5601(HangoutSanta.id("reindeer"), "main");
    public static final class_5601 MRS_CLAUS_LAYER = new class_5601(HangoutSanta.id("mrs_claus"), "main");
    public static final class_5601 SLEIGH_LAYER = new class_5601(HangoutSanta.id("sleigh"), "main");

    @Override
    public void onInitializeClient() {
        AuroraSky.register();
        FactoryClient.register();
        LettersClient.register();
        YuleClient.register();
        SeasonClient.register();

        // Every vanilla mob except the player gets a Santa hat layer
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, ctx) -> {
            // The check reads the namespace of the entity type's registry id, so types from any
            // other namespace, this mod's own included, get no hat; the player type is left out by
            // an identity comparison.
            if (class_7923.field_41177.method_10221(type).method_12836().equals("minecraft") && type != class_1299.field_6097) {
                helper.register(new SantaHatLayer<>(renderer));
            }
        });
        XmasLeaves.register();
        StoryState.register();
        HelperRenderer.register();
        HelperScreen.register();
        FinaleClient.register();
        AdventScreen.register();

        // Each layer key is bound to its model's createBodyLayer, which the matching renderer
        // bakes when it is constructed.
        EntityModelLayerRegistry.registerModelLayer(SANTA_LAYER, SantaModel::createBodyLayer);
        EntityModelLayerRegistry.registerModelLayer(SLEIGH_LAYER, SleighModel::createBodyLayer);
        EntityRendererRegistry.register(HangoutSanta.SANTA, SantaRenderer::new);
        EntityRendererRegistry.register(HangoutSanta.SLEIGH, SleighRenderer::new);
        // Presents, and cookies below, reuse the stock class_953 renderer instead of a custom
        // model.
        EntityRendererRegistry.register(HangoutSanta.PRESENT_ENTITY, class_953::new);
        EntityModelLayerRegistry.registerModelLayer(ELF_LAYER, ElfModel::createBodyLayer);
        EntityRendererRegistry.register(HangoutSanta.ELF, ElfRenderer::new);
        // All three elf types share ElfRenderer, so each picks its texture from isAngry the same
        // way.
        EntityRendererRegistry.register(HangoutSanta.WORKER_ELF, ElfRenderer::new);
        EntityRendererRegistry.register(HangoutSanta.SHOP_ELF, ElfRenderer::new);
        EntityModelLayerRegistry.registerModelLayer(MRS_CLAUS_LAYER, MrsClausModel::createBodyLayer);
        EntityRendererRegistry.register(HangoutSanta.MRS_CLAUS, MrsClausRenderer::new);
        EntityRendererRegistry.register(HangoutSanta.COOKIE_ENTITY, class_953::new);
        EntityModelLayerRegistry.registerModelLayer(REINDEER_LAYER, ReindeerModel::createBodyLayer);
        EntityRendererRegistry.register(HangoutSanta.REINDEER, ReindeerRenderer::new);
        // Shared consumer that puts a block in the cutout layer method_23581; it is applied to the
        // decor, prop and North Pole cutout lists.
        java.util.function.Consumer<class_2248> cut = b -> BlockRenderLayerMap.INSTANCE.putBlock(b, class_1921.method_23581());
        HangoutSanta.DECOR.forEach(cut);
        HangoutSanta.PROPS.forEach(cut);
        HangoutSanta.NP_CUTOUT.forEach(cut);
        // North Pole translucent blocks get method_23583 instead, the same layer the gumdrops and
        // portal use below.
        HangoutSanta.NP_TRANSLUCENT.forEach(b -> BlockRenderLayerMap.INSTANCE.putBlock(b, class_1921.method_23583()));
        BlockRenderLayerMap.INSTANCE.putBlock(HangoutSanta.GIANT_GIFT_BOW, class_1921.method_23581());
        // Both leaf blocks use method_23579, a different cutout layer from the other cutout blocks
        // here.
        BlockRenderLayerMap.INSTANCE.putBlock(HangoutSanta.FESTIVE_LEAVES, class_1921.method_23579());
        BlockRenderLayerMap.INSTANCE.putBlock(EmberContent.EMBER_BELL, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(OrnamentContent.ORNAMENT, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(HangoutSanta.FROSTED_LEAVES, class_1921.method_23579());
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(),
                HangoutSanta.GUMDROP_RED, HangoutSanta.GUMDROP_GREEN,
                HangoutSanta.GUMDROP_PURPLE, HangoutSanta.GUMDROP_ORANGE,
                GingerContent.GUMDROP_YELLOW, HangoutSanta.NORTH_POLE_PORTAL);
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23581(),
                HangoutSanta.GIFT_RED, HangoutSanta.GIFT_GREEN,
                HangoutSanta.GIFT_BLUE, HangoutSanta.GIFT_GOLD,
                HangoutSanta.WOODEN_CHAIR, HangoutSanta.ARMCHAIR, HangoutSanta.PORTAL_FRAME);
        EntityRendererRegistry.register(HangoutSanta.SEAT, class_6344::new);
        // Fills a static hook so DenCompassItem can open the tablet screen by running it; before
        // this line the hook holds whatever DenCompassItem set.
        DenCompassItem.openScreen = () -> class_310.method_1551().method_1507(new TabletScreen());
        HudRenderCallback.EVENT.register(TabletHud::render);
        // Runs last, after every renderer and layer above is registered.
        registerSpirit();
    }

    /** Toy train particles; a recent poke makes it whistle with more of them. */
    private static void decorTick(dev.hangout.santa.decor.SpiritDecorBlockEntity be) {
        // Only toy trains that are in a level emit; any other kind, or a block entity with no
        // level yet, returns at once.
        if (be.kind() != dev.hangout.santa.decor.SpiritDecorBlock.Kind.TOY_TRAIN || be.method_10997() == null) return;
        class_1937 level = be.method_10997();
        class_2338 p = be.method_11016();
        float lvl = dev.hangout.santa.client.decor.SpiritDecorRenderer.spiritAt(p);
        // Whistling lasts 16 ticks from the last poke: poked at game time 1000, it whistles
        // through 1015 and stops at 1016.
        boolean whistle = level.method_8510() - be.poked < 16;
        // Below 0.6 spirit a train stays silent unless it is whistling.
        if (lvl < 0.6f && !whistle) return;
        // Higher spirit emits more often
        if (!whistle && level.method_8510() % (lvl > 1.5f ? 3 : 7) != 0) return;
        float ph = be.phase, r = be.radius;
        // The puff sits on a circle of radius r at angle ph around the block centre plus offsets,
        // then moves 0.45 along (-sin ph, cos ph), at right angles to the radius; at ph = 0 that
        // gives centre + offsetX + r on x and centre + offsetZ + 0.45 on z.
        double x = p.method_10263() + 0.5 + be.offsetX + class_3532.method_15362(ph) * r
                - class_3532.method_15374(ph) * 0.45;
        double z = p.method_10260() + 0.5 + be.offsetZ + class_3532.method_15374(ph) * r
                + class_3532.method_15362(ph) * 0.45;
        // 1.1 blocks above the block's base, plus offsetY.
        double y = p.method_10264() + be.offsetY + 1.1;
        // Three particles per tick while whistling, one otherwise; each drifts sideways by at most
        // 0.01 either way and rises at 0.08 when whistling or 0.04 otherwise.
        for (int i = 0; i < (whistle ? 3 : 1); i++) {
            level.method_8406(net.minecraft.class_2398.field_46911, x, y, z,
                    (level.field_9229.method_43058() - 0.5) * 0.02,
                    0.04 + (whistle ? 0.04 : 0.0),
                    (level.field_9229.method_43058() - 0.5) * 0.02);
        }
    }

    /**
     * Wires the spirit, cinematic and decor client side; called once, at the end of
     * onInitializeClient.
     */
    private static void registerSpirit() {
        EntityRendererRegistry.register(HangoutSanta.JOLLY_SANTA, HostModels::jollySanta);
        EntityRendererRegistry.register(HangoutSanta.KIND_MRS_CLAUS, HostModels::kindMrsClaus);
        // Each payload type gets one global receiver that passes the decoded payload to its client
        // handler.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                dev.hangout.santa.spirit.SpiritNet.SpiritPayload.TYPE,
                (p, ctx) -> dev.hangout.santa.client.spirit.SpiritClient.onPayload(p));
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                dev.hangout.santa.spirit.SpiritNet.CinePayload.TYPE,
                (p, ctx) -> dev.hangout.santa.client.cine.CineClient.start(p));
        // Dialogue payloads replace the current screen with a HostDialogueScreen for the sent
        // entity id and speaker.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                dev.hangout.santa.spirit.SpiritNet.DialoguePayload.TYPE,
                (p, ctx) -> net.minecraft.class_310.method_1551().method_1507(
                        new dev.hangout.santa.client.HostDialogueScreen(p.entityId(), p.who())));
        // At the end of every client tick these updaters run in this fixed order.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            dev.hangout.santa.client.cine.CineClient.tick(mc);
            dev.hangout.santa.client.spirit.SpiritClient.tick(mc);
            dev.hangout.santa.client.spirit.LightGlows.tick(mc);
            dev.hangout.santa.client.cine.Autopilot.tick(mc);
            dev.hangout.santa.client.cine.CineSound.tick();
            dev.hangout.santa.client.xmas.Merry.tick(mc);
        });
        // Checked once at start-up, so enabling capture later does not add the chat listener.
        if (dev.hangout.santa.client.cine.FrameCapture.enabled()) {
            net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents.GAME
                    .register((msg, overlay) -> {
                        String t = msg.getString();
                        // Only game messages starting with "[npshot] " trigger a shot;
                        // substring(9) drops that nine-character prefix, so "[npshot] tree "
                        // becomes the name "shot_tree".
                        if (!t.startsWith("[npshot] ")) return;
                        // Hide the HUD before capturing the shot
                        net.minecraft.class_310.method_1551().field_1690
                                .field_1842 = true;
                        dev.hangout.santa.client.cine.FrameCapture.begin(
                                "shot_" + t.substring(9).trim(), 0, true, 0.5);
                    });
        }
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_TRANSLUCENT
                .register(ctx -> {
                    // A fresh matrix stack per frame; glows, lights and the cinematic all draw
                    // into the client's entity vertex consumers, placed relative to the camera
                    // position.
                    var mc = net.minecraft.class_310.method_1551();
                    var ps = new net.minecraft.class_4587();
                    dev.hangout.santa.client.decor.GlowQueue.flush(ps,
                            mc.method_22940().method_23000(), ctx.camera().method_19326());
                    dev.hangout.santa.client.spirit.LightGlows.render(ps,
                            mc.method_22940().method_23000(), ctx.camera().method_19326());
                    // Cinematic world drawing happens only while CineClient reports it is active.
                    if (dev.hangout.santa.client.cine.CineClient.active()) {
                        dev.hangout.santa.client.cine.CineClient.renderWorld(ps,
                                mc.method_22940().method_23000(), ctx.camera().method_19326());
                    }
                });
        // LightGlows is told about every chunk the client loads and unloads.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents.CHUNK_LOAD
                .register(dev.hangout.santa.client.spirit.LightGlows::onChunkLoad);
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents.CHUNK_UNLOAD
                .register(dev.hangout.santa.client.spirit.LightGlows::onChunkUnload);
        // Leaving a server clears glows and stops any cinematic, so neither carries into the next
        // world.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.DISCONNECT
                .register((h, mc) -> {
                    dev.hangout.santa.client.spirit.LightGlows.clear();
                    dev.hangout.santa.client.cine.CineClient.stop();
                });
        // Block entity renderers for the decor, grand door, achievement board and holo table block
        // entities.
        class_5616.method_32144(HangoutSanta.SPIRIT_DECOR_ENTITY,
                dev.hangout.santa.client.decor.SpiritDecorRenderer::new);
        class_5616.method_32144(HangoutSanta.GRAND_DOOR_ENTITY,
                dev.hangout.santa.client.northpole.GrandDoorRenderer::new);
        class_5616.method_32144(HangoutSanta.ACHIEVEMENT_BOARD_ENTITY,
                dev.hangout.santa.client.crew.AchievementBoardRenderer::new);
        class_5616.method_32144(HangoutSanta.HOLO_TABLE_ENTITY,
                dev.hangout.santa.client.crew.HoloTableRenderer::new);
        // Set last, so client ticks of spirit decor reach decorTick only after everything above is
        // registered.
        dev.hangout.santa.decor.SpiritDecorBlockEntity.clientTick = HangoutSantaClient::decorTick;
    }
}
