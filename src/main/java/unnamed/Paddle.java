/*
 * Wraps the paddle strip in a four-frame sprite that moves only along x. loadImage(i) picks the
 * image by its number and scales it, createSprite then cuts it into frames, and the other methods
 * forward to that sprite, so createSprite must run before them.
 */
package unnamed;

import obdevo.GameCanvas;
import obdevo.ImageScaler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Paddle {

    private GameCanvas screen;
    private Image paddleImage;
    private Sprite paddleSprite;

    public Paddle(GameCanvas screen) {

        this.screen = screen;
    }

    /**
     * Image 1 is the paddle and image 2 its shadow.
     */
    public final void loadImage(int i) {
        try {
            // Four frames side by side, each width/6 wide (40 px at width 240) and height/16 high.
            int imgWidth = (screen.width / 6) * 4;
            int imgHeight = screen.height / 16;
            paddleImage = Image.createImage("/res/items/paddle/p_" + i + ".png");
            paddleImage = ImageScaler.scale(paddleImage, imgWidth, imgHeight);

        } catch (Exception e) {

            System.out.println("Exception in loading Paddle" + e);

        }
    }

    public final void createSprite() {
        // Because width/6 is taken before multiplying by four, the strip width is always a
        // multiple of four, as the Sprite constructor requires, and getWidth()/4 splits it into
        // whole frames: 160/4 = 40 at width 240.
        paddleSprite = new Sprite(paddleImage, paddleImage.getWidth() / 4,
                paddleImage.getHeight());
    }

    public final Sprite getSprite() {
        return paddleSprite;
    }

    public final int getX() {
        return paddleSprite.getX();
    }

    public final void setPosition(int x, int y) {
        paddleSprite.setPosition(x, y);
    }

    /**
     * Moves sideways only.
     */
    public final void move(int dx) {
        paddleSprite.move(dx, 0);
    }

    public final void paint(Graphics g) {
        paddleSprite.paint(g);
    }
}
