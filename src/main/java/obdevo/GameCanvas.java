/*
 * Runs a falling-object shooter on a full-screen MIDP canvas, where paint both draws a frame and,
 * while play is active, advances it through the scroller, updateCollisions and updateFrame. The
 * constructor loads images, builds sprites and schedules a TickTask every 50 ms. startGame must
 * then reset lanes, lives, sprites and positions before a round, and it relies on the sprites that
 * createSprites built. Key and pointer handlers only set shared flags (running, paused, moveLeft,
 * moveRight, currentRow) that the next paint reads; key presses and pointer releases end with a
 * repaint while the orientation is accepted. Score, state and running are static, and a round that
 * ends above the high score writes it back.
 */
package obdevo;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Balloon;
import unnamed.Bullet;
import unnamed.HitEffect;
import unnamed.MusicPlayer;
import unnamed.Paddle;
import unnamed.PauseIcon;
import unnamed.Scroller;

public final class GameCanvas extends Canvas
{
	private Timer timer;
	private int gameRow = 1;
	/**
	 * Layout uses these fixed GameConfig sizes, not the canvas size; sizeChanged blocks play
	 * whenever the canvas differs from them.
	 */
	public int height = GameConfig.HEIGHT;
	public int width = GameConfig.WIDTH;
	/**
	 * Static, but each constructor sets it from height: 35 at heights up to 320, 50 above. It
	 * places the score plate and the link bars, the floor where droppers count as landed, and the
	 * ceiling where shots vanish.
	 */
	private static int topMargin;
	// 0 = top link bar, gameRow = game area, gameRow + 1 = bottom link bar
	private int currentRow = gameRow;
	/**
	 * minRow and maxRow bound currentRow when the arrow keys cycle it; with both rowFlags true the
	 * cycle is 0, 1, 2 and wraps at either end.
	 */
	private int minRow;
	private int maxRow;
	/**
	 * Entry 0 enables the top link row and entry 1 the bottom one; the constructor turns them into
	 * minRow and maxRow.
	 */
	private static boolean[] rowFlags;

	/**
	 * STATE_OVER is only tested in pointerReleased. paint draws the game for STATE_GAME and the
	 * menu for STATE_MENU, and shows only a white screen for any other value.
	 */
	public static int STATE_GAME = 1;
	private static int STATE_OVER = 2;
	public static int STATE_MENU = 3;
	public static int state = STATE_GAME;
	/**
	 * score and highScore are static, so they outlive this canvas. highScore is also stored under
	 * "MAXscore" and read back from it when the class loads.
	 */
	private static int score;
	private static int highScore;
	/**
	 * Set by startGame. lane1X and lane3X set the paddle's travel limits, and all three lanes plus
	 * their midpoints are the spawn columns.
	 */
	private int lane2X;
	private int lane1X;
	private int lane3X;

	/**
	 * Static. paint advances the game only while this is true and there is no game over, pause,
	 * ready screen or exit screen.
	 */
	public static boolean running;
	private boolean orientationOk = true;

	private ObdeVo midlet;
	private Scroller scroller;
	private Paddle paddle;
	private Paddle paddleShadow;

	/**
	 * Both counts are fixed at 5 by the constructor and size the dropper and shot arrays.
	 */
	private int dropperCount;
	private int shotCount;

	private Balloon[] droppers;
	private HitEffect hitEffect;
	private Bullet[] shots;
	private PauseIcon pauseIcon;
	private MenuScreen menu;

	/**
	 * Counts paint calls, not timer ticks. It times the ready screen, then drives spawn timing and
	 * speed-ups in updateFrame, and finally paces the wait after a game over.
	 */
	private int frameCount;
	private int spawnIndex;
	/**
	 * Advances only when a spawn succeeds, so a skipped spawn retries the same column.
	 */
	private int spawnColumn;
	/**
	 * Scroller offset captured when a hit effect starts; it is passed back to scroller.scroll when
	 * the shake ends at step 12.
	 */
	private int savedOffset;
	/**
	 * Ring index into shots; fireShot advances it only after a shot leaves.
	 */
	private int nextShot;
	/**
	 * Starts at height / 4 and drops by lifeStep (height / 20) each time a hit effect ends; an
	 * effect that ends with lives at 0 or below ends the round instead. At height 320 that is 80
	 * falling by 16: five effects bring it to 0 and the sixth ends the game.
	 */
	private int lives;
	private int lifeStep;
	/**
	 * Step of the shake in updateCollisions; it is reset to 0 when an effect ends.
	 */
	private int hitStep;
	/**
	 * Frames between spawn attempts: 35 at the start, one less at each speed-up milestone, never
	 * below 8.
	 */
	private int spawnInterval;
	/**
	 * Rows of the paddle and its shadow, scaled from 233 and 243 on a 320-high layout.
	 */
	private int paddleTopY;
	private int paddleBottomY;
	/**
	 * Shared frame index of the paddle and its shadow, cycling 0 to 3 in animatePaddle.
	 */
	private int animFrame;

	private Random random;
	private boolean gameOver;
	private boolean paused;
	private boolean showingReady;
	private static boolean exiting;
	private boolean moveLeft;
	private boolean moveRight;
	/**
	 * Two-frame sound button: frame 0 means music plays and frame 1 means it is muted. play is
	 * only called while it shows frame 0.
	 */
	private Sprite soundToggle;

	/**
	 * Drawn centred while paused; a tap on it resumes play.
	 */
	private Sprite pauseSprite;

	private Image scoreImage;
	private Image readyImage;
	private Image pauseImage;
	private Image exitImage;
	private Image soundImage;

	private MusicPlayer soundPlayer;
	private Font font;

	/**
	 * Runs once per class load, so every canvas starts from the same loaded high score.
	 */
	static
	{
		topMargin = 0;
		rowFlags = new boolean[] { true, true };
		highScore = Integer.parseInt(Storage.load("MAXscore", "0"));
	}

	/**
	 * Order matters here. menu must exist before loadImages sizes it, and loadImages must fill
	 * pauseImage and soundImage before createSprites builds sprites from them.
	 */
	GameCanvas(ObdeVo midlet)
	{
		dropperCount = 5;
		shotCount = 5;
		droppers = new Balloon[dropperCount];
		shots = new Bullet[shotCount];
		setFullScreenMode(true);
		this.midlet = midlet;
		// At height 320 the margin is 35; at 400 it is 50.
		if (height <= 320)
			topMargin = 35;
		else
			topMargin = 50;
		// Small bold font up to height 240, large above. It is used for the exit-screen numbers;
		// the live score is drawn in a medium font set in paint.
		if (height <= 240)
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		else
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                menu = new MenuScreen(this.midlet);
		scroller = new Scroller(this);
		paddle = new Paddle(this);
		paddleShadow = new Paddle(this);
		for (int i = 0; i < dropperCount; i++)
			droppers[i] = new Balloon(this, dropperCount);

		for (int shot = 0; shot < shotCount; shot++)
			shots[shot] = new Bullet(this);

		hitEffect = new HitEffect(this);
		pauseIcon = new PauseIcon(this);
		soundPlayer = new MusicPlayer();

		if (rowFlags[0])
			minRow = 0;
		else
			minRow = gameRow;
		if (rowFlags[1])
			maxRow = gameRow + 1;
		else
			maxRow = gameRow;

		loadImages();
		createSprites();
		if (timer == null)
		{
			timer = new Timer();
			// First tick after 100 ms, then every 50 ms, about 20 per second.
			timer.schedule(new TickTask(this), 100L, 50L);
		}
	}

	/**
	 * Resets a round. It starts with the ready image, so running stays false until paint ends the
	 * ready countdown.
	 */
	public final void startGame()
	{
		showingReady = true;
		running = false;
		paused = false;
		gameOver = false;
		exiting = false;
		random = new Random();
		scroller.reset();
		
		// Centres the paddle. At width 240 with a 40 px paddle, lane2X is 100, lane1X is 30 and
		// lane3X is 180; these bound both movement and spawn columns.
		lane2X = (width / 2) - (paddle.getSprite().getWidth() / 2);
		lane1X = width / 8;
		lane3X = width - (width / 4);
		
		lives = height / 4;
		lifeStep = height / 20;

		for (int i = 0; i < dropperCount; i++)
		{
			droppers[i].getBalloonSprite().setVisible(false);
			droppers[i].resetSpeed();
		}

		// All five shot slots start hidden, so fireShot finds the first one free.
		for (int shot = 0; shot < shotCount; shot++)
		{
			shots[shot].createSprite();
			shots[shot].getBulletSprite().setVisible(false);
		}

		// nextShot, spawn timing and spawn column all restart, so each round's spawn sequence
		// begins at the centre lane with a 35-frame interval.
		nextShot = 0;
		scroller.rewind();
		frameCount = 0;
		spawnInterval = 35;
		spawnColumn = 0;
		
		// At height 320 these are 233 and 243; at height 240 they are 174 and 182.
		paddleTopY = 233*height/320;
		paddleBottomY = 243*height/320;
		

		paddle.setPosition(lane2X, paddleTopY);
		paddleShadow.setPosition(lane2X, paddleBottomY);

		hitEffect.setActive(false);
		score = 0;
		animFrame = 0;
		// Shows frame 0 on the paddle and its shadow and leaves animFrame at 1.
		animatePaddle();
		
		// Right-aligned at 238/240 of the width, just below the top link bar; frame 0 starts the
		// round with sound on.
		soundToggle.setPosition((238*width/240) - soundToggle.getWidth(), Links.topBar.getHeight()+(height/25));
		soundToggle.setFrame(0);
		
		// Bottom-left touch button; frame 1 is the state in which a tap pauses, as pointerReleased
		// reads it.
		ImageScaler.toggleSprite.setPosition(0,(height - ImageScaler.toggleImage.getHeight()));
		ImageScaler.toggleSprite.setFrame(1);
		
		pauseSprite.setPosition((width / 2) - (pauseSprite.getWidth() / 2),(height / 2) - (pauseSprite.getHeight() / 2));
		
		for (int i = 0; i <dropperCount; i++)
		{
			droppers[i].setFrame(0);
		}
		
	}

	/**
	 * Ignores w and h and reads the canvas size directly; any size other than GameConfig's blocks
	 * play until that size returns.
	 */
	protected final void sizeChanged(int w, int h)
	{
		if ((getWidth() == GameConfig.WIDTH) && (getHeight() == GameConfig.HEIGHT))
		{
			orientationOk = true;
		} else
		{
			orientationOk = false;
		}
	}

	protected final void paint(Graphics g)
	{
		// Clearing running stops updates; a later key, touch or the ready countdown must set it
		// again.
		if (!orientationOk)
		{
			running = false;
			int ww = getWidth();
			int hh = getHeight();
			g.setColor(25, 25, 25);
			g.fillRect(0, 0, ww, hh);
			g.setColor(0xffffff);
			g.drawString("screen orientation change", ww / 2, 55, Graphics.TOP | Graphics.HCENTER);
			g.drawString("is not supported", ww / 2, 75, Graphics.TOP | Graphics.HCENTER);
			g.drawString("Please switch back to", ww / 2, 95, Graphics.TOP | Graphics.HCENTER);
			g.drawString("previous screen orientation", ww / 2, 115, Graphics.TOP | Graphics.HCENTER);
		} else
		{
			g.setColor(25, 25, 25);
			g.fillRect(0, 0, width, height);
			// Everything drawn after this is clipped to the fixed game size.
			g.setClip(0, 0, width, height);
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			if (state == STATE_GAME)
			{

				// Drawn back to front: scroller, paddle and shadow, shots, droppers, then the
				// overlays below.
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, width, height);
				scroller.paint(g);
				paddle.paint(g);
				paddleShadow.paint(g);

				for (int shot = 0; shot < shotCount; shot++)
					shots[shot].paint(g);

				for (int i = 0; i < dropperCount; i++)
					droppers[i].paint(g);

				// The ready image is drawn on 42 paints. On the last one, running is set, music
				// starts if the sound button shows frame 0, and frameCount is reset and then
				// incremented, so updateFrame first sees 1 in this same paint.
				if (showingReady)
				{
					g.drawImage(readyImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
					if (frameCount > 40)
					{
						showingReady = false;
						running = true;
						if (soundToggle.getFrame() == 0)
							soundPlayer.play(1);
						frameCount = 0;
					}
					frameCount++;
				}

				// While paused, music is stopped on every paint and the touch button is switched
				// to frame 0, the state in which a tap resumes.
				if (paused)
				{
					soundPlayer.stop(1);
					pauseSprite.paint(g);
					ImageScaler.toggleSprite.setFrame(0);
				}

				g.setFont(font);
				
				// The score plate sits just below the top bar, whose bottom edge is at topMargin.
				// The number is drawn over it in black, 4 px higher on screens under 320 high.
				g.drawImage(scoreImage, width / 2 - scoreImage.getWidth()/2, topMargin, 0);
				
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.setColor(0, 0, 0);
				
				if (height < 320)
					g.drawString("" + score, width / 2 , topMargin-4, Graphics.TOP | Graphics.HCENTER);
				else
					g.drawString("" + score, width / 2 , topMargin, Graphics.TOP | Graphics.HCENTER);
				
				soundToggle.paint(g);

				// One game step per paint. The scroller moves, collisions are tested against the
				// current positions, and then updateFrame spawns and moves objects.
				if (running && !gameOver && !paused && !showingReady && !exiting)
				{
					scroller.update();
					updateCollisions();
					updateFrame();


					// The paddle and its shadow move together so they stay aligned. From height
					// 320 up the step is width / 240 px per paint (1 at width 240, 2 at 480), and
					// below that 1 px. Travel stops once x reaches lane3X on the right or lane1X -
					// width / 32 on the left (180 and 23 at width 240). moveRight wins when both
					// flags are set.
					if (moveRight)
					{
						if(height >= 320)
						{
							if(paddle.getX() < lane3X )
							{
								paddle.move(width/240);
								paddleShadow.move(width/240);
							}
						}
						else 
						{
							if(paddle.getX() <  lane3X)
							{
								paddle.move(1);
								paddleShadow.move(1);
							}
						}
					}
					else if (moveLeft)
					{

						if(height >= 320)
						{
							if(paddle.getX() > lane1X - width/32)
							{
								paddle.move(-width/240);
								paddleShadow.move(-width/240);
							}
						}
						else
						{
							if(paddle.getX() > lane1X - width/32)
							{
								paddle.move(-1);
								paddleShadow.move(-1);
							}
						}
					}
					
					// Puts the touch button back to frame 1, the pausing state, on every running
					// step. Music is restarted each step if the sound button shows frame 0.
					ImageScaler.toggleSprite.setFrame(1);
					
					if (soundToggle.getFrame() == 0)
						soundPlayer.play(1);
				}		
				
				// After a game over, running is false, so frameCount changes only here. The pause
				// icon is drawn and frameCount raised until it is a multiple of 60. On that paint
				// a new best score is saved, and because frameCount is not raised the branch
				// repeats on the next paint with score equal to highScore. Play then goes to the
				// menu if MenuScreen.current is set, and otherwise to the exit screen.
				if (gameOver)
				{
					soundPlayer.stop(1);
					if (frameCount % 60 == 0)
					{
						if (score > highScore)
						{
							highScore = score;
							Storage.save("MAXscore", "" + highScore);
						} else if( MenuScreen.current!=null ){

							running = false;
							state = STATE_MENU;

						}
						else
						{
							frameCount = 0;
							gameOver = false;
							running = false;
							exiting = true;
							System.out.println("Now Game Exit True : ");

						}
						
					} else
					{
						g.drawImage(pauseIcon.getImage(), getWidth() / 2 - pauseIcon.getImage().getWidth() / 2, height / 2 - pauseIcon.getImage().getHeight() / 2, 0);
						frameCount++;
					}
				}
				
				
				// Exit screen: the exit image fills the canvas, and the best and latest scores are
				// drawn at two-thirds of the width with rows tuned per screen height.
				if(exiting)
                {
                        g.setColor(0, 255, 0);
                        g.fillRect(0,0,getWidth(),getHeight());
                        g.drawImage(exitImage, 0, 0, 0);
                        g.setFont(font);
      
                        if( height  == 320 )
	                    {
                            g.drawString("" + highScore, 2*width/3, height/3 - 5, Graphics.TOP | Graphics.HCENTER);
                            g.drawString("" + score, 2*width/3, height/2 - height/32, Graphics.TOP | Graphics.HCENTER);
                        }
	                    else if( this.height == 400 )
	                    {
	                    	g.drawString("" + highScore, 2*width/3, height/3 - 5, Graphics.TOP | Graphics.HCENTER);
	                    	g.drawString("" + score, 2*width/3, height/2 - height/32, Graphics.TOP | Graphics.HCENTER);
	                    }
	                    else if(height > 400)
	                    {
	                    	g.drawString("" + highScore, 2*width/3, height/3 - 5, Graphics.TOP | Graphics.HCENTER);
	                    	g.drawString("" + score, 2*width/3, height/2 - height/32 + 3, Graphics.TOP | Graphics.HCENTER);
	                    }
	                     else if(height < 320)
	                     {
	                    	g.drawString("" + highScore, 2*width/3, height/4 + height/32 + 5, Graphics.TOP | Graphics.HCENTER);
	                    	g.drawString("" + score, 2*width/3, height/2 - height/16 + 2, Graphics.TOP | Graphics.HCENTER);
	                     }
	                }
				
				
				// The link bars, close button and touch button go on top of everything else; the
				// touch button is hidden on the exit screen.
				drawOverlay(g);
				
				g.drawImage(ImageScaler.closeImage, width - ImageScaler.closeImage.getWidth(), height - ImageScaler.closeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				
				if(!exiting)
					ImageScaler.toggleSprite.paint(g);
				
			} else if (state == STATE_MENU)
			{
				menu.paint(g);
			}
		}
	}

	/**
	 * Called once per running paint. Speed-up milestones fall at frameCount 100, 200 and every
	 * multiple of 600; each calls scroller.advance and shrinks spawnInterval, and those at
	 * multiples of 1200 also call accelerate on every dropper. Since play begins with frameCount
	 * at 1, the first accelerate comes at 1200.
	 */
	private void updateFrame()
	{
		if (frameCount % 600 == 0 || frameCount == 100 || frameCount == 200)
		{
                    if (frameCount % 1200 == 0)
                    {
                            for (int i = 0; i < dropperCount; i++)
                                            droppers[i].accelerate();
                    }

                scroller.advance();
                
                    if (spawnInterval > 8)
                            spawnInterval--;
            }
            frameCount++;

            // Every spawnInterval frames a random dropper is picked. If it is already falling the
            // attempt is skipped, but the 5 points are still added.
            if (frameCount % spawnInterval == 0)
            {
                spawnIndex = random.nextInt(dropperCount);

                            if(!droppers[spawnIndex].getBalloonSprite().isVisible())
                    {
                            // cycle the spawn position through five columns
                            switch(spawnColumn)
                            {
                                    // Columns run centre, left, right, left-centre midpoint,
                                    // right-centre midpoint, then back to the centre.
                                    case 0:

                                            droppers[spawnIndex].getBalloonSprite().setPosition(lane2X,0);
                                            break;

                                    case 1:

                                            droppers[spawnIndex].getBalloonSprite().setPosition(lane1X,0);
                                            break;

                                    case 2:

                                            droppers[spawnIndex].getBalloonSprite().setPosition(lane3X,0);
                                            break;

                                    case 3:

                                            // Midpoints between lanes. At width 240 with lane2X
                                            // 100, these are 65 and 140.
                                            droppers[spawnIndex].getBalloonSprite().setPosition((lane1X + lane2X)/2,0);
                                            break;

                                    case 4:

                                            droppers[spawnIndex].getBalloonSprite().setPosition((lane2X + lane3X)/2,0);
                                            break;
                            }

                            droppers[spawnIndex].getBalloonSprite().setVisible(true);

                            spawnColumn++;
                            if (spawnColumn > 4)
                                    spawnColumn = 0;
                    }

                    score += 5;
            }

            // Each visible dropper falls. One that reaches height - topMargin (285 at height 320)
            // starts a hit effect and disappears, but only if no effect is running; otherwise it
            // stays visible below the line and is tested again each frame.
            for (int i = 0; i < dropperCount; i++)
            {
                if (droppers[i].getBalloonSprite().isVisible())
                {	
                    droppers[i].fall();
                    
                    if (droppers[i].getBalloonSprite().getY() >= (height - topMargin) && !hitEffect.getSprite().isVisible())
                    {
                        hitEffect.setActive(true);
                        savedOffset = scroller.getOffset();
                        droppers[i].getBalloonSprite().setVisible(false);
                    }
                }
            }

            // Shots climb 14 px per frame at height 320 (7 at height 160) and vanish once they
            // reach topMargin or go above it.
            for (int shot = 0; shot < shotCount; shot++)
            {
                if (shots[shot].getBulletSprite().isVisible())
                {
                    shots[shot].getBulletSprite().move(0, -14*height/320);
                    shots[shot].getBulletSprite().nextFrame();
                    if (shots[shot].getBulletSprite().getY() <= topMargin)
                        shots[shot].getBulletSprite().setVisible(false);
                }
            }

            // The paddle and the falling droppers change frame on every second step.
            if (frameCount % 2 == 0)
            {
                animatePaddle();

                            for (int i = 0; i <dropperCount; i++)
                    {
                            if(droppers[i].getBalloonSprite().isVisible())
                            droppers[i].animate();
                    }
            }
        }

        /**
         * Uses shots as a ring: only the slot at nextShot is tried, so nothing fires while that
         * shot is still in flight, even if another slot is free. A shot starts a quarter of the
         * paddle width in from its left edge, at half the paddle's height.
         */
        private void fireShot()
        {
                if (!shots[nextShot].getBulletSprite().isVisible())
                {
                        shots[nextShot].getBulletSprite().setVisible(true);
                        shots[nextShot].getBulletSprite().setPosition(paddle.getSprite().getX() + paddle.getSprite().getWidth()/4,paddle.getSprite().getY() + paddle.getSprite().getHeight()/2);

                        nextShot++;
                        if (nextShot >= shotCount)
                                nextShot = 0;
                }
        }

        private void updateCollisions()
        {
                if (hitEffect.getSprite().isVisible())
                {
                        // shake the scroller for a few frames after a hit
                        hitStep++;

                        // hitStep is raised before these tests, so an effect's first frame is step
                        // 1. Steps 1 and 3 scroll by height / 40 and 4, and step 2 by their
                        // negatives. Steps 4 to 7 scroll by -2 * width / 240 and steps 8 to 11 by
                        // the positive value, so the sideways moves cancel; at 240 by 320 the
                        // moves are 8 px vertically and 2 px sideways.
                        if(hitStep == 0 || hitStep == 2)
                        {
                                scroller.scroll(-(height / 40), -4);
                        }
                        else if(hitStep == 1 || hitStep == 3)
                        {
                                scroller.scroll((height / 40), 4);
                        }
                        else if(hitStep == 4 || hitStep == 5)
                        {
                                scroller.scroll(-(2*width/240), 0);
                        }

                        else if(hitStep == 6 || hitStep == 7)
                        {
                                scroller.scroll(-(2*width/240), 0);
                        }
                        else if(hitStep == 8 || hitStep == 9)
                        {
                                scroller.scroll((2*width/240), 0);
                        }
                        else if(hitStep == 10 || hitStep == 11)
                        {
                                scroller.scroll((2*width/240), 0);
                        }

                        // After step 12 the effect hides, hitStep resets and lives drop. If lives
                        // are already at 0 or below, the round ends and music stops instead.
                        if (hitStep == 12)
                        {
                                hitEffect.getSprite().setVisible(false);
                                hitStep = 0;
                                scroller.scroll(savedOffset, 0);
                                if (lives > 0)
                                        lives -=lifeStep;
                                else
                                {
                                	System.out.println("BUUUUUU GAME OVER----------------");
                                    gameOver = true;
                                    running = false;
                                    stopMusic();
                                }
                        }
                }

                // A visible dropper touching the paddle starts an effect with lives forced to 0,
                // so that effect ends the round. While another effect runs the contact is ignored,
                // and the dropper is not removed either way.
                for (int i = 0; i < dropperCount; i++)
                {
                    if (droppers[i].getBalloonSprite().isVisible())
                    {
                        if (collides(droppers[i].getBalloonSprite(), paddle.getSprite()))
                        {
                            if (!hitEffect.getSprite().isVisible())
                            {
                                hitEffect.setActive(true);
                                savedOffset = scroller.getOffset();
                                lives = 0;
                            }
                        }
                    }
                }

                // Each hit hides the shot, sets the dropper to frame 2 and adds 20 points; the
                // dropper stays visible here. MIDP sprites collide only while both are visible, so
                // one shot scores at most once.
                for (int shot = 0; shot < shotCount; shot++)
                {
                    for (int i = 0; i < dropperCount; i++)
                    {
                        if (droppers[i].getBalloonSprite().isVisible() && collides(shots[shot].getBulletSprite(), droppers[i].getBalloonSprite()))
                        {
                            shots[shot].getBulletSprite().setVisible(false);
                            droppers[i].setFrame(2);
                            score += 20;
                        }
                    }
                }
        }

        /**
         * Pixel-level test. MicroEmulator 2.0.4 reads frame f of a one-row strip from row f, outside
         * the image, and throws; there the frames' rectangles decide instead.
         */
        private static boolean collides(Sprite a, Sprite b)
        {
                try
                {
                        return a.collidesWith(b, true);
                } catch (IllegalArgumentException e)
                {
                        return a.collidesWith(b, false);
                }
        }

        /**
         * animFrame only holds 0 to 3, so the test passes on every call and the frames run 0, 1,
         * 2, 3, 0 on both sprites.
         */
        private void animatePaddle()
        {
            paddle.getSprite().setFrame(animFrame);
            paddleShadow.getSprite().setFrame(animFrame);

            if (paddle.getX() == lane2X || animFrame == 0 || animFrame < 4)
            {
                if (animFrame < 3)
                    animFrame++;
                else
                    animFrame = 0;
            }
        }

        /**
         * Scales each image to a fraction of the fixed size; at 240 by 320 the score plate is 70
         * by 20, the pause image 163 by 50, and the sound strip 52 by 25, made of two 26-px
         * frames. An IOException stops the list at the failing image, so that image and the ones
         * after it stay null; the exception is only printed, and the loaders below run either way.
         */
        private void loadImages()
        {
            try
            {
    			exitImage = ImageScaler.scale(Image.createImage("/res/items/score/exit.png"), width, height);
    			scoreImage = ImageScaler.scale(Image.createImage("/res/items/score/score.png"), (int)(width*0.2916666666666667), (int)(height*0.0625));
    			pauseImage = ImageScaler.scale(Image.createImage("/res/items/score/pause.png"), (int)(width*0.6791666666666667), (int)(height*0.15625));
    			readyImage = ImageScaler.scale(Image.createImage("/res/items/score/ready.png"), width, height);
    			soundImage = ImageScaler.scale(Image.createImage("/res/items/score/sound.png"), 2*(int)(width*0.10833333333333334), (int)(height*0.078125));	
            } catch (IOException ie)
            {
                System.out.println("Exception loadImage--MyGameCanvas " + ie);
            }
            menu.setSize(width, height);
            
            scroller.loadImage();
            paddle.loadImage(1);
            paddleShadow.loadImage(2);
            
            for (int i = 0; i < dropperCount; i++)
                droppers[i].loadImage(1);

            for (int shot = 0; shot < shotCount; shot++)
                shots[shot].loadImage();

            hitEffect.loadImage();
            pauseIcon.loadImage();
        }

        /**
         * Builds every sprite after loadImages. The sound and touch buttons are two-frame strips
         * split at half their width, and the touch sprite goes into the static ImageScaler field,
         * so each new canvas replaces it.
         */
        private void createSprites()
        {
                paddle.createSprite();
                paddleShadow.createSprite();
                for (int i = 0; i < dropperCount; i++)
                        droppers[i].createSprite();
                for (int shot = 0; shot < shotCount; shot++)
                        shots[shot].createSprite();

                hitEffect.createSprite();
                pauseSprite = new Sprite(pauseImage);
                
                soundToggle = new Sprite(soundImage, soundImage.getWidth()/2, soundImage.getHeight());
                ImageScaler.toggleSprite = new Sprite(ImageScaler.toggleImage, ImageScaler.toggleImage.getWidth()/2, ImageScaler.toggleImage.getHeight());
        }

	
	/**
	 * A 2 px green line marks the focused link bar: at topMargin for row 0, or just above the
	 * bottom bar for the last row. The top bar is drawn ending at topMargin and the bottom bar
	 * starting at height - topMargin. Any exception, such as one from a null bar image, is printed
	 * and the frame goes on.
	 */
	private void drawOverlay(Graphics g2)
    {
    	try
    	{
    		if (currentRow == 0)
            {
    			g2.setColor(0, 255, 0);
    			g2.fillRect(0, topMargin, width, 2);
            }
    		if (currentRow == gameRow + 1)
            {
    			g2.setColor(0, 255, 0);
    			g2.fillRect(0, height - 2 - topMargin, width, 2);
            }
    		
    		g2.drawImage(Links.bottomBar, width / 2, height- topMargin, Graphics.TOP | Graphics.HCENTER);
    		g2.drawImage(Links.topBar, width / 2, topMargin, Graphics.BOTTOM | Graphics.HCENTER);
    	}
    	catch(Exception e)
    	{
    		System.out.println("Exception drawAdd with GameCanvas : " + e);
    	}
    }

    /**
     * Ignored entirely while the orientation is off. In the game state the keys set flags for the
     * next paint; in other states the key goes to the menu.
     */
    protected final void keyPressed(int keyCode)
    {
        if (orientationOk)
        {
            if (state == STATE_GAME)
            {
                switch (keyCode)
                {
                case -7:
                	midlet.exitGame();
                	soundPlayer.stop(1);
                	break;

                // Flips the sound button; frame 1 stops the music and frame 0 starts it.
                case -6:
                	soundToggle.nextFrame();
                	if(soundToggle.getFrame() == 1)
                		soundPlayer.stop(1);
                	else
                		soundPlayer.play(1);
                	break;

                case -5:
                	selectRow();
                	break;

                // Moves focus one row down and always leaves play paused, even on the game row.
                // From row 1: paused, row 2, running false. From row 2: row 3, running false, wrap
                // to minRow 0. From row 0: row 1 and running true, but paint still waits for
                // paused to clear.
                case -2:
                	if (!paused)
                		paused = true;
                	currentRow++;
                	if(currentRow != gameRow)
                	{
                		running = false;
                	}
                	
                	if (currentRow == gameRow)
                		running = true;
                	if (currentRow > maxRow)
                		currentRow = minRow;
                	if (currentRow == gameRow && !paused && !showingReady)
                		paused = true;
                	break;

                // Mirrors the downward case; from row 0 it wraps to maxRow with running false.
                case -1:
                	if (!paused)
                		paused = true;
                	currentRow--;

                	if(currentRow != gameRow)
                	{
                		running = false;
                	}
                	if (currentRow == gameRow)
                		running = true;
                	if (currentRow < minRow)
                		currentRow = maxRow;
                	if (currentRow == gameRow && !paused)
                		paused = true;
                	break;

                // '#' and 'j' (106) resume play on the game row.
                case KEY_POUND:
                	currentRow = gameRow;
                	running = true;
                	if (paused)
                		paused = false;
                	if(soundToggle.getFrame() == 0)
                		soundPlayer.play(1);
                	break;

                // '*' and 'u' (117) pause play.
                case KEY_STAR:
                	if (!paused)
                		paused = true;
                	running = false;
                	break;

                // Holding 4 or 6, or 102 and 104, sets a movement flag; keyReleased clears it only
                // while running.
                case KEY_NUM4:
                	moveLeft = true;
                	break;

                case KEY_NUM6:
                	moveRight = true;
                	break;

                case 102:
                	moveLeft = true;
                	break;

                case 104:
                	moveRight = true;
                	break;
                	
                case 106 :
                	currentRow = gameRow;
                	running = true;
                	if (paused)
                		paused = false;
                	if(soundToggle.getFrame() == 0)
                		soundPlayer.play(1);
                	break;

                case 117 :
                	if (!paused)
                		paused = true;
                	running = false;
                	break;
                }
            } else
            {
                menu.handleKey(keyCode);
            }
            repaint();
        }
    }

    /**
     * Acts only while running, so a release during a pause leaves moveLeft or moveRight as they
     * were, and a shot key does nothing. The cases that return have no effect, since nothing
     * follows the switch.
     */
    protected final void keyReleased(int keyCode)
    {
        if (orientationOk)
        {
            if (running)
            {
                switch (keyCode)
                {
                case -7:
                    running = false;
                    midlet.exitGame();
                    break;

                case -2:
                	return;

                case -1:
                	return;

                case KEY_NUM2:
                	return;

                case KEY_NUM4:
                    moveLeft = false;
                    break;

                // Fires on release of '5' or 'g' (103).
                case KEY_NUM5:
                	fireShot();
                	break;

                case KEY_NUM6:
                    moveRight = false;
                    break;

                case KEY_NUM8:
                	return;

                case 98:
                	return;

                case 102:
                    moveLeft = false;
                    break;

                case 103 :
                	fireShot();
                	break;

                case 104:
                    moveRight = false;
                    break;

                case 116:
                	return;
                }
            }
        }
    }

    /**
     * On either link row it opens that row's link, which pauses play; on the game row it unpauses
     * and resumes.
     */
    private void selectRow()
    {
    	if(currentRow == 0)
    	{
    		openLink();
    		return;
    	}
    	if(currentRow == gameRow + 1)
    	{
    		openLink();
    		return;
    	}
    	
		if (paused)
			paused = false;
		currentRow = gameRow;
		running = true;
    }

    /**
     * The first two hit tests return: the close button at the bottom right, then the sound
     * button's strip from its left edge to the screen edge. Unlike the other handlers, this one
     * neither checks the orientation nor repaints.
     */
    protected final void pointerPressed(int x, int y)
    {
    	if(x > width - ImageScaler.closeImage.getWidth())
    	{
    		if(y> height - ImageScaler.closeImage.getHeight())
    		{
    			midlet.exitGame();
        		soundPlayer.stop(1);
    			return;
    		}
    	}
    	
    	if(x >= soundToggle.getX() && x <= width)
    	{
    		if(y >= soundToggle.getY() && y <= soundToggle.getY() + soundToggle.getHeight())
    		{
    			soundToggle.nextFrame();
    			if(soundToggle.getFrame() == 1)
    			{
    				stopMusic();
    				return;
    			} else
    			{
    				soundPlayer.play(1);
    				return;
    			}
    		}
    		
    	}
        // While running or paused, a tap above topMargin opens the top link. A tap left or right
        // of the paddle sets a movement flag that pointerReleased clears, and a tap inside the
        // paddle's span fires; a tap exactly on an edge does neither.
        if (running || paused)
        {

            if (y >= (height + topMargin))
            {
            	currentRow = gameRow+1;
            	selectRow();
            }
            else if ( y < topMargin)
            {
            	currentRow = 0;
            	selectRow();
            }
            
            if (x > 0 && x < paddle.getSprite().getX())
                moveLeft = true;
            else if (x > paddle.getSprite().getX() + paddle.getSprite().getWidth() && x < width)
                moveRight = true;

            if (x > paddle.getSprite().getX() && x < paddle.getSprite().getX() + paddle.getSprite().getWidth())
                fireShot();
        }
    }
    
    private void stopMusic() 
    {
    	soundPlayer.stop(1);
	}
    
    /**
     * The touch button toggles pause by its frame. Frame 1 pauses, stops music and shows frame 0;
     * frame 0 resumes on the game row, shows frame 1 and restarts music if sound is on.
     */
    protected final void pointerReleased(int x, int y)
    {
        if (orientationOk)
        {
            if (state == STATE_GAME || state == STATE_OVER)
            {
            	if(x < ImageScaler.toggleSprite.getWidth()+3 && y > height - ImageScaler.toggleSprite.getHeight())
            	{
            		if(ImageScaler.toggleSprite.getFrame() == 1)
            		{
            			paused = true;
                		running = false;
                		ImageScaler.toggleSprite.setFrame(0);
                		stopMusic();
            		} else if(ImageScaler.toggleSprite.getFrame() == 0)
            		{
            			paused = false;
                		running = true;
                		currentRow = gameRow;
                		ImageScaler.toggleSprite.setFrame(1);
                		if(soundToggle.getFrame() == 0)
                			soundPlayer.play(1);
            		}
            	} 
            	else if ( y < Links.topBar.getHeight())
                {
                	currentRow = 0;
                	openLink();
                }
                else if ( y >= (height - Links.topBar.getHeight()))
                {
                	currentRow = gameRow + 1;
   	                paused = true;
   	  
	                 try {
	                      midlet.platformRequest(Links.bottomLink );
	                 } catch (Exception e) {}

                }
            	
            	// A release inside the centred pause sprite resumes a paused game.
            	if (x > pauseSprite.getX() && x < pauseSprite.getX() + pauseSprite.getWidth()
				&& y > height / 4 - pauseImage.getHeight() && y > pauseSprite.getY()
				&& y < pauseSprite.getY() + pauseSprite.getHeight())
					if (paused)
					{
						paused = false;
						running = true;
						currentRow = gameRow;
					}
            	
            } else
            {
                menu.handlePointer(x, y);
            }
    	
        repaint();
        }
        
        // Movement flags set by pointerPressed are cleared on every release, even while the
        // orientation is off.
        moveLeft = false;
        moveRight = false;
    }
    protected final void pointerDragged(int x, int y)
    {
    }
    protected final void showNotify()
    {
    }
    protected final void hideNotify()
    {
    }
    /**
     * Pauses before opening the link of the focused row. A failed request is ignored.
     */
    private void openLink()
    {
    	
    	paused =true;
    	try
    	{
    		// Any row other than 0 uses the bottom link.
    		midlet.platformRequest(currentRow == 0 ? Links.topLink : Links.bottomLink);
    	} catch (Exception e)
    	{
    		return;
    	}
    }
   

}
