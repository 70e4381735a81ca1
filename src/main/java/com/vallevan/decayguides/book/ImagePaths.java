package com.vallevan.decayguides.book;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** The "where does this picture come from" rule. */
public final class ImagePaths {

    private ImagePaths() {
    }

    /**
     * A markdown image path like {@code img/foo.png} means "this book's folder"; it resolves to the
     * resource under {@code decayguides/<book>/<path>} in the book's namespace. A path containing a
     * colon stays a full resource id.
     *
     * @return the texture to bind, or {@code null} if the path can't even be a resource id
     */
    public static @Nullable ResourceLocation resolve(ResourceLocation book, String src) {
        if (src == null || src.isBlank()) return null;
        // A colon means a full resource id, parsed as written.
        if (src.contains(":")) return ResourceLocation.tryParse(src);
        // A leading slash is dropped, so "/img/a.png" and "img/a.png" resolve alike. For example
        // book "mymod:guide" with "img/foo.png" gives "mymod:decayguides/guide/img/foo.png".
        String path = src.startsWith("/") ? src.substring(1) : src;
        return ResourceLocation.tryBuild(book.getNamespace(), "decayguides/" + book.getPath() + "/" + path);
    }
}
