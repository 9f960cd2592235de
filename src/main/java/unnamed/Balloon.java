/*
 * Loads a balloon strip image scaled to the screen, cuts it into eight equal frames as a Sprite,
 * and drops it down the screen while cycling frames. loadImage must run before createSprite, and
 * createSprite must run before any method that uses the sprite. fallSpeed starts at zero, so fall
 * does not move the sprite until accelerate or resetSpeed has set a speed.
 */
package unnamed;

import obdevo.GameCanvas;
import obdevo.ImageScaler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Balloon {

    private GameCanvas screen;
    private Image balloonImage;
    private Sprite balloonSprite;
    private int fallSpeed;
    private int frame;
    private int swapCount;
    private int bounceCount;

    /**
     * balloonCount is not stored.
     */
    public Balloon(GameCanvas screen, int balloonCount) {

        this.screen = screen;
    }

    public final void loadImage(int i) {
        try {
            // The frame width is truncated before it is multiplied by eight, so the strip width
            // always divides into eight whole frames for createSprite.
            int imgWidth = (int) (screen.width * 0.12083333333333333d) * 8;
            int imgHeight = (int) (screen.height * .134375d);
            balloonImage = Image.createImage("/res/items/balloon/b_" + (1)
                    + ".png");
            balloonImage = ImageScaler.scale(balloonImage, imgWidth, imgHeight);

        } catch (Exception e) {

            System.out.println("Exception in loading Balloon" + e);

        }
    }

    public final void createSprite() {
        balloonSprite = new Sprite(balloonImage, balloonImage.getWidth() / 8,
                balloonImage.getHeight());
        // Reapplies the last frame passed to setFrame, so a rebuilt sprite keeps that frame.
        balloonSprite.setFrame(frame);
    }

    public final Sprite getBalloonSprite() {
        return balloonSprite;
    }

    public final void accelerate() {

        // Speed grows with screen height in whole steps: a 640-pixel screen adds 2 per call, while
        // a 480-pixel screen and any screen under 320 pixels add 1.
        if (screen.height >= 320) {
            fallSpeed = fallSpeed + (screen.height / 320);
        } else {
            fallSpeed = fallSpeed + 1;
        }
    }

    /**
     * Frames 4 to 7 advance one step per call and wrap to 0 after 7. Frames 0 and 1 alternate, and
     * so do frames 2 and 3. After more than six 2/3 swaps, the sprite jumps to frame 4 and is
     * hidden. After more than fifteen bounces, frames 0 and 1 move on to 4, and frames 4 to 7
     * return to 0.
     */
    public final void animate() {
        if (balloonSprite.getFrame() > 3 && balloonSprite.getFrame() < 8) {
            balloonSprite.nextFrame();
            bounceCount++;
        }
        // This check runs after the advance above, so a sprite that wraps from 7 to 0 is also
        // switched to 1 in the same call and counts two bounces.
        if (balloonSprite.getFrame() == 0) {
            balloonSprite.setFrame(1);
            bounceCount++;
        } else if (balloonSprite.getFrame() == 1) {
            balloonSprite.setFrame(0);
            bounceCount++;
        } else if (balloonSprite.getFrame() == 2) {
            balloonSprite.setFrame(3);
            swapCount++;
        } else if (balloonSprite.getFrame() == 3) {
            balloonSprite.setFrame(2);
            swapCount++;
        }
        if (swapCount > 6) {
            swapCount = 0;
            setFrame(4);
            balloonSprite.setVisible(false);
            System.out
                    .println("Chuuuuuuuuuuuuuuu " + swapCount + "  " + balloonSprite.getFrame());
        }
        if (bounceCount > 15) {
            bounceCount = 0;
            if (balloonSprite.getFrame() == 0 || balloonSprite.getFrame() == 1) {
                setFrame(4);
            } else if (balloonSprite.getFrame() > 3
                    && balloonSprite.getFrame() < 8) {
                setFrame(0);
            }
        }
    }

    /**
     * Stores the frame so a later createSprite restores it. Frame changes that animate makes
     * directly are not stored.
     */
    public final void setFrame(int f) {
        frame = f;
        balloonSprite.setFrame(frame);
    }

    public final void resetSpeed() {

        if (screen.height >= 320) {
            // Sets the speed rather than adding to it, for example 2 on a 640-pixel screen.
            fallSpeed = screen.height / 320;
        } else {
            fallSpeed = 1;
        }
    }

    public final void fall() {

        balloonSprite.move(0, fallSpeed);
    }

    public final void paint(Graphics g) {
        balloonSprite.paint(g);
    }
}
