/*
 * Loads the hit image scaled to one sixth of the screen width by one sixteenth of its height
 * (40x20 at 240x320) and wraps it in a single-frame sprite whose visibility setActive switches.
 * Calls must go loadImage, then createSprite, then getSprite or setActive, since each uses the
 * field the one before fills.
 */
package unnamed;

import obdevo.GameCanvas;
import obdevo.ImageScaler;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A hit on the paddle or a missed balloon. Its sprite is visible while the shake runs.
 */
public final class HitEffect {

    private GameCanvas screen;
    private Image hitImage;
    private Sprite hitSprite;

    public HitEffect(GameCanvas screen) {

        this.screen = screen;
    }

    public final void loadImage() {
        try {
            hitImage = Image.createImage("/res/items/blast/hit.png");
            hitImage = ImageScaler.scale(hitImage, screen.width / 6, screen.height / 16);

        } catch (Exception e) {

            System.out.println("Exception in loading HitEffect" + e);

        }
    }

    public final void createSprite() {
        hitSprite = new Sprite(hitImage);
    }

    public final Sprite getSprite() {
        return hitSprite;
    }

    public final void setActive(boolean active) {
        hitSprite.setVisible(active);
    }
}
