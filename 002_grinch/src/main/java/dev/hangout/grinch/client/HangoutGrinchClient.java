/*
 * Sets up the mod's client side at startup: onInitializeClient, with registerKrampus, registers
 * model layers, entity and block entity renderers, block render layers, receivers for server
 * payloads, end-of-tick hooks and world-render hooks, handing each to a client class that keeps
 * its own state. CinematicDirector, TelescopeDirector, WhoArrivalDirector and KrampusCine are each
 * wired the same way: a payload starts them, an END_CLIENT_TICK hook advances them, and an
 * AFTER_ENTITIES hook draws them only while their active() returns true. When FrameCapture is
 * enabled, chat lines with bracketed prefixes are kept out of chat and passed to onCue, which sets
 * the HUD flag, camera, keys and captures. The static holdUse is shared between onCue, which sets
 * it, and a tick hook that counts it down. The /grinchcam commands are registered only under the
 * capture flag or the hangoutgrinch.dev system property.
 */
package dev.hangout.grinch.client;

import dev.hangout.santa.client.cine.FrameCapture;
import com.mojang.brigadier.arguments.FloatArgumentType;

import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.GrinchlingEntity;
import dev.hangout.grinch.HangoutGrinch;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_433;
import net.minecraft.class_5601;
import net.minecraft.class_5616;
import net.minecraft.class_6344;
import net.minecraft.class_927;
import net.minecraft.class_953;

/** Client-only entry point. Registers the entity and block entity renderers, their model layers and the client hooks. */
@Environment(EnvType.CLIENT)
public class HangoutGrinchClient implements ClientModInitializer {

    /**
     * Both the Grinch and the reformed Grinch renderers bake their models from this one layer, so
     * a change to its shape shows on both.
     */
    static final class_5601 GRINCH_LAYER =
            new class_5601(HangoutGrinch.id("grinch"), "main");
    /**
     * Used only by the Grinchling renderer and its model.
     */
    static final class_5601 GRINCHLING_LAYER =
            new class_5601(HangoutGrinch.id("grinchling"), "main");

    /**
     * Indexed by mood. Moods 0 to 2 pick their entry directly, and mood 3 switches from index 1 to
     * index 2 over time, so the array order has to stay sneer, angry, redeemed.
     */
    private static final class_2960[] FACES = {
            HangoutGrinch.id("textures/entity/grinch_sneer.png"),
            HangoutGrinch.id("textures/entity/grinch_angry.png"),
            HangoutGrinch.id("textures/entity/grinch_redeemed.png")
    };

    /**
     * Every reformed Grinch uses this one texture, whatever its state.
     */
    private static final class_2960 SANTA_SUIT =
            HangoutGrinch.id("textures/entity/grinch_santa.png");

    /**
     * Each registration here only stores a factory or a callback, which Fabric invokes later.
     * Model layers are registered before the renderers whose factories read them through
     * ctx.method_32167.
     */
    @Override
    public void onInitializeClient() {
        // Models + renderers.
        EntityModelLayerRegistry.registerModelLayer(GRINCH_LAYER, GrinchModel::createBodyLayer);
        EntityModelLayerRegistry.registerModelLayer(GRINCHLING_LAYER, GrinchlingModel::createBodyLayer);

        EntityRendererRegistry.register(HangoutGrinch.GRINCH, ctx ->
                (class_927<dev.hangout.grinch.GrinchEntity, GrinchModel>) new class_927<dev.hangout.grinch.GrinchEntity, GrinchModel>(
                        ctx, new GrinchModel(ctx.method_32167(GRINCH_LAYER)), 0.7F) {
                    @Override
                    public class_2960 method_3931(dev.hangout.grinch.GrinchEntity e) {
                        // The mood is read on every call, so the face switches in the frame where
                        // reformSeconds crosses 5.3. For example, 2.0 seconds gives FACES[1] and
                        // 6.0 seconds gives FACES[2].
                        if (e.getMood() == 3) {
                            // Reforming: the angry face first, the redeemed face after 5.3 seconds.
                            return GrinchPoses.reformSeconds(e) < 5.3f
                                    ? FACES[1] : FACES[2];
                        }
                        // Clamping keeps the index inside the array, so an unexpected mood cannot
                        // throw here. For example, mood -1 gives FACES[0] and mood 7 gives
                        // FACES[2].
                        return FACES[Math.max(0, Math.min(2, e.getMood()))];
                    }
                });

        // The reformed Grinch: the Grinch model layer in the Santa suit texture.
        EntityRendererRegistry.register(HangoutGrinch.REFORMED_GRINCH, ctx ->
                (class_927<dev.hangout.grinch.ReformedGrinchEntity,
                        dev.hangout.grinch.client.ReformedGrinchModel>) new class_927<
                        dev.hangout.grinch.ReformedGrinchEntity,
                        dev.hangout.grinch.client.ReformedGrinchModel>(ctx,
                        new dev.hangout.grinch.client.ReformedGrinchModel(
                                ctx.method_32167(GRINCH_LAYER)), 0.7F) {
                    @Override
                    public class_2960 method_3931(dev.hangout.grinch.ReformedGrinchEntity e) {
                        // Unlike the Grinch renderer, the texture never depends on the entity,
                        // although the model comes from the same GRINCH_LAYER.
                        return SANTA_SUIT;
                    }
                });

        EntityRendererRegistry.register(HangoutGrinch.GRINCHLING, ctx ->
                (class_927<GrinchlingEntity, GrinchlingModel>) new class_927<GrinchlingEntity, GrinchlingModel>(
                        ctx, new GrinchlingModel(ctx.method_32167(GRINCHLING_LAYER)), 0.35F) {
                    @Override
                    public class_2960 method_3931(GrinchlingEntity e) {
                        // HangoutGrinch.id is called each time a texture is asked for, instead of
                        // being held in a field the way FACES and SANTA_SUIT are.
                        return HangoutGrinch.id("textures/entity/grinchling.png");
                    }
                });

        // The coal lump: a flat item sprite.
        EntityRendererRegistry.register(HangoutGrinch.COAL_LUMP, class_953::new);

        // Cutout blocks: the hatch, the telescope, the Who-Ville tree, the present and the two doors.
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23581(),
                HangoutGrinch.SECRET_HATCH, HangoutGrinch.TELESCOPE,
                HangoutGrinch.WHOVILLE_TREE,
                HangoutGrinch.TREE_PRESENT,
                dev.hangout.grinch.krampus.KrampusContent.KRAMPUS_DOOR,
                dev.hangout.grinch.krampus.KrampusContent.NORTH_POLE_DOOR);

        // The tree and present block entity renderers.
        class_5616.method_32144(HangoutGrinch.TREE_ENTITY, GrinchTreeRenderer::new);
        // Present block entities get their own renderer, alongside TREE_PRESENT's cutout render
        // layer set above.
        class_5616.method_32144(HangoutGrinch.PRESENT_ENTITY, TreePresentRenderer::new);

        // Cinematics started by the server.
        ClientPlayNetworking.registerGlobalReceiver(GrinchNet.CinematicPayload.TYPE,
                (payload, context) -> dev.hangout.grinch.client.CinematicDirector.start(payload));

        // Max.
        EntityModelLayerRegistry.registerModelLayer(dev.hangout.grinch.client.whoville.MaxRenderer.LAYER,
                dev.hangout.grinch.client.MaxModel::createBodyLayer);
        // MaxRenderer.LAYER has to be registered, as it is just above, before this renderer builds
        // its model.
        EntityRendererRegistry.register(HangoutGrinch.MAX,
                dev.hangout.grinch.client.whoville.MaxRenderer::new);
        // The chair seat is invisible.
        EntityRendererRegistry.register(HangoutGrinch.CHAIR_SEAT, class_6344::new);

        // Clear-sky rendering.
        dev.hangout.grinch.client.ClearSky.register();

        // The telescope renderer.
        class_5616.method_32144(HangoutGrinch.TELESCOPE_ENTITY,
                dev.hangout.grinch.client.whoville.TelescopeRenderer::new);
        // And the Who-Ville portal.
        class_5616.method_32144(HangoutGrinch.WHOVILLE_PORTAL_ENTITY,
                dev.hangout.grinch.client.whoville.WhovillePortalRenderer::new);
        // The telescope's glow follows the client-side progress.
        dev.hangout.grinch.TelescopeBlock.glowing =
                dev.hangout.grinch.client.whoville.ClientProgress::telescopeGlows;
        // The flags replace the client-side progress. TelescopeBlock.glowing reads that progress
        // through ClientProgress.telescopeGlows, so the telescope's glow only changes after one of
        // these packets arrives.
        ClientPlayNetworking.registerGlobalReceiver(GrinchNet.ProgressPayload.TYPE,
                (payload, context) -> dev.hangout.grinch.client.whoville.ClientProgress.set(
                        payload.flags()));
        // Starting the telescope view only records it. The tick hook below and the AFTER_ENTITIES
        // hook further down then run it until it ends or a KickPayload arrives.
        ClientPlayNetworking.registerGlobalReceiver(GrinchNet.TelescopePayload.TYPE,
                (payload, context) -> dev.hangout.grinch.client.whoville.TelescopeDirector.start(payload));
        // The server can kick the player out of the telescope view.
        ClientPlayNetworking.registerGlobalReceiver(GrinchNet.KickPayload.TYPE,
                (payload, context) -> dev.hangout.grinch.client.whoville.TelescopeDirector.kick(payload));
        // Advances the telescope view at the end of each client tick. Its rendering is left to the
        // world-render hook that follows.
        ClientTickEvents.END_CLIENT_TICK.register(
                dev.hangout.grinch.client.whoville.TelescopeDirector::tick);
        // Progress is per world: reset it on disconnect.
        ClientPlayConnectionEvents.DISCONNECT.register((h, mc) ->
                dev.hangout.grinch.client.whoville.ClientProgress.reset());

        // The telescope view's own world rendering.
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            // The hook returns at once when no telescope view is running, so its cost on ordinary
            // frames is a single check.
            if (!dev.hangout.grinch.client.whoville.TelescopeDirector.active()) return;
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            // A fresh matrix stack is made every frame and the camera position is passed on its
            // own, so the director places its geometry relative to the camera.
            dev.hangout.grinch.client.whoville.TelescopeDirector.renderWorld(
                    new net.minecraft.class_4587(),
                    mc.method_22940().method_23000(), context.camera().method_19326());
        });

        // Gift tags: open the tags screen.
        ClientPlayNetworking.registerGlobalReceiver(GrinchNet.GiftTagsPayload.TYPE,
                (payload, context) -> net.minecraft.class_310.method_1551().method_1507(
                        new dev.hangout.grinch.client.GiftTagsScreen(payload)));

        // Grinch scripts: graphical dialogue.
        ClientPlayNetworking.registerGlobalReceiver(GrinchNet.DialoguePayload.TYPE,
                (payload, context) -> net.minecraft.class_310.method_1551().method_1507(
                        new dev.hangout.grinch.client.DialogueScreen(payload.entityId())));

        // One cinematic tick: director → autopilot → sound.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // All three steps share one hook so their order is fixed. Autopilot and CineSound
            // therefore see the director's state from the same tick.
            dev.hangout.grinch.client.CinematicDirector.tick(mc);
            dev.hangout.grinch.client.Autopilot.tick(mc);
            dev.hangout.grinch.client.CineSound.tick();
        });
        // This mirrors the telescope hook: it draws only while a cinematic is active, using a new
        // matrix stack and the camera position.
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            if (!dev.hangout.grinch.client.CinematicDirector.active()) return;
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            dev.hangout.grinch.client.CinematicDirector.renderWorld(
                    new net.minecraft.class_4587(),
                    mc.method_22940().method_23000(), context.camera().method_19326());
        });

        // Who-Ville decor renderer.
        class_5616.method_32144(HangoutGrinch.WHO_DECOR_ENTITY,
                dev.hangout.grinch.client.whoville.WhoDecorRenderer::new);

        // Krampus: the portal renderer, then the rest of the Krampus content.
        class_5616.method_32144(
                dev.hangout.grinch.krampus.KrampusContent.KRAMPUS_PORTAL_ENTITY,
                dev.hangout.grinch.client.krampus.KrampusPortalRenderer::new);
        // Called here, so every Krampus hook registered inside it comes before the
        // AFTER_TRANSLUCENT hook below. Within that stage the Krampus extras and the blizzard are
        // therefore drawn before the glow queue and the globe.
        registerKrampus();
        // Client-side tick for the Who-Ville decor blocks.
        dev.hangout.grinch.whoville.WhoDecorBlockEntity.clientTick =
                dev.hangout.grinch.client.whoville.WhoVilleClient::decorTick;
        // Queued glows and the globe are drawn after the translucent stage.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> {
            // This hook has no active check, so it runs on every frame.
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            // The glow queue is flushed before the globe is drawn, and each gets its own new
            // matrix stack.
            dev.hangout.grinch.client.GlowQueue.flush(new net.minecraft.class_4587(),
                    mc.method_22940().method_23000(), context.camera().method_19326());
            dev.hangout.grinch.client.whoville.WhoVilleClient.renderGlobe(
                    new net.minecraft.class_4587(),
                    mc.method_22940().method_23000(), context.camera().method_19326());
        });

        // Who-Ville and climbing client ticks.
        ClientTickEvents.END_CLIENT_TICK.register(
                dev.hangout.grinch.client.whoville.WhoVilleClient::tick);
        // The Who-Ville tick and the climbing tick are separate hooks and run in the order they
        // are registered.
        ClientTickEvents.END_CLIENT_TICK.register(
                dev.hangout.grinch.client.ClimbingClient::tick);

        // The wind-up soldier and the giant shadow.
        dev.hangout.grinch.client.sack.WindupSoldierRenderer.register();
        // These two renderer classes do their own registration, so nothing else in this file
        // refers to them.
        dev.hangout.grinch.client.edge.GiantShadowRenderer.register();
        // Memory client tick.
        ClientTickEvents.END_CLIENT_TICK.register(
                dev.hangout.grinch.client.memory.MemoryClient::tick);

        // Keep the frame's frustum for Who-Ville rendering.
        WorldRenderEvents.AFTER_SETUP.register(
                c -> dev.hangout.grinch.client.whoville.WhoVilleClient.frustum = c.frustum());

        // Stomps sent by the server.
        ClientPlayNetworking.registerGlobalReceiver(GrinchNet.StompPayload.TYPE,
                (payload, context) ->
                        dev.hangout.grinch.client.whoville.WhoVilleClient.stomp(payload));

        // The arrival sequence.
        ClientPlayNetworking.registerGlobalReceiver(GrinchNet.ArrivalPayload.TYPE,
                (payload, context) ->
                        dev.hangout.grinch.client.whoville.WhoArrivalDirector.start(payload));
        // The arrival sequence follows the same start, tick and render pattern as the other
        // directors. The payload receiver just above starts it.
        ClientTickEvents.END_CLIENT_TICK.register(
                dev.hangout.grinch.client.whoville.WhoArrivalDirector::tick);
        // The arrival sequence is drawn only while WhoArrivalDirector.active() is true.
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            if (!dev.hangout.grinch.client.whoville.WhoArrivalDirector.active()) return;
            dev.hangout.grinch.client.whoville.WhoArrivalDirector.renderWorld(
                    new net.minecraft.class_4587(),
                    net.minecraft.class_310.method_1551().method_22940().method_23000(),
                    context.camera().method_19326());
        });

        // Everything in this block exists only while frame capture is enabled. Without it, cue
        // lines reach chat as plain text and onCue is never called.
        if (FrameCapture.enabled()) {
            // Close the pause menu so capture keeps running.
            ClientTickEvents.END_CLIENT_TICK.register(mc -> {
                // Checked at the end of every tick, so the pause screen is closed within one tick
                // of opening and capture keeps running.
                if (mc.field_1755 instanceof class_433) mc.method_1507(null);
            });
            // Release the held use key once the countdown runs out.
            ClientTickEvents.END_CLIENT_TICK.register(mc -> {
                // This works together with the [khold] cue. For example, holdUse 3 counts down to
                // 2, then 1, then 0, and the use key is released on the third tick. With holdUse
                // at 0 the key is never touched.
                if (holdUse > 0 && --holdUse == 0) {
                    // This key is the same use key that [khold] pressed in onCue.
                    mc.field_1690.field_1904.method_23481(false);
                }
            });
            // Cue lines from the server are handled here and never shown in chat.
            ClientReceiveMessageEvents.ALLOW_GAME.register((msg, overlay) -> {
                // getString flattens the message to plain text, so only the literal prefix is
                // matched.
                String m = msg.getString();
                // Most prefixes need a trailing space, but [kuse] and [katk] match without one.
                // Returning false keeps the line out of chat once onCue has handled it.
                if (m.startsWith("[krec] ") || m.startsWith("[kcam] ") || m.startsWith("[kfps] ")
                        || m.startsWith("[kwatch] ") || m.startsWith("[kfly] ") || m.startsWith("[kbright] ")
                        || m.startsWith("[whoshot] ") || m.startsWith("[kuse]") || m.startsWith("[katk]")
                        || m.startsWith("[khold] ") || m.startsWith("[kcmd] ")) { onCue(m); return false; }
                // Any other game message passes through to chat unchanged.
                return true;
            });
        }
        // Every frame feeds the fps meter.
        WorldRenderEvents.END.register(context -> FpsMeter.frame());

        // Development commands, only under the capture flag or the hangoutgrinch.dev property.
        if (FrameCapture.enabled() || Boolean.getBoolean("hangoutgrinch.dev")) {
            // These commands are registered once, at startup. Setting the system property later
            // has no effect.
            registerDevCommands();
        }
    }

    /** Krampus content: renderers, dimension rendering and client hooks. */
    private static void registerKrampus() {
        Class<dev.hangout.grinch.krampus.KrampusContent> K = dev.hangout.grinch.krampus.KrampusContent.class;
        // Krampus himself.
        net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry.registerModelLayer(
                dev.hangout.grinch.client.krampus.KrampusRenderer.LAYER,
                dev.hangout.grinch.client.krampus.KrampusModel::createBodyLayer);
        // Krampus's model comes from KrampusRenderer.LAYER, registered just above.
        net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry.register(
                dev.hangout.grinch.krampus.KrampusContent.KRAMPUS,
                dev.hangout.grinch.client.krampus.KrampusRenderer::new);
        // The staff, the globe and the trap.
        net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry.register(
                dev.hangout.grinch.krampus.KrampusContent.STAFF_ENTITY,
                dev.hangout.grinch.client.krampus.StaffRenderer::new);
        // Globe entities get their own renderer, separate from the translucent globe blocks set
        // further down.
        net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry.register(
                dev.hangout.grinch.krampus.KrampusContent.GLOBE_ENTITY,
                dev.hangout.grinch.client.krampus.GlobeRenderer::new);
        // The trap entity's renderer finishes the three that the comment above names.
        net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry.register(
                dev.hangout.grinch.krampus.KrampusContent.TRAP_ENTITY,
                dev.hangout.grinch.client.krampus.TrapRenderer::new);
        // Street decor; every streetlight registers itself as a light.
        class_5616.method_32144(
                dev.hangout.grinch.krampus.KrampusContent.STREET_DECOR_ENTITY,
                dev.hangout.grinch.client.krampus.StreetDecorRenderer::new);
        // The block entity class holds this hook in a static field. Only STREETLIGHT kinds are
        // handed to KrampusLights.register; every other kind does nothing here.
        dev.hangout.grinch.krampus.StreetDecorBlockEntity.clientTick = be -> {
            if (be.kind() == dev.hangout.grinch.krampus.StreetDecorBlock.Kind.STREETLIGHT)
                dev.hangout.grinch.client.krampus.KrampusLights.register(be);
        };
        // Krampus client tick.
        ClientTickEvents.END_CLIENT_TICK.register(
                dev.hangout.grinch.client.krampus.KrampusClient::tick);
        // The Krampus realm draws its own sky.
        DimensionRenderingRegistry.registerSkyRenderer(
                dev.hangout.grinch.krampus.KrampusRealm.LEVEL,
                dev.hangout.grinch.client.krampus.KrampusClient::renderSky);
        // No weather and no clouds.
        DimensionRenderingRegistry.registerWeatherRenderer(
                dev.hangout.grinch.krampus.KrampusRealm.LEVEL, ctx -> {});
        // Each empty lambda is registered as the renderer and draws nothing, so this dimension
        // shows no weather and no clouds.
        DimensionRenderingRegistry.registerCloudRenderer(
                dev.hangout.grinch.krampus.KrampusRealm.LEVEL, ctx -> {});
        // The lair: no sky, no clouds, no weather.
        DimensionRenderingRegistry.registerSkyRenderer(
                dev.hangout.grinch.krampus.lair.KrampusLair.LEVEL, ctx -> {});
        // The lair gets the same empty treatment for clouds as the realm, and additionally an
        // empty sky.
        DimensionRenderingRegistry.registerCloudRenderer(
                dev.hangout.grinch.krampus.lair.KrampusLair.LEVEL, ctx -> {});
        // An empty weather renderer for the lair, matching the realm's.
        DimensionRenderingRegistry.registerWeatherRenderer(
                dev.hangout.grinch.krampus.lair.KrampusLair.LEVEL, ctx -> {});
        // The globes render translucent.
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlocks(
                net.minecraft.class_1921.method_23583(),
                dev.hangout.grinch.krampus.KrampusContent.SHELF_GLOBE,
                dev.hangout.grinch.krampus.KrampusContent.SHELF_GLOBE_BROKEN,
                dev.hangout.grinch.krampus.KrampusContent.FAMILY_GLOBE,
                dev.hangout.grinch.krampus.KrampusContent.STREET_BLOCKS.get(
                        "krampus_own_globe"));
        // Snow inside the lair.
        ClientTickEvents.END_CLIENT_TICK.register(
                dev.hangout.grinch.client.krampus.LairProps::snowInside);
        // No active check: renderExtras runs on every frame after the translucent stage, in every
        // dimension.
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_TRANSLUCENT
                .register(context -> {
                    net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
                    // The last argument comes from context.tickCounter().method_60637(false), the
                    // same value that the blizzard hook passes.
                    dev.hangout.grinch.client.krampus.KrampusClient.renderExtras(
                            new net.minecraft.class_4587(),
                            mc.method_22940().method_23000(), context.camera().method_19326(),
                            context.tickCounter().method_60637(false));
                });
        // The blizzard.
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_TRANSLUCENT
                .register(context -> {
                    net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
                    // Registered after the extras hook in the same stage, so the blizzard is drawn
                    // after them on each frame.
                    dev.hangout.grinch.client.krampus.KrampusClient.renderBlizzard(
                            new net.minecraft.class_4587(),
                            mc.method_22940().method_23000(), context.camera().method_19326(),
                            context.tickCounter().method_60637(false));
                });
        // Effects sent by the server.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                dev.hangout.grinch.krampus.KrampusNet.FxPayload.TYPE,
                (payload, context) -> dev.hangout.grinch.client.krampus.KrampusFx.on(payload));
        // The Krampus cinematic, run client-side.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                dev.hangout.grinch.krampus.KrampusNet.CinePayload.TYPE,
                (payload, context) -> dev.hangout.grinch.client.krampus.KrampusCine.start(payload));
        // Advances the Krampus cinematic each tick after it is started by CinePayload.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK
                .register(dev.hangout.grinch.client.krampus.KrampusCine::tick);
        // Like the other cinematic renderers, this one draws only while KrampusCine.active() is
        // true.
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_ENTITIES
                .register(context -> {
                    if (!dev.hangout.grinch.client.krampus.KrampusCine.active()) return;
                    net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
                    dev.hangout.grinch.client.krampus.KrampusCine.renderWorld(
                            new net.minecraft.class_4587(),
                            mc.method_22940().method_23000(), context.camera().method_19326());
                });
    }

    // ──────────── capture cues ────────────

    private static int holdUse; // ticks left before the held use key is released

    /** Handles one capture cue received as a chat line. */
    private static void onCue(String t) {
        // The cue is "[krec] <name> <seconds>". For example, "[krec] intro 12.5" begins a capture
        // named "rec_intro" at the current game time with length 12.5.
        if (t.startsWith("[krec] ")) {
            String[] parts = t.substring(7).trim().split(" ");
            net.minecraft.class_310 mc0 = net.minecraft.class_310.method_1551();
            mc0.field_1690.field_1842 = false; // HUD shown
            // The HUD flag is set even when there is no world, but recording only begins when
            // there is one.
            if (mc0.field_1687 != null) {
                // Recording starts at the current game time, for the given length.
                FrameCapture.begin("rec_" + parts[0], mc0.field_1687.method_8510(), false,
                        Double.parseDouble(parts[1]));
            }
            return;
        }
        // The text after the prefix goes to FpsMeter.start unchanged, and FpsMeter.frame is fed on
        // every frame by the END hook.
        if (t.startsWith("[kfps] ")) {
            FpsMeter.start(t.substring(7).trim());
            return;
        }
        if (t.startsWith("[kfly] ")) {
            // Ten numbers: the first nine go to f[0..8], the tenth to f[10]; f[9] holds the
            // starting game time. Anything shorter stops the flight. The HUD is hidden while flying.
            String[] parts = t.substring(7).trim().split(" ");
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            // With no world the start time cannot be read, so the flight is cleared in the same
            // way as a short cue.
            if (parts.length < 10 || mc.field_1687 == null) {
                dev.hangout.grinch.client.krampus.KrampusCine.fly = null;
                mc.field_1690.field_1842 = false;
                return;
            }
            double[] f = new double[11];
            // For example, "[kfly] 1 2 3 4 5 6 7 8 9 40" puts 1 to 9 in f[0..8] and 40 in f[10].
            // Any words after the tenth are ignored.
            for (int i = 0; i < 10; i++) f[i < 9 ? i : 10] = Double.parseDouble(parts[i]);
            // f[9] holds the game time at which the cue arrived.
            f[9] = mc.field_1687.method_8510();
            dev.hangout.grinch.client.krampus.KrampusCine.fly = f;
            mc.field_1690.field_1842 = true;
            return;
        }
        // Only the text's ending is checked: "[kbright] on" turns inspection on, and "[kbright]
        // off" or any other ending turns it off.
        if (t.startsWith("[kbright] ")) {
            // Inspection brightness on or off.
            dev.hangout.grinch.client.krampus.KrampusClient.inspect = t.endsWith("on");
            return;
        }
        if (t.startsWith("[kwatch] ")) {
            // <x> <y> <z> sets a point to watch from; fewer than three values clears it.
            String[] parts = t.substring(9).trim().split(" ");
            // For example, "[kwatch] 10 64 -3" watches from (10, 64, -3), while "[kwatch]" alone
            // clears it. Values beyond the third are ignored.
            dev.hangout.grinch.client.krampus.KrampusCine.watchFrom = parts.length < 3 ? null
                    : new net.minecraft.class_243(Double.parseDouble(parts[0]),
                    Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
            // The HUD is hidden only while a watch point is set.
            net.minecraft.class_310.method_1551().field_1690.field_1842 = parts.length >= 3;
            return;
        }
        // Both keys are drained, whichever one is pressed, so clicks left over from before cannot
        // fire together with the new press.
        if (t.startsWith("[kuse]") || t.startsWith("[katk]")) {
            // Close any screen, drop pending clicks, then queue exactly one use or attack press.
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            // The key is chosen now, on the thread that received the message, and used later
            // inside the task.
            net.minecraft.class_304 k = t.startsWith("[kuse]")
                    ? mc.field_1690.field_1904 // use
                    : mc.field_1690.field_1886; // attack
            // The screen change and key changes are done in a task given to mc.execute, not
            // directly in the message callback.
            mc.execute(() -> {
                if (mc.field_1755 != null) mc.method_1507(null);
                // method_1436 is called until it returns false, which empties that key's queued
                // presses. The loops have empty bodies because each call does the work.
                while (mc.field_1690.field_1904.method_1436()) {}
                while (mc.field_1690.field_1886.method_1436()) {}
                // Exactly one press of the chosen key is queued after both queues have been
                // emptied.
                net.minecraft.class_304.method_1420(k.method_1429()); // queue one press
            });
            return;
        }
        // For example, "[khold] 20" presses the use key now and sets holdUse to 20. The capture
        // tick hook releases the key 20 ticks later.
        if (t.startsWith("[khold] ")) {
            // <n>: hold the use key for the next n client ticks.
            holdUse = Integer.parseInt(t.substring(8).trim());
            net.minecraft.class_310.method_1551().field_1690.field_1904.method_23481(true);
            return;
        }
        // substring(7) removes "[kcmd] ", so "[kcmd] time set day" sends "time set day".
        if (t.startsWith("[kcmd] ")) {
            // Send the command straight to the server, without opening chat.
            if (net.minecraft.class_310.method_1551().field_1724 != null)
                net.minecraft.class_310.method_1551().field_1724
                        .field_3944.method_45730(t.substring(7).trim());
            return;
        }
        // The word picks a value: "back" gives field_26665, "front" gives field_26666, and any
        // other word gives field_26664.
        if (t.startsWith("[kcam] ")) {
            String m = t.substring(7).trim();
            net.minecraft.class_310.method_1551().field_1690.method_31043(m.equals("back")
                    ? net.minecraft.class_5498.field_26665
                    : m.equals("front")
                    ? net.minecraft.class_5498.field_26666
                    : net.minecraft.class_5498.field_26664);
            return;
        }
        // The label after "[whoshot] " appears both in the log line and in the capture name
        // "shot_<label>".
        if (t.startsWith("[whoshot] ")) {
            // Log fps and built chunks, then take a short screenshot capture.
            net.minecraft.class_310.method_1551().field_1690.field_1842 = true; // HUD hidden
            // The log line uses the format's placeholders in order: the label, then method_47599
            // as fps, then field_1769.method_3246 as the number of built chunks.
            HangoutGrinch.LOG.info("whoshot {}: {} fps, {} chunks built",
                    t.substring(10).trim(),
                    net.minecraft.class_310.method_1551().method_47599(),
                    net.minecraft.class_310.method_1551().field_1769.method_3246());
            // This passes 0 and true, unlike [krec], which passes the game time and false. The
            // length is 0.5.
            FrameCapture.begin("shot_" + t.substring(10).trim(), 0, true, 0.5);
        }
    }

    /** Development shortcuts; only registered under the capture flag or a dev client. */
    private static void registerDevCommands() {
        // Builds /grinchcam with three subcommands: orbit <seconds>, dialogue and tags. Brigadier
        // rejects an orbit length outside 2 to 120 before the executes block runs.
        ClientCommandRegistrationCallback.EVENT.register(
                (d, reg) -> d.register(ClientCommandManager.literal("grinchcam")
                        .then(ClientCommandManager.literal("orbit")
                                .then(ClientCommandManager
                                        .argument("seconds", FloatArgumentType.floatArg(2f, 120f))
                                        .executes(c -> {
                                            // Showcase.start reports whether it began, and that
                                            // result chooses both the feedback text and the
                                            // command result.
                                            boolean ok = dev.hangout.grinch.client.Showcase.start(
                                                    FloatArgumentType.getFloat(c, "seconds"));
                                            c.getSource().sendFeedback(
                                                    class_2561.method_43470(ok
                                                            ? "Showcase flight started"
                                                            : "No Grinch tree nearby"));
                                            return ok ? 1 : 0;
                                        })))
                        .then(ClientCommandManager.literal("dialogue")
                                .executes(c -> {
                                    net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
                                    // The search box is the player's box grown by 12 blocks on
                                    // each side. The first entity of the returned list is taken,
                                    // which need not be the nearest, and the result is null when
                                    // there is no world or player.
                                    dev.hangout.grinch.ReformedGrinchEntity g = mc.field_1687 == null
                                            || mc.field_1724 == null ? null
                                            : mc.field_1687.method_18467(
                                                            dev.hangout.grinch.ReformedGrinchEntity.class,
                                                            mc.field_1724.method_5829().method_1014(12.0))
                                                    .stream().findFirst().orElse(null);
                                    if (g == null) return 0;
                                    // The screen is passed as a task to mc.method_18858 instead of
                                    // being opened directly inside the command callback.
                                    mc.method_18858(() -> mc.method_1507(
                                            new dev.hangout.grinch.client.DialogueScreen(g.method_5628())));
                                    // Capture the screen.
                                    dev.hangout.santa.client.cine.FrameCapture.begin(
                                            "dialogue_" + System.currentTimeMillis(), 0, true, 9.0);
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("tags")
                                .executes(c -> {
                                    net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
                                    // Without a world or a player there is nothing to scan, and
                                    // the command returns 0.
                                    if (mc.field_1687 == null || mc.field_1724 == null) return 0;
                                    // The scan covers 12 blocks either way horizontally and 4
                                    // vertically around the player's block: 25 × 9 × 25 = 5625
                                    // positions.
                                    net.minecraft.class_2338 at = mc.field_1724.method_24515();
                                    java.util.List<dev.hangout.grinch.GrinchNet.Tag> tags =
                                            new java.util.ArrayList<>();
                                    dev.hangout.grinch.TreePresentBlockEntity mine = null;
                                    for (net.minecraft.class_2338 p : net.minecraft.class_2338.method_10097(
                                            at.method_10069(-12, -4, -12), at.method_10069(12, 4, 12))) {
                                        // Positions whose block entity is not a present, and
                                        // presents with no owner, add no tag.
                                        if (!(mc.field_1687.method_8321(p)
                                                instanceof dev.hangout.grinch.TreePresentBlockEntity pr)
                                                || pr.owner() == null) continue;
                                        // Presents of other players are listed with you false. If
                                        // several belong to the player, mine ends up as the last
                                        // one found in the scan order.
                                        boolean you = pr.owner().equals(mc.field_1724.method_5667());
                                        tags.add(new dev.hangout.grinch.GrinchNet.Tag(
                                                pr.ownerName(), pr.color(), pr.opened(), you));
                                        if (you) mine = pr;
                                    }
                                    // A screen opens only when at least one nearby present belongs
                                    // to the player, even if other players' tags were found.
                                    if (mine == null) return 0; // no present of yours nearby
                                    // The payload is built locally in the same shape the server
                                    // sends. It carries the player's present's position, name,
                                    // colour and opened state, the constant true, and every tag
                                    // found, including the player's own.
                                    var p = new dev.hangout.grinch.GrinchNet.GiftTagsPayload(mine.method_11016(),
                                            mine.ownerName(), mine.color(), true, mine.opened(), tags);
                                    mc.method_18858(() -> mc.method_1507(
                                            new dev.hangout.grinch.client.GiftTagsScreen(p)));
                                    // Capture the screen.
                                    dev.hangout.santa.client.cine.FrameCapture.begin(
                                            "tags_" + System.currentTimeMillis(), 0, true, 5.0);
                                    // Returning 1 only means the screen was requested and capture
                                    // started. The capture runs for 5.0, against 9.0 for dialogue.
                                    return 1;
                                }))));
    }
}
