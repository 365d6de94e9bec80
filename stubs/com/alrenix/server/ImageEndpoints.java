package com.alrenix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The image host of the answers (img.finance.example: launch page, banners, shortcut grid, ads,
 * tab-bar icons; part of the LoopbackServer stand-in): a GET for the path of an image url that the
 * state names anywhere is answered with a plain placeholder PNG of one solid colour, the colour
 * taken from the path, so each image has its own. Paths the state doesn't name are not found.
 */
public class ImageEndpoints {

    static final int SIZE = 64;

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.fallback(r -> "GET".equals(r.method) && names(state.root(), r.path) ? png(colour(r.path)) : null);
    }

    /** Whether a string of the tree is an http(s) url of an image at this path. */
    static boolean names(JsonElement tree, String path) {
        if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) tree).entrySet()) if (names(e.getValue(), path)) return true;
        } else if (tree.isJsonArray()) {
            for (JsonElement e : tree.getAsJsonArray()) if (names(e, path)) return true;
        } else if (tree.isJsonPrimitive() && tree.getAsJsonPrimitive().isString()) {
            String s = tree.getAsString();
            if (s.matches("https?://.*\\.(png|jpe?g|gif|webp)")) {
                try {
                    return path.equals(new URI(s).getRawPath());
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    static int colour(String path) {
        return 0xFF000000 | (path.hashCode() * 0x9E3779B1 >>> 8);
    }

    static LoopbackServer.Reply png(int colour) throws IOException {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) image.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return LoopbackServer.Reply.bytes(out.toByteArray());
    }
}
