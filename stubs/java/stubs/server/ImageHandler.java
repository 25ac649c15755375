// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * GET /img/...: a picture uploaded with addReviewPicture as it was uploaded, any other path a plain
 * placeholder PNG: one solid circle on a light grey ground, its colour taken from the path.
 */
final class ImageHandler implements HttpHandler {

    static final int SIZE = 240;

    /** Path ("/img/...") to the PNG bytes uploaded there. */
    final Map<String, byte[]> uploaded = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!StubServer.requireMethod(ex, "GET"))
                return;
            String path = ex.getRequestURI().getPath();
            byte[] png = uploaded.get(path);
            StubServer.send(ex, 200, "image/png", png != null ? png : placeholder(path));
        }
    }

    static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, SIZE, SIZE);
        g.setColor(Color.getHSBColor((path.hashCode() & 0xFFFF) / 65536f, 0.7f, 0.8f));
        g.fillOval(SIZE / 6, SIZE / 6, SIZE * 2 / 3, SIZE * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
