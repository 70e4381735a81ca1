// Stand-in for the game's com.mojang.blaze3d.platform.NativeImage: only what the mod and the stand-in game call.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** A decoded PNG image (decoded with javax.imageio); the stand-in keeps only its size. */
public final class NativeImage implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private final int width;
    private final int height;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Decodes a PNG; throws IOException when the data is not a readable PNG. */
    public static NativeImage read(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        if (data.length < PNG_SIGNATURE.length
                || !Arrays.equals(Arrays.copyOf(data, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
            throw new IOException("Bad PNG Signature");
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(data));
        } catch (RuntimeException e) {
            throw new IOException("Could not load image: " + e.getMessage(), e);
        }
        if (image == null) throw new IOException("Could not load image");
        return new NativeImage(image.getWidth(), image.getHeight());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void close() {
    }
}
