/*
 * Client-side manager for ghost builds. It keeps one carried "placing" hologram plus up to a
 * capped list of placed ones, all held in static state. start() begins carrying a ghost, and
 * tick() moves it to where the player aims. A use-click drops it into the placed list and saves
 * that list through ProgressStore. Block and chunk hooks re-audit placed ghosts and retire
 * finished ones. The render and HUD methods read the same static state each frame to draw meshes,
 * wrong-block boxes and a side panel listing the missing blocks.
 */
package com.vallevan.decayguides.client.hologram;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.book.Page;
import com.vallevan.decayguides.book.Texts;
import com.vallevan.decayguides.client.progress.ProgressStore;
import com.vallevan.decayguides.config.DgClientConfig;
import com.vallevan.decayguides.structure.Structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.glfw.GLFW;

/**
 * Owns all placed holograms, key input while placing, and the world render pass.
 *
 * Persistence: holograms are written through {@link ProgressStore}.
 * Coordinates are absolute, so saved ghosts stay put across sessions.
 */
public final class HologramManager {

    /**
     * Default R. This turns the carried ghost, or otherwise the one looked at. It is read only in
     * tick() while no screen is open.
     */
    public static final KeyMapping TURN = new KeyMapping("key.decayguides.hologram_turn",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.decayguides");
    /**
     * Default Backspace. This drops the carried ghost, or otherwise removes the ghost looked at.
     */
    public static final KeyMapping CLEAR = new KeyMapping("key.decayguides.hologram_clear",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_BACKSPACE, "key.categories.decayguides");
    /**
     * Default '['. This calls cycle(-1) once for each press.
     */
    public static final KeyMapping PREV = new KeyMapping("key.decayguides.hologram_prev",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_BRACKET, "key.categories.decayguides");
    /**
     * Default ']'. This calls cycle(1) once for each press.
     */
    public static final KeyMapping NEXT = new KeyMapping("key.decayguides.hologram_next",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_RIGHT_BRACKET, "key.categories.decayguides");

    /** Hard cap on placed holograms. */
    public static final int MAX_PLACED = 4;

    /** Reach used when aiming a hologram being placed. */
    private static final double REACH = 12;

    /**
     * Colour of the wrong-block boxes, drawn at alpha 0.35. FRAME is the outline colour of a
     * carried ghost, drawn at alpha 0.08.
     */
    private static final float[] RED = {1f, 0.2f, 0.15f};
    private static final float[] FRAME = {0.6f, 0.85f, 1f};

    /**
     * Committed ghosts. Only this list is written by save(), so the carried ghost is never
     * persisted. Loops that may call clear() or complete() iterate over a copy because those calls
     * remove entries.
     */
    private static final List<Hologram> placed = new ArrayList<>();
    /**
     * The ghost being carried. It is never also in placed, and it is null when nothing is being
     * carried.
     */
    @Nullable private static Hologram placing;
    /**
     * Whole blocks added above the aimed anchor. It is changed by shift-scroll and reset to 0 on
     * start and on pick-up.
     */
    private static int liftOffset;
    /** Ticks until the placing hint on the action bar is refreshed. */
    private static int statusTimer;

    /**
     * Static-only holder; never instantiated.
     */
    private HologramManager() {}

    /**
     * Returns the live list itself, so changes made through it reach disk only at the next save().
     */
    public static List<Hologram> placed() { return placed; }

    @Nullable public static Hologram placing() { return placing; }

    // ---- placement ---------------------------------------------------------

    /** Begin carrying a new build. */
    public static void start(Structure s, ResourceLocation book, String page, int step) {
        // With 4 placed and nothing carried, the refusal message names the current count and the
        // clear key, and no ghost is created. If a ghost is already carried it is replaced
        // instead, and placed is left as it is.
        Minecraft mc = Minecraft.getInstance();
        // Refuse a new ghost once the cap is reached, unless one is already being carried.
        if (placed.size() >= MAX_PLACED && placing == null) {
            if (mc.player != null) {
                mc.player.displayClientMessage(Component.translatable(
                        "decayguides.hologram.too_many", placed.size(), CLEAR.getTranslatedKeyMessage())
                        .withStyle(ChatFormatting.RED), false);
            }
            return;
        }
        // The previous carried ghost is closed so that its mesh is released before the reference
        // is overwritten.
        if (placing != null) placing.close();
        placing = new Hologram(s, book, page, step);
        liftOffset = 0;
        // Besides freeing the crosshair, this lets tick() reach its key handling, which runs only
        // when mc.screen is null.
        mc.setScreen(null); // placement wants the crosshair, not the book
        // Zero makes the next tick's decrement land at -1, so the placing hint appears at once
        // rather than after 40 ticks.
        statusTimer = 0;
    }

    /** Drop a build at an exact spot. */
    public static Hologram placeAt(Structure s, ResourceLocation book, String page, int step,
                                   BlockPos origin, Rotation rotation) {
        Minecraft mc = Minecraft.getInstance();
        // Rotation is applied before the origin. Without a loaded level the ghost is added with no
        // dimension and without an audit.
        Hologram h = new Hologram(s, book, page, step);
        h.setRotation(rotation);
        h.setOrigin(origin);
        if (mc.level != null) {
            h.setDimension(mc.level.dimension());
            h.recheck(mc.level);
        }
        // Unlike start(), the ghost is committed and saved right away.
        placed.add(h);
        save();
        return h;
    }

    // ---- client tick: aiming, keys, mouse ----------------------------------

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player or a level there is nothing to aim or to turn.
        if (mc.player == null || mc.level == null) return;

        if (placing != null) {
            // The third argument false makes the ray ignore fluids, so water does not stop the
            // aim.
            HitResult hr = mc.player.pick(REACH, 1f, false);
            if (hr instanceof BlockHitResult bhr && hr.getType() == HitResult.Type.BLOCK) {
                // The anchor is the block on the far side of the hit face, raised by liftOffset.
                // Aiming at the top face of a block at y=64 with liftOffset 2 gives an anchor at
                // y=67.
                placing.moveAnchorTo(bhr.getBlockPos().relative(bhr.getDirection()).above(liftOffset));
            } else {
                // Not looking at a block: float it out in front of the player.
                Vec3 eye = mc.player.getEyePosition();
                // REACH / 2 places the anchor 6 blocks along the look vector.
                Vec3 ahead = eye.add(mc.player.getLookAngle().scale(REACH / 2));
                placing.moveAnchorTo(BlockPos.containing(ahead).above(liftOffset));
            }
        }

        if (mc.screen == null) {
            while (TURN.consumeClick()) {
                // The carried ghost takes precedence over the one looked at.
                Hologram h = placing != null ? placing : lookedAt();
                if (h != null) {
                    h.turn();
                    // Only a placed ghost is re-audited and saved, since turning changes which
                    // blocks match. A carried ghost is audited and saved when it is dropped.
                    if (h != placing) {
                        h.recheck(mc.level);
                        save();
                    }
                }
            }
            while (CLEAR.consumeClick()) {
                // The carried ghost is not in placed, so closing it needs no save().
                if (placing != null) {
                    placing.close();
                    placing = null;
                    say(mc, Component.translatable("decayguides.hologram.cleared"));
                } else {
                    Hologram h = lookedAt();
                    // tell=true shows the action-bar message.
                    if (h != null) clear(h, true);
                }
            }
            // Mode cycling: the ghost being placed, or the one looked at.
            while (PREV.consumeClick()) cycle(-1);
            while (NEXT.consumeClick()) cycle(1);
        } else {
            // Drain clicks made while a screen is open.
            TURN.consumeClick();
            // Presses made while a screen is open are consumed here, so they do not fire after the
            // screen closes.
            CLEAR.consumeClick();
            PREV.consumeClick();
            NEXT.consumeClick();
        }

        // The counter drops by one each tick. Other handlers set it to 60 or 100 so that their own
        // message is not overwritten by the placing hint for that many ticks. After it fires, the
        // hint repeats every 40 ticks while a ghost is carried.
        if (--statusTimer <= 0) {
            statusTimer = 40;
            if (placing != null) {
                mc.gui.setOverlayMessage(Component.translatable(
                        "decayguides.hologram.placing", TURN.getTranslatedKeyMessage()), false);
            }
        }
    }

    /** Cycle the display mode of the active hologram. */
    private static void cycle(int dir) {
        Minecraft mc = Minecraft.getInstance();
        // Target order: the carried ghost, then the one looked at, then the newest placed ghost in
        // this dimension.
        Hologram h = placing != null ? placing : lookedAt();
        if (h == null && mc.level != null) {
            // Fall back to the most recently placed hologram in this dimension.
            for (int i = placed.size() - 1; i >= 0 && h == null; i--) {
                if (placed.get(i).isIn(mc.level.dimension())) h = placed.get(i);
            }
        }
        if (h == null) return;
        h.cycleMode(dir);
        // LAYER adds 1 to index for display, so index 0 reads as layer 1 of layerCount. STEP shows
        // index as it is.
        Component what = switch (h.mode) {
            case ALL -> Component.translatable("decayguides.hologram.all");
            case LAYER -> Component.translatable("decayguides.hologram.layer",
                    h.index + 1, h.structure().layerCount());
            case STEP -> Component.translatable("decayguides.hologram.step",
                    h.index, h.structure().stepCount());
        };
        mc.gui.setOverlayMessage(what, false);
        // This keeps the mode message visible for 60 ticks before the placing hint can replace it.
        statusTimer = 60;
        // Mode is persisted only for placed ghosts.
        if (h != placing) save();
    }

    /**
     * The true argument sends the message to the action bar instead of chat.
     */
    private static void say(Minecraft mc, Component c) {
        if (mc.player != null) mc.player.displayClientMessage(c, true);
    }

    public static void onUse(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the use key matters; attack and pick-block pass through.
        if (!event.isUseItem()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // Use drops the ghost being carried where it currently is.
        if (placing != null) {
            // The carried ghost takes the current dimension, is audited, committed and saved. The
            // use event is cancelled so that no item is used and the hand does not swing.
            Hologram h = placing;
            placing = null;
            h.setDimension(mc.level.dimension());
            h.recheck(mc.level);
            placed.add(h);
            save();
            event.setCanceled(true);
            event.setSwingHand(false);
            mc.gui.setOverlayMessage(Component.translatable(
                    "decayguides.hologram.placed", title(h),
                    PREV.getTranslatedKeyMessage(), NEXT.getTranslatedKeyMessage(),
                    CLEAR.getTranslatedKeyMessage()), false);
            statusTimer = 100;
            // A drop onto an already finished build retires it immediately.
            if (h.complete()) complete(h);
            return;
        }
        // Shift + click on a ghost with empty hands picks it back up.
        if (mc.player.isShiftKeyDown() && mc.player.getMainHandItem().isEmpty()) {
            Hologram h = lookedAt();
            if (h != null) {
                placed.remove(h);
                placing = h;
                liftOffset = 0;
                save(); // else a quit mid-drag leaves the old spot on disk
                event.setCanceled(true);
                event.setSwingHand(false);
                mc.gui.setOverlayMessage(Component.translatable("decayguides.hologram.picked_up"), false);
                statusTimer = 60;
            }
        }
    }

    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        // Shift + scroll raises/lowers a ghost being placed, one block at a
        // time.
        if (placing != null && Screen.hasShiftDown()) {
            // Only the sign of the delta is used, so even a large scroll moves one block. Without
            // shift the event is left alone, so normal scrolling works.
            double dy = event.getScrollDeltaY();
            if (dy == 0) return;
            liftOffset += dy > 0 ? 1 : -1;
            event.setCanceled(true);
        }
    }

    // ---- ghost identity -----------------------------------------------------

    /** The book page title, or the structure id when the page is unknown. */
    public static Component title(Hologram h) {
        // The structure id path is used when the book or the page cannot be found.
        Book b = Books.get(h.book);
        Page p = b == null ? null : b.page(h.page);
        return p != null ? Texts.of(p.title()) : Component.literal(h.structure().id().getPath());
    }

    @Nullable
    public static Hologram lookedAt() {
        // The ray is 24 blocks long and only ghosts in the current dimension are tested. The
        // nearest entry point wins by squared distance. A ghost containing the eye is returned at
        // once, in list order.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return null;
        Vec3 eye = mc.player.getEyePosition();
        Vec3 end = eye.add(mc.player.getLookAngle().scale(24));
        Hologram best = null;
        double bestD = Double.MAX_VALUE;
        for (Hologram h : placed) {
            if (!h.isIn(mc.level.dimension())) continue;
            AABB box = h.bounds();
            // Standing inside a hologram selects it.
            if (box.contains(eye)) return h;
            // clip gives the point where the segment enters the box, or empty.
            Optional<Vec3> hit = box.clip(eye, end);
            if (hit.isPresent()) {
                double d = hit.get().distanceToSqr(eye);
                if (d < bestD) { bestD = d; best = h; }
            }
        }
        return best;
    }

    /**
     * Removes the ghost, frees its mesh and saves. A ghost not in the list is still closed.
     */
    private static void clear(Hologram h, boolean tell) {
        placed.remove(h);
        h.close();
        save();
        if (tell) say(Minecraft.getInstance(), Component.translatable("decayguides.hologram.cleared"));
    }

    /**
     * Remove ghosts scoped to a book (and optionally a page); a null book
     * removes all of them.
     */
    public static void clearAll(@Nullable ResourceLocation book, @Nullable String page) {
        // This iterates over a copy because clear() removes from placed.
        for (Hologram h : new ArrayList<>(placed)) {
            // A null book matches every ghost, and a null page matches every page of the given
            // book.
            if (book == null || (h.book.equals(book) && (page == null || h.page.equals(page)))) {
                clear(h, false);
            }
        }
        // Also drop a ghost still being carried for this book.
        if (placing != null && (book == null || placing.book.equals(book))) {
            placing.close();
            placing = null;
        }
    }

    /**
     * Checks only placed ghosts; a carried ghost never counts.
     */
    public static boolean hasAny(ResourceLocation book, @Nullable String page) {
        for (Hologram h : placed) {
            if (h.book.equals(book) && (page == null || h.page.equals(page))) return true;
        }
        return false;
    }

    // ---- completion ----------------------------------------------------------

    /** Every block in place: tick off that step and retire the ghost. */
    private static void complete(Hologram h) {
        Minecraft mc = Minecraft.getInstance();
        // Progress is recorded only for step numbers above zero.
        if (h.step > 0) ProgressStore.get().setStepDone(h.book, h.page, h.step, true);
        if (mc.player != null) {
            mc.player.displayClientMessage(Component.translatable(
                    "decayguides.hologram.complete", title(h)).withStyle(ChatFormatting.GREEN), false);
        }
        // tell=false, since the completion message already went to chat.
        clear(h, false);
    }

    // ---- completion detection -----------------------------------------------

    /**
     * Block-update hook: each placed ghost only audits when the change lands
     * inside its box.
     */
    public static void onBlockChanged(Level level, BlockPos pos) {
        // Server-side updates are ignored, and an empty list returns before any work.
        if (!level.isClientSide || placed.isEmpty()) return;
        for (Hologram h : new ArrayList<>(placed)) {
            if (!h.isIn(level.dimension()) || !h.contains(pos)) continue;
            // complete() is consulted only when recheck returns true.
            if (h.recheck(level) && h.complete()) complete(h);
        }
    }

    /**
     * Re-audits every ghost overlapping a chunk when that chunk finishes
     * loading, so builds finished while the chunk was unloaded are noticed.
     */
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!event.getLevel().isClientSide() || placed.isEmpty()) return;
        // The event level is needed as a Level to read its dimension.
        if (!(event.getLevel() instanceof Level level)) return;
        for (Hologram h : new ArrayList<>(placed)) {
            if (!h.isIn(level.dimension())) continue;
            AABB b = h.bounds();
            ChunkPos cp = event.getChunk().getPos();
            // The X/Z overlap test uses the chunk's block range. Chunk 0 covers x 0..15, so a box
            // with minX 16 is skipped.
            if (b.maxX < cp.getMinBlockX() || b.minX > cp.getMaxBlockX()
                    || b.maxZ < cp.getMinBlockZ() || b.minZ > cp.getMaxBlockZ()) continue;
            if (h.recheck(level) && h.complete()) complete(h);
        }
    }

    // ---- persistence ---------------------------------------------------------

    /**
     * Restore the saved layout. Ghosts saved without a dimension are assigned
     * the one the player is currently in.
     */
    public static void load() {
        // unload() first closes and clears, so calling load twice does not duplicate ghosts.
        unload();
        for (JsonElement e : ProgressStore.get().holograms()) {
            // Non-object entries and entries that fromJson rejects with null are skipped.
            if (!e.isJsonObject()) continue;
            Hologram h = Hologram.fromJson(e.getAsJsonObject());
            if (h != null) placed.add(h);
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            for (Hologram h : placed) {
                // Only ghosts in the player's current dimension are audited.
                if (h.dimension() == null) h.setDimension(mc.level.dimension());
                if (h.isIn(mc.level.dimension())) h.recheck(mc.level);
            }
        }
    }

    /** Release the meshes of all ghosts, including the one being carried. */
    public static void invalidateMeshes() {
        // The ghosts stay in both slots; only their meshes are closed.
        for (Hologram h : placed) h.close();
        if (placing != null) placing.close();
    }

    public static void unload() {
        for (Hologram h : placed) h.close();
        placed.clear();
        // The carried ghost is dropped here too, so nothing survives an unload.
        if (placing != null) placing.close(); // a ghost mid-placement still owns GPU memory
        placing = null;
    }

    /**
     * Rebuilds the whole array from placed on every call, replacing what ProgressStore held.
     */
    private static void save() {
        JsonArray arr = new JsonArray();
        for (Hologram h : placed) arr.add(h.toJson());
        ProgressStore.get().setHolograms(arr);
    }

    // ---- rendering ------------------------------------------------------------

    public static void render(RenderLevelStageEvent event) {
        // Drawn once per frame, at the after-particles stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (placed.isEmpty() && placing == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        Vec3 cam = event.getCamera().getPosition();
        Matrix4f view = event.getModelViewMatrix();
        Matrix4f projection = event.getProjectionMatrix();
        float alpha = DgClientConfig.hologramOpacity();

        for (Hologram h : placed) {
            // Ghosts farther than 160 blocks (squared distance 25600) from a box grown by 2 are
            // skipped.
            if (!h.isIn(mc.level.dimension()) || h.bounds().inflate(2).distanceToSqr(cam) > 160 * 160) continue;
            drawMesh(h, view, projection, cam, alpha);
        }
        // The carried ghost is capped at alpha 0.45. A config of 0.8 draws it at 0.45, while 0.3
        // stays 0.3.
        if (placing != null) drawMesh(placing, view, projection, cam, Math.min(alpha, 0.45f));
        // Boxes come after all meshes so that their blending is applied on top.
        drawBoxes(view, cam, mc.level);
    }

    private static void drawMesh(Hologram h, Matrix4f view, Matrix4f projection, Vec3 cam, float alpha) {
        BlockPos o = h.origin();
        // Translating by origin minus camera keeps float coordinates small near the viewer.
        Matrix4f mv = new Matrix4f(view).translate(
                (float) (o.getX() - cam.x), (float) (o.getY() - cam.y), (float) (o.getZ() - cam.z));
        h.mesh().draw(mv, projection, alpha);
    }

    /**
     * Wrong blocks as translucent, depth-tested boxes, plus a frame around a
     * ghost being placed. Drawn after all meshes.
     */
    private static void drawBoxes(Matrix4f view, Vec3 cam, Level level) {
        boolean any = placing != null;
        // If there is no carried ghost and no wrong blocks in this dimension, the render-state
        // setup below is skipped.
        for (Hologram h : placed) if (h.isIn(level.dimension()) && !h.wrong().isEmpty()) any = true;
        if (!any) return;

        // The view matrix is pushed and applied here, then popped and re-applied at the end, so
        // later rendering sees the original stack.
        Matrix4fStack stack = RenderSystem.getModelViewStack();
        stack.pushMatrix();
        stack.set(view);
        RenderSystem.applyModelViewMatrix();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false); // translucent: never write depth
        RenderSystem.enableDepthTest(); // but DO respect it, or they draw through walls
        RenderSystem.disableCull();

        var buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (Hologram h : placed) {
            if (!h.isIn(level.dimension())) continue;
            BlockPos o = h.origin();
            for (BlockPos rel : h.wrong()) {
                BlockPos p = o.offset(rel);
                // Each box grows 0.02 on every side so it sits just outside the block faces
                // instead of coinciding with them.
                box(buf, p.getX() - cam.x - .02, p.getY() - cam.y - .02, p.getZ() - cam.z - .02,
                        p.getX() - cam.x + 1.02, p.getY() - cam.y + 1.02, p.getZ() - cam.z + 1.02, RED, .35f);
            }
        }
        if (placing != null) {
            // A frame around where it will go, so re-aiming is readable.
            AABB b = placing.bounds();
            // The frame uses the exact bounds of the carried ghost, with no padding.
            box(buf, b.minX - cam.x, b.minY - cam.y, b.minZ - cam.z,
                    b.maxX - cam.x, b.maxY - cam.y, b.maxZ - cam.z, FRAME, .08f);
        }
        MeshData mesh = buf.build();
        // The null check guards a buffer that ended with no vertices.
        if (mesh != null) {
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            BufferUploader.drawWithShader(mesh);
        }

        // Restores cull, depth writes and blend to the defaults changed above.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        stack.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    /** Six faces of a flat-shaded box, both sides, so it reads from inside too. */
    private static void box(VertexConsumer b, double x0, double y0, double z0, double x1, double y1, double z1,
                            float[] c, float a) {
        // Camera-relative doubles are narrowed to floats for the vertex buffer.
        float ax = (float) x0, ay = (float) y0, az = (float) z0;
        float bx = (float) x1, by = (float) y1, bz = (float) z1;
        // Faces in order: bottom, top, min-Z, max-Z, min-X, max-X. Culling is disabled during the
        // draw, so each face shows from both sides.
        quad(b, c, a, ax, ay, az, bx, ay, az, bx, ay, bz, ax, ay, bz);
        quad(b, c, a, ax, by, az, ax, by, bz, bx, by, bz, bx, by, az);
        quad(b, c, a, ax, ay, az, ax, by, az, bx, by, az, bx, ay, az);
        quad(b, c, a, ax, ay, bz, bx, ay, bz, bx, by, bz, ax, by, bz);
        quad(b, c, a, ax, ay, az, ax, ay, bz, ax, by, bz, ax, by, az);
        quad(b, c, a, bx, ay, az, bx, by, az, bx, by, bz, bx, ay, bz);
    }

    private static void quad(VertexConsumer b, float[] c, float a,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3) {
        // All four vertices share one colour and alpha, giving flat shading.
        b.addVertex(x0, y0, z0).setColor(c[0], c[1], c[2], a);
        b.addVertex(x1, y1, z1).setColor(c[0], c[1], c[2], a);
        b.addVertex(x2, y2, z2).setColor(c[0], c[1], c[2], a);
        b.addVertex(x3, y3, z3).setColor(c[0], c[1], c[2], a);
    }

    // ---- HUD --------------------------------------------------------------------

    public static void renderHud(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        // Hidden while a screen is open or the GUI is toggled off.
        if (mc.screen != null || mc.options.hideGui || mc.player == null || mc.level == null) return;
        if (placed.isEmpty() && placing == null) return;

        // Panel target: the carried ghost, then the one looked at, then the nearest within range.
        Hologram h = placing != null ? placing : lookedAt();
        if (h == null) {
            // Not aiming at one: fall back to the nearest ghost within 40 blocks.
            double best = 40 * 40;
            for (Hologram p : placed) {
                if (!p.isIn(mc.level.dimension())) continue;
                double d = p.bounds().distanceToSqr(mc.player.getEyePosition());
                if (d < best) { best = d; h = p; }
            }
        }
        if (h == null) return;

        List<Component> lines = new ArrayList<>();
        Book b = Books.get(h.book);
        Page p = b == null ? null : b.page(h.page);
        // Same text as title(), copied so that style can be added without changing the original
        // component.
        lines.add((p != null ? Texts.of(p.title()) : Component.literal(h.structure().id().getPath()))
                .copy().withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));

        Component modeLine = switch (h.mode) {
            case ALL -> Component.translatable("decayguides.hologram.all");
            case LAYER -> Component.translatable("decayguides.hologram.layer", h.index + 1, h.structure().layerCount());
            case STEP -> Component.translatable("decayguides.hologram.step", h.index, h.structure().stepCount());
        };
        lines.add(modeLine.copy().withStyle(ChatFormatting.GRAY));

        // The shopping list of blocks still missing.
        Map<Block, Integer> counts = h.missingCounts();
        // A carried ghost shows only its title and mode line.
        if (h != placing) {
            lines.add(Component.translatable("decayguides.hologram.missing").withStyle(ChatFormatting.WHITE));
            int n = 0;
            for (var en : counts.entrySet()) {
                // At most 8 entries are listed. On the 9th, n is already 8, so "..." is added and
                // the loop ends.
                if (n++ >= 8) { lines.add(Component.literal("...").withStyle(ChatFormatting.GRAY)); break; }
                lines.add(Component.literal(en.getValue() + " x ")
                        .append(en.getKey().getName()).withStyle(ChatFormatting.WHITE));
            }
            // A green tick appears when no block is missing.
            if (counts.isEmpty()) lines.add(Component.literal("✓").withStyle(ChatFormatting.GREEN));
            if (!h.wrong().isEmpty()) {
                lines.add(Component.translatable("decayguides.hologram.wrong", h.wrong().size())
                        .withStyle(ChatFormatting.RED));
            }
        }

        int w = 0;
        for (Component c : lines) w = Math.max(w, mc.font.width(c));
        // Right-aligned, with an 8 px margin from the screen edge.
        int x = g.guiWidth() - w - 8;
        int y = 6;
        // Lines are 10 px apart. The backdrop pads 4 px on each side, 3 px above and 2 px below.
        // With 3 lines it spans y 3 to 38.
        g.fill(x - 4, y - 3, x + w + 4, y + lines.size() * 10 + 2, 0x90000000);
        for (Component c : lines) {
            // White text with a drop shadow.
            g.drawString(mc.font, c, x, y, 0xFFFFFF, true);
            y += 10;
        }
    }
}
