package unnamed;

import obdevo.GameCanvas;
import obdevo.ImageScaler;

import javax.microedition.lcdui.Image;

/**
 * The image shown while a game over waits.
 */
public final class PauseIcon {

    private GameCanvas screen;
    private Image pauseImage;

    public PauseIcon(GameCanvas screen) {

        this.screen = screen;
    }

    public final void loadImage() {
        try {
            // The same size as GameCanvas's pause image: 163x50 at 240x320.
            pauseImage = Image.createImage("/res/items/score/pause.png");
            pauseImage = ImageScaler.scale(pauseImage, (int) (screen.width * 0.6791666666666667d),
                    (int) (screen.height * 0.15625d));

        } catch (Exception e) {

            System.out.println("Exception in loading PauseIcon" + e);

        }
    }

    public final Image getImage() {
        return pauseImage;
    }
}
