package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the geoserver WMS/WMTS layers and the Google satellite tiles (no renderer is
 * rebuilt): a plain PNG of the size asked, tinted by the layer's name, with a border.
 */
class Tiles {

    static AppServer.Raw tile(String layer, int width, int height) {
        BufferedImage image = new BufferedImage(Math.max(1, Math.min(width, 2048)), Math.max(1, Math.min(height, 2048)), BufferedImage.TYPE_INT_ARGB);
        int hash = layer.hashCode();
        Graphics2D g = image.createGraphics();
        g.setColor(new Color((hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff, layer.equals("google") ? 255 : 96));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
        g.dispose();
        return new AppServer.Raw(200, "image/png", Images.write(image, "png"));
    }
}
