package com.vallevan.decayguides.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.vallevan.decayguides.book.ImagePaths;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Caches the natural pixel sizes of images read from the client's resources, and resolves image
 * sources to resource locations (see {@link ImagePaths}).
 */
public final class Images {

    /** Natural (unscaled) pixel size of an image; a width of 0 or less means missing. */
    public record Size(int width, int height) {
        public boolean missing() {
            // Failed lookups are cached as MISSING (-1, -1). A 256×128 image gives Size(256, 128).
            return width <= 0;
        }
    }

    private static final Map<ResourceLocation, Size> SIZES = new HashMap<>();
    private static final Size MISSING = new Size(-1, -1);

    private Images() {
    }

    /** Drop the size cache (for resource reload). */
    public static void clear() {
        SIZES.clear();
    }

    /** The natural pixel size of an image resolved against the client's resources, or missing. */
    public static Size size(ResourceLocation image) {
        // Misses and read failures are cached too, so a missing image is not looked up again until
        // clear().
        return SIZES.computeIfAbsent(image, rl -> {
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(rl);
            if (res.isEmpty()) return MISSING;
            // Both the stream and the decoded image are closed after reading; only the size is
            // kept.
            try (InputStream in = res.get().open(); NativeImage img = NativeImage.read(in)) {
                return new Size(img.getWidth(), img.getHeight());
            } catch (Exception e) {
                return MISSING;
            }
        });
    }

    /** Resolve an image src of {@code book} to a resource location. */
    public static ResourceLocation resolve(ResourceLocation book, String src) {
        return ImagePaths.resolve(book, src);
    }
}
