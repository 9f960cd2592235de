/*
 * Loads the bullet strip image scaled to the screen and wraps it in a Sprite of four equal frames,
 * which callers get through getBulletSprite. loadImage must run before createSprite, and
 * createSprite must run before getBulletSprite or paint.
 */
package unnamed;

import obdevo.GameCanvas;
import obdevo.ImageScaler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bullet {

    private GameCanvas screen;
    private Image bulletImage;
    private Sprite bulletSprite;

    public Bullet(GameCanvas screen) {

        this.screen = screen;

    }

    public final void loadImage() {
        try {
            // The frame width is truncated before it is multiplied by four, so the strip splits
            // into whole frames.
            int imgWidth = (int) (screen.width * 0.08333333333333331d) * 4;
            int imgHeight = (int) (screen.height * .0625d);
            bulletImage = Image.createImage("/res/items/blast/bullet.png");
            bulletImage = ImageScaler.scale(bulletImage, imgWidth, imgHeight);

        } catch (Exception e) {

            System.out.println("Exception in loading Bullets" + e);

        }
    }

    public final void createSprite() {
        bulletSprite = new Sprite(bulletImage, bulletImage.getWidth() / 4,
                bulletImage.getHeight());
    }

    public final Sprite getBulletSprite() {
        return bulletSprite;
    }

    public final void paint(Graphics g) {
        bulletSprite.paint(g);
    }
}
