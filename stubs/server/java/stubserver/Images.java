package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * Placeholder PNGs for every image the server names (img/NAME.png): a flat colour taken from the
 * name, with the name written on it. Size 400x400 unless the query gives w= and h=.
 */
final class Images {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Images() {
    }

    static byte[] png(String name, String query) throws IOException {
        String key = name + "?" + query;
        byte[] cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        int w = 400;
        int h = 400;
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("w")) {
                    w = Math.max(1, Math.min(2000, Integer.parseInt(kv[1])));
                } else if (kv.length == 2 && kv[0].equals("h")) {
                    h = Math.max(1, Math.min(2000, Integer.parseInt(kv[1])));
                }
            }
        }
        String label = name.replaceAll("\\.png$", "");
        float hue = (label.hashCode() & 0xffff) / 65535f;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor(hue, 0.35f, 0.9f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.45f));
        g.drawRect(0, 0, w - 1, h - 1);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(w, h) / 10)));
        int textWidth = g.getFontMetrics().stringWidth(label);
        g.drawString(label, Math.max(4, (w - textWidth) / 2), h / 2 + g.getFontMetrics().getAscent() / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        byte[] bytes = out.toByteArray();
        CACHE.put(key, bytes);
        return bytes;
    }
}
