package unnamed;

import obdevo.GameCanvas;
import obdevo.ImageScaler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The background, scrolling sideways and wrapping at the screen width.
 */
public final class Scroller {

    private GameCanvas screen;
    private Image bgImage;
    private int offsetX;
    private int offsetY;
    private int speed;

    public Scroller(GameCanvas screen) {

        this.screen = screen;
    }

    public final void loadImage() {
        try {
            bgImage = Image.createImage("/res/items/bg/bg.png");
            bgImage = ImageScaler.scale(bgImage, screen.width, screen.height);

        } catch (Exception e) {

            System.out.println("Exception in loading Scroller" + e);

        }
    }

    public final void reset() {
        speed = 1;
    }

    public final void rewind() {
        offsetX = 0;
        offsetY = 0;
    }

    public final void update() {
        offsetX = (offsetX + speed) % screen.width;
    }

    public final void advance() {
        speed++;
    }

    public final int getOffset() {
        return offsetX;
    }

    /**
     * Places the background at offsets x and y.
     */
    public final void scroll(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public final void paint(Graphics g) {
        // Drawn twice side by side, so the wrap leaves no gap.
        g.drawImage(bgImage, -offsetX, offsetY, 0);
        g.drawImage(bgImage, screen.width - offsetX, offsetY, 0);
    }
}
