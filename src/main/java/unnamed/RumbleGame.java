/*
 * Runs a tile-scrolling platform game on a MIDP GameCanvas with one loop thread: run calls
 * renderGame while state is 3 and updateState for every other screen, then flushes the off-screen
 * buffer and sleeps toward a 46 ms frame. The state byte picks the screen: 0 splash, 1 title menu
 * and high scores, 2 level load, 3 play, 4 waiting for the nickname, 5 help, 8 game over prompt, 9
 * sound prompt. Key callbacks on the UI thread only set static held and request flags, which the
 * loop reads and latches so that one press acts once. All game data lives in static fields shared
 * with Player2, Enemy, Enemy2, Mover and Projectile. These include a 128-column byte tile map
 * whose values drive drawing, animation, turrets and spawns, four object pools, and one scratch
 * image reused for title, background and large sprite art.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Implements Runnable for the loop thread that start creates, and CommandListener for the OK
 * command of the nickname form.
 */
public final class RumbleGame extends GameCanvas implements Runnable, CommandListener {

    public static SoundPlayer sound;
    /**
     * Localised strings; loadImages fills entries 1 to 20 from the /loc resource and each screen
     * picks its line by index, for example 14 to 16 for the help pages.
     */
    public static final StringBuffer[] texts = new StringBuffer[22];
    public static Font font;
    /**
     * Character index where the current help page resumes, or -1 once drawWrappedText has shown
     * all of it; reset to 0 for each new page.
     */
    public static int textScroll;
    public static int helpPage;
    public static Startup midlet;
    /**
     * Drawing context of the off-screen buffer, fetched at the top of run; it stays null until the
     * loop thread starts, so no draw method may run before that.
     */
    public static Graphics graphics = null;
    private static Thread thread;
    /**
     * Loop condition of run; shutdown clears it so the thread ends after its current frame.
     */
    public static boolean running = false;
    public static ImageLoader imageLoader;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Height of the play area in pixels, screen height minus 10 capped at 160, set by
     * computeLayout; the HUD lives in the strip below it.
     */
    public static int viewHeight;
    /**
     * Baseline y of the HUD digits and health bar; the HUD icons sit 10 pixels above it.
     */
    public static int hudY;
    public static int healthBarWidth;
    /**
     * Asks the screens that paint on demand (help, game over, sound prompt, high scores) to
     * repaint; only the help screen clears it after painting.
     */
    public static boolean redraw;
    /**
     * Held-key flags written by keyPressed and keyReleased on the UI thread and read by the loop
     * thread every frame.
     */
    public static boolean leftHeld = false;
    public static boolean rightHeld = false;
    public static boolean upHeld = false;
    public static boolean fireHeld = false;
    public static boolean downHeld = false;
    public static boolean leftSoftHeld = false;
    public static boolean rightSoftHeld = false;
    /**
     * Set once a fire press has been acted on and cleared only when fire is released, so holding
     * fire triggers one action rather than one per frame.
     */
    public static boolean fireLatched = false;
    /**
     * Frame timing in milliseconds: frameStart is taken before drawing and now after flushing; now
     * also drives the splash delay.
     */
    public static long frameStart;
    public static long now;
    public static long startTime;
    public static long fpsWindowStart;
    /**
     * Frames counted in the current one-second window; reset when the window rolls over.
     */
    public static int framesThisSecond;
    /**
     * Current screen; run sends 3 to renderGame and every other value to updateState.
     */
    public static byte state;
    /**
     * True from the first level load until the game ends; it makes the Continue entry reachable by
     * letting showTitle set minOption to 0.
     */
    public static boolean hasContinue;
    public static Random random;
    /**
     * Bounds and position of the title menu cursor: minOption is 0 or 1 depending on hasContinue,
     * and maxOption stays 4, the Quit entry.
     */
    public static byte minOption;
    public static byte option;
    public static byte maxOption;
    /**
     * Previous-frame state of each direction key, used for edge detection on the title menu.
     */
    public static boolean upLatched = false;
    public static boolean downLatched = false;
    public static boolean leftLatched = false;
    public static boolean rightLatched = false;
    /**
     * Ten high scores, best first, persisted by loadScores and saveScores together with
     * highScoreNames.
     */
    public static int[] highScores;
    /**
     * Row of the newest high score, which drawHighScores blinks; 10 means none, since the rows run
     * 0 to 9.
     */
    public static int newScoreIndex;
    public static String[] highScoreNames;
    /**
     * Counts 24 down to 0 and wraps while the title screen runs; values of 15 and above hide the
     * new high score row.
     */
    public static int blinkCounter;
    private static NicknameForm nameForm;
    private static Settings settings;
    /**
     * 128x80 mutable scratch image that imageLoader.drawResource refills with the title art, the
     * world tile sheet or the /b art; its contents are whatever was loaded last.
     */
    public static Image parallax;
    /**
     * Level map of 3200 bytes, 128 columns by 25 rows, with cell (x, y) at x + (y << 7);
     * renderGame rewrites cells to animate tiles and to consume spawn markers.
     */
    public static byte[] tileMap;
    /**
     * Cycles 3, 2, 1, 0 during play; animated tiles advance on the frames where it is 3.
     */
    public static byte animPhase;
    /**
     * Per-state timer: it counts down from 400 on the title screen and counts 0 to 100 during
     * play, where its remainders pace turrets, blinking tiles and colour flicker.
     */
    public static int stateTimer;
    /**
     * True while a boss fight locks the camera and scrolls it toward scrollTargetX and
     * scrollTargetY instead of following the player; cleared when a large Enemy2 finishes.
     */
    public static boolean scrollingToTarget;
    public static boolean shaking;
    /**
     * Top-left visible tile column and row.
     */
    public static int tileCamX;
    public static int tileCamY;
    /**
     * Tiles drawn per row and per column, one or two more than fit the screen so that partial
     * tiles at both edges are covered.
     */
    public static int viewTilesW;
    public static int viewTilesH;
    /**
     * World pixel position of the screen's top-left during play, derived from the tile camera and
     * offsets; sprites draw at their world position minus this. On the splash and title screens
     * cameraY holds the logo row and the curtain position instead.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Player position past which the camera stops following and pins to the map's far edge;
     * computed by computeLayout.
     */
    public static int maxCamX;
    public static int maxCamY;
    /**
     * Locked camera target and current scroll, in world pixels, used while scrollingToTarget is
     * set.
     */
    public static int scrollTargetX;
    public static int scrollTargetY;
    public static int scrollX;
    public static int scrollY;
    /**
     * Sub-tile pixel offset of the tile grid, 0 to -15 while the camera follows the player.
     */
    public static int offsetX;
    public static int offsetY;
    /**
     * bobOffset swings between -3 and 3 by bobDir each frame; waveOffsetX carries the swing on row
     * by row to ripple the tiles while flying.
     */
    public static int bobOffset;
    public static int bobDir;
    public static int waveOffsetX;
    public static int waveDir;
    /**
     * Scratch copy of the tile being processed in renderGame.
     */
    public static int tileValue;
    /**
     * Background colour now shown; each channel moves 16 per frame toward flashRed, flashGreen and
     * flashBlue.
     */
    public static int bgRed;
    public static int bgGreen;
    public static int bgBlue;
    public static int flashRed;
    public static int flashGreen;
    public static int flashBlue;
    /**
     * Tile art by tile value: 1 to 35 are cut from the world sheet, 36 to 39 are per-world extras
     * and 41 is the block image.
     */
    public static Image[] tileImages;
    /**
     * Enemy2 art by variant; slot 0 is loaded once, slots 1 to 5 per world.
     */
    public static Image[] characterImages;
    /**
     * Bitmap font sheet of 8x8 glyphs, 16 per row, which also holds the HUD digits, the HUD icons
     * and the flying overlay.
     */
    public static Image fontImage;
    public static Image playerSheet;
    public static Image bulletImage;
    public static Image effectSheet;
    public static byte worldId;
    public static byte levelId;
    /**
     * Set when the world changes so that state 2 reloads the world art before the map.
     */
    public static boolean levelNeedsLoad;
    /**
     * Set by the key handlers on the UI thread; renderGame acts on it on the loop thread.
     */
    public static boolean titleRequested;
    public static String playerName;
    public static Player2 hero;
    /**
     * Object pools: effects holds Mover shots, enemies holds Enemy, particles holds Projectile and
     * items holds Enemy2.
     */
    public static ObjectPool effects;
    public static ObjectPool enemies;
    public static ObjectPool particles;
    public static ObjectPool items;
    /**
     * Music switch and volume; the title menu keeps the volume at 0 or 50, and it is saved with
     * the scores.
     */
    public static boolean soundOn = true;
    public static int musicVolume = 50;
    /**
     * Key codes treated as the soft keys; a value of 0 switches that soft key off.
     */
    public static int leftSoftKey = -7;
    public static int rightSoftKey = -6;

    /**
     * Builds the canvas without suppressing key events so that keyPressed and keyReleased are
     * delivered, seeds the random source from the start time and leaves the loop thread unstarted;
     * init must be called before anything runs.
     */
    public RumbleGame() throws IOException {
        super(false);
        hasContinue = false;
        state = 0;
        maxOption = 4;
        redraw = true;
        startTime = System.currentTimeMillis();
        random = new Random(startTime);
        graphics = null;
        thread = null;
    }

    /**
     * Switches to full screen before measuring so the size covers the whole display, and puts
     * cameraY at the splash logo row (centre minus 22). It creates Settings only once, loads the
     * saved scores and volume, and then starts the loop.
     */
    public final synchronized void init() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        cameraY = (screenHeight >> 1) - 22;
        imageLoader = new ImageLoader("/pal");
        if (settings == null) {
            settings = new Settings();
            Settings.setInputMode(1);
            Settings.setKeyLayout("qwerty");
            Settings.setInputType(1);
        }
        loadScores();
        start();
    }

    /**
     * A thread is created only while none exists; running is set before the thread starts so that
     * run does not fall straight out of its loop.
     */
    public final void start() {
        if (thread == null) {
            thread = new Thread(this);
            running = true;
            thread.start();
        }
    }

    /**
     * Paints and handles input for every screen except play, once per frame; wherever the screen
     * changes it returns or breaks at once, so nothing else of the old state runs that frame.
     */
    public final void updateState() {
        int centerX = screenWidth >> 1;

        switch (state) {
            //SPLASH SCREEN
            case 0:
                // Splash screen, shown until two seconds after construction; the screen size is
                // re-read on every frame.
                screenWidth = getWidth();
                screenHeight = getHeight();
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(0, 0, 0);

                try {
                    // The logo is decoded from its resource on every splash frame and centred by
                    // subtracting 36, half of a 72-pixel width; a load failure just leaves the
                    // white screen.
                    graphics.drawImage(Image.createImage("/lg"), (screenWidth >> 1) - (72/2), cameraY, 0);
                } catch (IOException e) {
                }

                // now comes from the previous frame, so the check lags by one frame. loadImages
                // runs here on the loop thread, and the sound prompt (state 9) follows.
                if ((now - startTime) > 2000) {
                    loadImages();
                    state = 9;
                }
            break;

      //TITLE SCREEN
         case 1:
            // Title screen. stateTimer counts down from 300 after showTitle and from 400 after
            // each wrap; above 150 the menu shows, and from 150 to 0 the high scores. A fresh
            // title therefore gives 150 frames of menu and then 150 of scores, and any input puts
            // it back to 300.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0, 0, 16);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            if (stateTimer > 0) {
                stateTimer--;
            } else {
                stateTimer = 400;
            }

            if (blinkCounter > 0) {
                blinkCounter--;
            } else {
                blinkCounter = 24;
            }

            if (stateTimer > 150) {
                //draw title logo
                for (int i = 0; i <= (screenWidth >> 3) + 1; i++) {
                    // Repeats columns 120 to 127 of the title image in 8-pixel strips across the
                    // top 67 rows as a backdrop; the full 128-pixel logo is then drawn centred
                    // over them.
                    graphics.setClip(i << 3, 0, 8, 67);
                    graphics.drawImage(parallax, (i << 3) - 120, 0, 20);
                    graphics.setClip((screenWidth >> 1) + 64 + (i << 3), 0, 8, 47);
                    graphics.drawImage(parallax, (screenWidth >> 1) + 64 + (i << 3) - 120, 0, 20);
                }
                graphics.setClip(centerX - 64, 0, 128, 67);
                graphics.drawImage(parallax, centerX - 64, 0, 20);

                graphics.setClip(0, 0, screenWidth, screenHeight);

                //draw curtain animation in
                if (cameraY < 67) {
                    // Black bars 1, 3, 5 and more rows tall, separated by 2-row gaps, start at
                    // cameraY, which showTitle sets to -32 and which moves down one row per frame,
                    // so the bars slide off the 67-row logo area; it stops at 67 after 99 frames.
                    int sy = cameraY;
                    int hy = 1;
                    graphics.setClip(0, 0, screenWidth, 67);
                    graphics.setColor(0, 0, 0);

                    for (int y = 0; y < 67; y++) {
                        graphics.fillRect(0, sy, screenWidth, hy);
                        hy += 2;
                        sy += hy;
                    }

                    cameraY++;
                }

                // Only the selected entry is drawn, centred at y 72.
                switch (option) {
                    case 0:
                        if (hasContinue) {
                            drawText(texts[3].toString(), -1, 72);
                        } else {
                           drawText(texts[4].toString(), -1, 72);
                        }
                        break;
                    case 1:
                        drawText(texts[5].toString(), -1, 72);
                        break;
                    case 2:
                        drawText(texts[2].toString(), -1, 72);
                        break;
                    case 3:

                        // The sound entry shows texts[9] only while sound is on and the volume is
                        // above 0.
                        if (!(!soundOn || musicVolume == 0)) {
                            drawText(texts[9].toString(), -1, 72);
                        } else {
                            drawText(texts[10].toString(), -1, 72);
                        }
                        break;
                    default:
                        drawText(texts[6].toString(), -1, 72);
                }

                // On the sound entry, left mutes and right sets volume 50, but only from the
                // second frame the key is held, because each latch is tested before it is set;
                // soundOn is left as it is.
                if (option == 3) {
                    if (leftHeld) {
                        stateTimer = 300;
                        if ((musicVolume > 0) && (leftLatched)) {
                            musicVolume = 0;
                        }
                        leftLatched = true;
                        sound.setVolume(musicVolume);
                    } else {
                        leftLatched = false;
                    }
                    if (rightHeld) {
                        stateTimer = 300;
                        if ((musicVolume < 50) && (rightLatched)) {
                            musicVolume = 50;
                        }
                        rightLatched = true;
                        sound.setVolume(musicVolume);
                    } else {
                        rightLatched = false;
                    }
                }

                // Up and down move the cursor once per press, clamped to minOption and maxOption.
                if (upHeld) {
                    if (!upLatched) {
                        stateTimer = 300;
                        if (option > minOption) {
                            option--;
                        }
                        upLatched = true;
                    }
                } else {
                    upLatched = false;
                }

                if (downHeld) {
                    if (!downLatched) {
                        stateTimer = 300;
                        if (option < maxOption) {
                            option++;
                        }
                        downLatched = true;
                    }
                } else {
                    downLatched = false;
                }

                if (fireHeld && fireLatched == false) {
                    fireLatched = true;
                    stateTimer = 300;
                    switch (option) {
                        //Continue
                        case 0:
                            // Continue resumes the loaded level: setupLevel redraws the HUD and
                            // restarts the world music, while the map, hero and pools are kept as
                            // they were.
                            if (hasContinue == true) {
                                System.gc();
                                setupLevel();
                                state = 3;
                                return;
                            }
                            break;
                        //Play
                        case 1:
                            // New game: world 1 level 1 with fresh world art and hero state; state
                            // 2 then loads the map.
                            worldId = 1;
                            levelId = 1;
                            levelNeedsLoad = true;
                            hero.resetState();
                            option = 0;
                            state = 2;
                            redraw = true;
                            return;
                        case 2:
                            // Help starts at page 0 from its first character.
                            helpPage = 0;
                            textScroll = 0;
                            state = 5;
                            redraw = true;
                            option = 0;
                            stateTimer = 0;
                            return;
                        //sound
                        case 3:
                            // Toggles the volume between 0 and 50, then flips soundOn only if it
                            // disagrees with the new volume. For example, sound on at 50 becomes
                            // volume 0 with soundOn false and the music stopped; sound on but
                            // muted at 0 becomes 50 and keeps playing without a reload.
                            if (musicVolume < 50) {
                                musicVolume = 50;
                            }
                            else {
                                musicVolume = 0;
                            }
                            sound.setVolume(musicVolume);
                            if (soundOn && musicVolume == 0 || !soundOn && musicVolume != 0){
                                soundOn = !soundOn;
                                if (!soundOn) {
                                    sound.stop();
                                    return;
                                }
                                // Turning sound on reloads the title tune and spins until the
                                // player reports ready, holding up the loop meanwhile; play(-1)
                                // loops it.
                                sound.load("/in", (byte) 0);
                                while (!sound.isReady());
                                sound.play(-1);
                                return;
                            }
                            break;
                        //Quit
                        default:
                            // Quit saves the scores and volume before asking the MIDlet to exit.
                            saveScores();
                            midlet.quit();
                            return;
                    }
                }
                break;
            } else {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // drawHighScores blinks the newest row using blinkCounter.
                drawHighScores();

                // Any direction or a fresh fire press returns to the menu, and fireLatched is set
                // so that the same press cannot also pick a menu entry.
                if ((fireHeld && fireLatched == false) || leftHeld || rightHeld || upHeld || downHeld) {
                   fireLatched = true;
                   stateTimer = 300;
                   return;
                }
                break;
            }


            case 2:
                // Level load: the pools are emptied before new spawns, the world art is reloaded
                // only when the world changed, and hasContinue becomes true so that later title
                // visits offer Continue.
                clearSprites();
                System.gc();
                if (levelNeedsLoad) {
                    loadWorldImages();
                }
                levelNeedsLoad = false;
                loadLevel();
                offsetX = offsetY = 0;
                animPhase = 0;
                hasContinue = true;
                state = 3;
                bobOffset = 3;
                bobDir = -1;
                // The background starts black and renderGame fades it 16 per channel per frame
                // toward the flash colour; world 1 level 1 reaches (8, 128, 255) within 16 frames,
                // and the other levels' targets are black.
                bgRed = bgGreen = bgBlue = 0;

                switch (worldId) {
                    case 1:
                        if (levelId == 1) {
                            flashRed = 8;
                            flashGreen = 128;
                            flashBlue = 255;
                        } else {
                            flashRed = 0;
                            flashGreen = 0;
                            flashBlue = 0;
                        }
                        break;
                    case 2:
                        flashRed = 0;
                        flashGreen = 0;
                        flashBlue = 0;
                        break;
                    case 3:
                        flashRed = 0;
                        flashGreen = 0;
                        flashBlue = 0;
                        break;
                }
                scrollingToTarget = false;
                shaking = false;
                // setupLevel relies on the hudY and view sizes that computeLayout already set
                // through showTitle.
                setupLevel();
                scrollTargetX = scrollTargetY = 0;
                // Directions held through loading are dropped so the hero does not start moving on
                // his own; fire is not cleared.
                leftHeld = rightHeld = upHeld = downHeld = false;
                return;
        //waiting for the nickname form
        case 4:
           // Once settings.confirmed is true, the name goes into the new row cut to 6 characters
           // and is saved. The title then opens at stateTimer 150, so the high score table with
           // the new row blinking shows first.
           if (settings.confirmed) {
              settings.confirmed = false;
              leftHeld = rightHeld = upHeld = downHeld = fireHeld = false;
              highScoreNames[newScoreIndex] = Settings.lastName;
              if (highScoreNames[newScoreIndex].length() > 6) {
                 highScoreNames[newScoreIndex] = highScoreNames[newScoreIndex].substring(0, 6);
              }
              saveScores();
              showTitle();
              stateTimer = 150;
              return;
           } else {
              // Until then a waiting message is drawn every frame.
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.setColor(0, 0, 64);
              graphics.fillRect(0, 0, screenWidth, screenHeight);
              drawText(texts[11].toString(), -1, 72);
              return;
           }

        case 5:
            // Help pages are painted once per redraw: a framed dialog centred vertically, a
            // picture for the page and as much text as fits; redraw is then cleared so the page
            // stays until fire is pressed.
            if (redraw) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                int frameY = 0;
                int dialogY = (screenHeight >> 1) - 9 - 27;
                graphics.setColor(255, 255, 255);
                graphics.fillRoundRect(5, (screenHeight >> 1) - 9 - 27, screenWidth - 10, 64, 4, 4);
                graphics.setColor(89, 131, 243);
                graphics.fillRoundRect(7, (screenHeight >> 1) - 9 - 27 + 2, screenWidth - 14, 60, 4, 4);
                graphics.setColor(0, 0, 0);
                graphics.drawRoundRect(6, (screenHeight >> 1) - 9 - 27 + 1, screenWidth - 14, 59, 4, 4);
                //draw character frame
                switch (helpPage) {
                    // Page 0 builds the hero from the player sheet: sheet rows 14 to 24 as legs at
                    // dialogY + 16, and rows 0 to 13 as the body above them.
                    case 0: setClipRect(5, dialogY + 16, 24, 11);
                        graphics.drawImage(playerSheet, 5, dialogY + 2, 20);

                        setClipRect(5, dialogY + 3, 24, 14);
                        graphics.drawImage(playerSheet, 5, dialogY + 3, 20);
                        break;
                    // Page 1 shows the block image.
                    case 1: setClipRect(9, dialogY + 4, 16, 16);
                        graphics.drawImage(tileImages[41], 9, dialogY + 4, 20);
                        break;
                    // Page 2 shows the 16x16 cell at (64, 16) of bulletImage, the same cell that
                    // renderGame draws for a waiting tile 52.
                    case 2: setClipRect(9, dialogY + 4, 16, 16);
                        graphics.drawImage(bulletImage, -55, dialogY - 12, 20);
                        break;
                }

             // Text index 14 + helpPage selects entries 14 to 16 inside a box 62 pixels tall; the
             // returned resume point, or -1, is kept for the next fire press.
             textScroll = drawWrappedText(13, (screenHeight >> 1) - 9 - 27, 14 + helpPage, screenWidth - 16, 36 + 24 + 2, textScroll);
             redraw = false;
            }

            if (fireHeld && fireLatched == false) {
                fireLatched = true;
                // Fire shows the next part of the page while text remains, otherwise the next
                // page, and after page 2 it returns to the title.
                if (textScroll >= 0) {
                    redraw = true;
                    return;
                } else {
                    if (helpPage < 2) {
                        helpPage++;
                        textScroll = 0;
                        redraw = true;
                        return;
                    } else {
                        showTitle();
                        return;
                    }
                }
            }
           break;

      // Game over prompt: up offers to record a high score through enterName, and down saves and
      // returns to the title.
      case 8:
         if (redraw) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0, 0, 64);
            graphics.fillRect(0, 0, screenWidth, screenHeight);

            int dialogY = (screenHeight >> 1) - 32;
            drawText(texts[12].toString(), -1, dialogY + 4);
            drawText(texts[17].toString(), -1, dialogY + 12);
         }

         if (upHeld) {
            enterName();
         }
         if (downHeld) {
            saveScores();
            showTitle();
            return;
         }
         break;
      // Sound prompt shown after the splash: the left soft key turns sound on and the right one
      // turns it off, and either opens the title, which starts music only when soundOn is set.
      case 9:
            if (redraw) {
             graphics.setColor(0, 0, 0);
             graphics.fillRect(0, 0, screenWidth, screenHeight);
             drawText(texts[18].toString(), -1, (screenHeight >> 1) + 20);
             drawText(texts[19].toString(), 2, screenHeight - 10);
             drawText(texts[20].toString(), screenWidth - 24, screenHeight - 10);
            }

              if (leftSoftHeld){
                   soundOn = true;
                   showTitle();
               }
              if (rightSoftHeld){
                   soundOn = false;
                   showTitle();
               }
            break;
      }
   }
//GAME SCREEN

    public final void renderGame() {
         //a key asked for the title: it is shown here, on the game's own thread
         if (titleRequested) {
            showTitle();
            return;
         }

         // Moves each background channel 16 toward its flash target and clamps on arrival, so a
         // change of target fades in over a few frames instead of jumping.
         if (bgRed < flashRed) {
            bgRed += 16;
            if (bgRed > flashRed) {
               bgRed = flashRed;
            }
         } else if (bgRed > flashRed) {
            bgRed -= 16;
            if (bgRed < flashRed) {
               bgRed = flashRed;
            }
         }
         if (bgGreen < flashGreen) {
            bgGreen += 16;
            if (bgGreen > flashGreen) {
               bgGreen = flashGreen;
            }
         } else if (bgGreen > flashGreen) {
            bgGreen -= 16;
            if (bgGreen < flashGreen) {
               bgGreen = flashGreen;
            }
         }
         if (bgBlue < flashBlue) {
            bgBlue += 16;
            if (bgBlue > flashBlue) {
               bgBlue = flashBlue;
            }
         } else if (bgBlue > flashBlue) {
            bgBlue -= 16;
            if (bgBlue < flashBlue) {
               bgBlue = flashBlue;
            }
         }

         // animPhase cycles 3, 2, 1, 0; tiles 1 to 8 advance when it is 3, which is once every
         // four frames.
         if (animPhase > 0) {
            animPhase--;
         } else {
            animPhase = 3;
         }

         // stateTimer runs 0 to 100 and the score HUD is redrawn each time it wraps, every 101
         // frames.
         stateTimer++;
         if (stateTimer > 100) {
            stateTimer = 0;
            drawScore();
         }

         //BACKGROUND, TILES, CAMERA //
         graphics.setClip(0, 0, screenWidth, viewHeight);
         // The play area is cleared inside a clip of height viewHeight, so the HUD strip below it
         // is not painted over.
         graphics.setColor(bgRed, bgGreen, bgBlue);
         graphics.fillRect(0, 0, screenWidth, viewHeight);

         // Locked camera: the scroll moves one pixel per frame on each axis toward the target and
         // is then split into tile and sub-tile parts; scrollX 1000 gives tileCamX 62 and offsetX
         // -8.
         if (scrollingToTarget) {
            if (scrollX < scrollTargetX) {
               scrollX++;
            } else if (scrollX > scrollTargetX) {
               scrollX--;
            }
            if (scrollY < scrollTargetY) {
               scrollY++;
            } else if (scrollY > scrollTargetY) {
               scrollY--;
            }

            tileCamX = scrollX >> 4;
            tileCamY = scrollY >> 4;
            offsetX = -(scrollX & 15);
            offsetY = -(scrollY & 15);

            //keep the player inside the locked view
            if (Player2.playerX < scrollTargetX) {
               // The bounds come from the target view, not the current scroll, so during the glide
               // the player is held inside the view the camera is heading for.
               Player2.playerX = scrollTargetX;
            }
            if (Player2.playerX > scrollTargetX + screenWidth) {
               Player2.playerX = scrollTargetX + screenWidth;
            }
         } else {
            // Following camera: the view's first tile column sits half a view left of the player's
            // tile plus 2 (plus 1 for rows), and the sub-tile offset is the player's position
            // inside a tile, so the map scrolls pixel by pixel.
            tileCamX = (Player2.playerX >> 4) - (viewTilesW >> 1) + 2;
            tileCamY = (Player2.playerY >> 4) - (viewTilesH >> 1) + 1;
            if (tileCamX < 0) {
               //end of tilemap is reached, stop camera
               tileCamX = 0;
               offsetX = 0;
            } else if (Player2.playerX >= maxCamX) {
               //end of tilemap is reached, stop camera
               tileCamX = 128 - viewTilesW;
               // With a width of 176, 176 mod 16 is 0 and offsetX is -16; with a width of 180 it
               // would be -12.
               offsetX = -16 + (screenWidth - (screenWidth >> 4 << 4));
            } else {
               offsetX = -(Player2.playerX & 15);
            }
            if (tileCamY < 0) {
               //end of tilemap is reached, stop camera
               tileCamY = 0;
               offsetY = 0;
            } else if (Player2.playerY >= maxCamY) {
               //end of tilemap is reached, stop camera
               tileCamY = 25 - viewTilesH;
               // The same rule applies vertically against row 25 - viewTilesH, using the whole
               // screen height rather than viewHeight.
               offsetY = -16 + (screenHeight - (screenHeight >> 4 << 4));
            } else {
               offsetY = -(Player2.playerY & 15);
            }
         }
         int tx;
         int ty;
         int j;
         int px;
         int tileX;
         int k;
         int shakeAmount = 0;
         //Draw tilemap level
         bobOffset += bobDir;
         // bobOffset bounces between -3 and 3, because it reverses only after stepping past 2 or
         // -2.
         if (bobOffset < -2 || bobOffset > 2) {
            bobDir = -bobDir;
         }
         waveOffsetX = bobOffset;
         waveDir = bobDir;
         // Rows are drawn bottom to top and columns right to left; sy is one tile below the last
         // row because py is decremented before each row is drawn.
         int sy = offsetY + (viewTilesH << 4);
         if (shaking) {
            // Shifting left and then unsigned right clears the sign bit, so the value is
            // non-negative and the shake is 0 to 7 pixels, added on both axes.
            shakeAmount = (random.nextInt() << 1 >>> 1) % 8;
         }
         int py = sy + shakeAmount;
         ty = viewTilesH;

         while (--ty >= 0) {
            j = ty + tileCamY;
            py -= 16;
            // waveOffsetX keeps bouncing row by row from this frame's bobOffset, so each row is
            // shifted a little differently while flying.
            waveOffsetX += waveDir;
            if(waveOffsetX < -2 || waveOffsetX > 2){
                waveDir = -waveDir;
            }
            px = offsetX + (viewTilesW << 4);

            if(Player2.flying){
               px += waveOffsetX;
            }

            if (shaking) {
               px += shakeAmount;
            }
            tx = viewTilesW;
            while (--tx >= 0) {
               px -= 16;
               tileX = tileCamX + tx;
               // Map index of the cell, at 128 bytes per row.
               k = tileX + (j << 7);
               tileValue = tileMap[k];

               if (tileValue != 0) {
                   // Animated tiles cycle 1→2→3→4→1 and 5→6→7→8→5 on every fourth frame; the new
                   // value is written back below, so the cycle is kept in the map itself.
                   if (tileValue > 0 && tileValue < 9 && animPhase == 3) {
                       tileValue++;
                       if (tileValue == 5) {
                           tileValue = 1;
                       }
                       if (tileValue == 9) {
                           tileValue = 5;
                       }
                   } else if (tileValue > 10 && tileValue < 14) {
                       // Turret tiles 11 to 13 turn to face the player. More than 8 pixels left of
                       // the tile's x gives 11 and a shot speed of -2, more than 8 to the right
                       // gives 13 and +2, and anything else gives 12, which does not fire. Shots
                       // leave 1 pixel below the tile's top whenever stateTimer is a multiple of
                       // 10.
                       int shotSpeed;
                       if (Player2.playerX < (tileX << 4) - 8) {
                           tileValue = 11;
                           shotSpeed = -2;
                       } else if (Player2.playerX > (tileX << 4) + 8) {
                           tileValue = 13;
                           shotSpeed = 2;
                       } else {
                           tileValue = 12;
                           shotSpeed = 0;
                       }
                       if ((stateTimer % 10) == 0) {
                           if (shotSpeed != 0) {
                               effects.add(new Mover(1, (byte) 5, tileX << 4, (j << 4) + 1, shotSpeed, 0, 0, 0, 1));
                           }
                       }
                   } else if (tileValue > 13 && tileValue < 17) {
                       // Tiles 14 to 16 work the same way but fire from 16 pixels lower, at the
                       // tile's bottom edge.
                       int shotSpeed;
                       if (Player2.playerX < (tileX << 4) - 8) {
                           tileValue = 14;
                           shotSpeed = -2;
                       } else if (Player2.playerX > (tileX << 4) + 8) {
                           tileValue = 16;
                           shotSpeed = 2;
                       } else {
                           tileValue = 15;
                           shotSpeed = 0;
                       }
                       if ((stateTimer % 10) == 0) {
                           if (shotSpeed != 0) {
                               effects.add(new Mover(1, (byte) 5, tileX << 4, (j << 4) + 16, shotSpeed, 0, 0, 0, 1));
                           }
                       }
                   }
                   // Values 51 and above are spawn markers; most of them spawn as soon as their
                   // cell is reached, and the write-back below zeroes every value above 52 so that
                   // each of those spawns once.
                   switch (tileValue) {
                        case 51:
                           // 51 spawns an Enemy of kind 9 at once.
                           enemies.add(new Enemy(tileX << 4, j << 4, 9, random, 0));
                           tileValue = 0;
                           break;
                       case 52:
                           // 52 waits until the player is within 64 pixels horizontally and the
                           // row is on screen above the last visible row; until then it is drawn
                           // as a sprite, and afterwards the clip is restored to the play area.
                           if (((tileX << 4) > Player2.playerX - 64 && (tileX << 4) < Player2.playerX + 64) && (j >= tileCamY && j < tileCamY + viewTilesH - 1)) {
                              enemies.add(new Enemy((tileX << 4), (j << 4), 7, random, 0));
                              tileValue = 0;
                              break;
                           }
                           setClipRect(px, py, 16, 16);
                           graphics.drawImage(bulletImage, px - 64, py - 16, 20);
                           graphics.setClip(0, 0, screenWidth, viewHeight);
                           break;
                        case 53:
                           // Markers 53, 54, 62, 63, 64 and 68 add an Enemy2 at the tile's column
                           // and row, with a last argument that differs per type.
                           items.add(new Enemy2(tileX, j, Enemy2.MOB_CRAWLER1, 1));
                           break;
                       case 54:
                           items.add(new Enemy2(tileX, j, Enemy2.MOB_FISHMAN, 2));
                           break;
                       case 62:
                           items.add(new Enemy2(tileX, j, Enemy2.MOB_CRAWLER2, 3));
                           break;
                        case 63:
                            // Marker 63 depends on the world: MOB_BATTY1 in world 2, MOB_ZEST in
                            // world 3 and nothing in world 1, although the marker is cleared in
                            // every case.
                            if (worldId == 2) {
                               items.add(new Enemy2(tileX, j, Enemy2.MOB_BATTY1, 4));
                            } else {
                               if (worldId == 3){
                                  items.add(new Enemy2(tileX, j, Enemy2.MOB_ZEST, 3));
                               }
                            }
                            break;
                       case 64:
                           items.add(new Enemy2(tileX, j, Enemy2.MOB_FROGGER, 4));
                           break;
                       case 65:
                           // Marker 65 starts a boss fight. The scroll starts from the current
                           // camera pixel so the view glides instead of jumping, the target and
                           // boss depend on the world, and the boss music replaces the level tune;
                           // with a width of 176 in world 1 the target is x 1840, y 0.
                           scrollingToTarget = true;
                           scrollX = (tileCamX << 4) - offsetX;
                           scrollY = (tileCamY << 4) - offsetY;
                           if (worldId == 1) {
                              scrollTargetX = 2016 - screenWidth;
                              scrollTargetY = 0;
                              items.add(new Enemy2(tileX, j, Enemy2.MOB_PAINTOR, 100));
                            } else if(worldId == 2){
                               scrollTargetX = 1720 - screenWidth;
                               scrollTargetY = 288 - viewHeight;
                               items.add(new Enemy2(tileX, j, Enemy2.MOB_GLYBY, 100));
                            } else if(worldId == 3){
                               scrollTargetX = 1800 - screenWidth;
                               scrollTargetY = 368 - viewHeight;
                               items.add(new Enemy2(tileX, j, Enemy2.MOB_LYLAT, 100));
                            }
                            if (soundOn) {
                               sound.load("/b", (byte) 0);
                               while (!sound.isReady());
                               sound.play(-1);
                            }
                            break;
                       case 66:
                           // Marker 66 starts the MOB_LUK fight with a fixed target of 1488 minus
                           // the width and 376 minus viewHeight.
                           scrollingToTarget = true;
                           scrollTargetX = 1488 - screenWidth;
                           scrollTargetY = 376 - viewHeight;
                           scrollX = (tileCamX << 4) - offsetX;
                           scrollY = (tileCamY << 4) - offsetY;
                           items.add(new Enemy2(tileX, j, Enemy2.MOB_LUK, 100));
                            if (soundOn) {
                               sound.load("/b", (byte) 0);
                               while (!sound.isReady());
                               sound.play(-1);
                            }
                           break;
                       case 68:
                           items.add(new Enemy2(tileX, j, Enemy2.MOB_TIMMY, 5));
                           break;
                    }


                    // Tiles 55 to 61 spawn MOB_TANDINH when the tile is within 64 pixels of the
                    // player on both axes, passing the tile value as the last argument; the cell
                    // is cleared only then, and the tile itself is never drawn.
                    if (tileValue > 54 && tileValue < 62) {
                        if (((tileX << 4) > Player2.playerX - 64 && (tileX << 4) < Player2.playerX + 64) && ((j << 4) > Player2.playerY - 64 && (j << 4) < Player2.playerY + 64)) {
                            items.add(new Enemy2(tileX, j, Enemy2.MOB_TANDINH, tileValue));
                            tileMap[k] = 0;
                        }
                        tileValue = 0;
                    } else {
                        // Other values are written back, so animation steps and turret facing
                        // persist and every marker above 52 becomes empty.
                        if (tileValue > 52) {
                            tileValue = 0;
                        }
                        tileMap[k] = (byte) tileValue;
                     }

                   // Tiles 1 to 4 blink: they are hidden while stateTimer mod 50 is below 25,
                   // which over the 0 to 100 cycle means 0 to 24, 50 to 74 and 100.
                   if (tileValue > 0 && tileValue < 5 && (stateTimer % 50) < 25) {
                       tileValue = 0;
                   }
                  // Tile 47 draws as the tile below it, and 48 or 49 as the tile to its right; any
                  // value still above 40 has no art and is skipped.
                  if (tileValue == 47) {
                     tileValue = tileMap[k + 128];
                  }
                  if (tileValue == 48 || tileValue == 49) {
                     tileValue = tileMap[k + 1];
                  }
                  if (tileValue > 40) {
                     tileValue = 0;
                  }

                  if (tileValue != 0) {
                  graphics.drawImage(tileImages[tileValue], px, py, 20);
                  }
               }
            }
          }


         // A shake lasts one frame unless it is set again. cameraY includes the shake, so sprites
         // move up and down with the tiles; the horizontal shake is applied to the tiles only.
         shaking = false;
         cameraX = (tileCamX << 4) - offsetX;
         cameraY = ((tileCamY << 4) - offsetY) - shakeAmount;

         // While the beam is active its two edges are added to effects each frame as Movers with
         // type byte 7, each as tall as the trimmed beam, and the beam is then drawn.
         if (Player2.beamActive) {
            Player2.trimBeam();
            effects.add(new Mover(0, (byte) 7, Player2.beamLeftX, Player2.beamLeftTop, 0, 0, 0, 0, Player2.beamLeftBottom - Player2.beamLeftTop));
            effects.add(new Mover(0, (byte) 7, Player2.beamRightX, Player2.beamRightTop, 0, 0, 0, 0, Player2.beamRightBottom - Player2.beamRightTop));
            Player2.drawBeam(graphics, cameraX, cameraY);
         }

         // Left or right sets a walking speed of 3; at the goal the hero's horizontal velocity is
         // left alone.
         if (!hero.atGoal) {
            if (leftHeld) {
                hero.velocityX = -3;
            } else if (rightHeld) {
                hero.velocityX = 3;
            } else {
                hero.velocityX = 0;
            }
         }

         // In level 3, unless the red flash target is 120, the background target flickers every
         // fourth frame to red 25 to 40, green 9 to 16 and blue 1 to 8.
         if (levelId == 3 && flashRed != 120 && (stateTimer % 4) == 0) {
            flashRed = 40 - ((random.nextInt() << 1 >>> 1) % 16);
            flashGreen = 16 - ((random.nextInt() << 1 >>> 1) % 8);
            flashBlue = 8 - ((random.nextInt() << 1 >>> 1) % 8);
         }

         // Flying: unless the red target is 0, the background flickers to red 9 to 16, green 9 to
         // 16 and blue 17 to 32. Up (when flashTimer is 0) or down sets a vertical speed of 3, and
         // with neither pressed the speed decays by 1 per frame toward 0.
         if (Player2.flying) {
            if (flashRed != 0 && (stateTimer % 4) == 0) {
               flashRed = 16 - ((random.nextInt() << 1 >>> 1) % 8);
               flashGreen = 16 - ((random.nextInt() << 1 >>> 1) % 8);
               flashBlue = 32 - ((random.nextInt() << 1 >>> 1) % 16);
            }
            Player2.crouching = false;
            if (upHeld && hero.flashTimer == 0) {
                hero.velocityY = -3;
            } else if (downHeld) {
                hero.velocityY = 3;
            } else if (hero.velocityY > 0) {
                hero.velocityY--;
            } else if (hero.velocityY < 0) {
                hero.velocityY++;
            }
         } else {
            // On foot, up jumps with speed -13 only when grounded, and crouching needs down,
            // ground contact and no horizontal movement.
            if (upHeld && hero.grounded) {
                hero.velocityY = -13;
            }
            Player2.crouching = false;
            if (downHeld && hero.grounded && hero.velocityX == 0) {
                Player2.crouching = true;
            }
         }

         // One beam per fire press, only when no beam is active and the hero is alive; the HUD
         // charge digit is redrawn at once.
         if (fireHeld && !fireLatched && !Player2.beamActive && hero.deathTimer == 0) {
            Player2.fireBeam();
            fireLatched = true;
            drawBeamCounter();
         }

         // Queued hero shots go into effects, where drawEffects moves and draws them.
         Player2.spawnShots(effects);

        //UPDATE HERO HERE
        try {
            // Everything from the hero update to sprite drawing runs inside one try, so an
            // exception skips the rest of this part of the frame, is printed, and the loop carries
            // on with the next frame.
            hero.update(tileCamX, viewTilesW);

            // Every fourth frame of a respawn adds a sparkle 0 to 7 pixels from the hero.
            if (hero.respawnTimer > 0 && (stateTimer % 4) == 0) {
                particles.add(new Projectile((Player2.playerX + (((random.nextInt() << 1 >>> 1) % 8))), (Player2.playerY + (((random.nextInt() << 1 >>> 1) % 8))), (byte) 2));
            }
            int drawX = Player2.playerX - cameraX;
            int drawY = Player2.playerY - cameraY;
            // While the hero is dying a particle is added each frame; once the death timer drops
            // below 2 with no lives left, the game ends and the next frame shows the game over
            // prompt.
            if (hero.deathTimer != 0) {
                particles.add(new Projectile(Player2.playerX + (((random.nextInt() << 1 >>> 1) % 16)), Player2.playerY + (((random.nextInt() << 1 >>> 1) % 16)), (byte) 0));
                if (hero.deathTimer < 2 && hero.lives == 0) {
                    hasContinue = false;
                    state = 8;
                }
            } else {
                // The hero is drawn in two clips. The legs are 11 rows at drawY + 13 with the
                // sheet raised by hero.frame for the walk frame, then the body is 14 rows, lowered
                // 6 pixels when crouching; flipOffset picks the sheet column for the facing.
                setClipRect(drawX, drawY + 13, 24, 11);
                graphics.drawImage(playerSheet, drawX - hero.flipOffset, drawY + 13 - hero.frame, 20);

                if (Player2.crouching) {
                    setClipRect(drawX, drawY + 7, 24, 14);
                    graphics.drawImage(playerSheet, drawX - hero.flipOffset, drawY + 7, 20);
                } else {
                    setClipRect(drawX, drawY, 24, 14);
                    graphics.drawImage(playerSheet, drawX - hero.flipOffset, drawY, 20);
                }
                if (Player2.flying) {
                    // While flying, a 17x10 overlay from the font sheet is drawn over the top of
                    // the hero.
                    setClipRect(drawX + 4, drawY, 17, 10);
                    //frame depends on which way the player faces
                    if (hero.flipOffset == 24) {
                        graphics.drawImage(fontImage, drawX - 107, drawY - 32, 20);
                    } else {
                        graphics.drawImage(fontImage, drawX - 90, drawY - 32, 20);
                    }
                }
            }

            //level complete: advance once the player has left the screen
            if (hero.atGoal) {
                // The message is texts[13] on world 3 level 2 and texts[8] everywhere else.
                if (levelId == 2 && worldId == 3) {
                    drawText(texts[13].toString(), -1, (screenHeight >> 1) - 4);
                } else {
                    drawText(texts[8].toString(), -1, (screenHeight >> 1) - 4);
                }

                // The level ends once the hero is more than 16 pixels past the right edge or more
                // than 24 pixels past the left edge.
                if ((Player2.playerX - cameraX) > screenWidth + 16 || (Player2.playerX - cameraX) < -24) {
                    // levelId reaching 3, or any level of world 2, moves on to level 1 of the next
                    // world, so the order is 1-1, 1-2, 2-1, 3-1, 3-2 and then world 4. On each
                    // world change, doubled beam charges and then the remaining lives are passed
                    // to addScore, and the world art is reloaded.
                    levelId++;
                    if (levelId == 3 || worldId == 2) {
                        worldId++;
                        levelId = 1;
                        hero.addScore(0, 0, 0, Player2.beamCharges << 1, 0, 0);
                        hero.addScore(0, 0, hero.lives, 0, 7, 5);
                        levelNeedsLoad = true;
                    }
                    // World 4 ends the game with a final score update and the game over prompt;
                    // otherwise state 2 loads the next level.
                    if (worldId == 4) {
                        hero.updateScore();
                        state = 8;
                        hasContinue = false;
                    } else {
                        state = 2;
                    }
                }
            }

            // Later calls paint over earlier ones: items, then shots, enemies and particles.
            drawItems();
            drawEffects();
            drawEnemies();
            drawParticles();
            // With no lives left, the game over text is drawn deathTimer pixels above the centre
            // line, so it moves as the timer changes.
            if (hero.lives == 0) {
                drawText(texts[1].toString(), -1, (screenHeight >> 1) - hero.deathTimer);
            }
        } catch (Exception e) {
            System.out.println("GameLoop(Exception)" + e);
        }

        // HUD icons sit 10 pixels above hudY, and only when that row overlaps the play area, which
        // is repainted every frame, do they need redrawing here; otherwise the single draw in
        // setupLevel stays on screen.
        if (hudY < viewHeight + 10) {
            drawHudIcons();
        }
        drawHealthBar();
        if (redraw) {
            drawBeamCounter();
        }
    }

    /**
     * Stops the music, empties the pools and clears running so that run exits after the current
     * frame.
     */
    public final void shutdown() {
        if (soundOn) {
            sound.stop();
        }
        clearSprites();
        System.gc();
        running = false;
    }

    /**
     * Runs on the UI thread and only sets flags. Soft keys set their held flag in any state and
     * during play also request the title. Game actions and the keypad (2, 4, 6, 8 for directions,
     * 1, 3, 7, 9 for diagonals, 5 for fire) set the held flags, and a key that is both a game
     * action and a digit just sets the same flag twice.
     */
    public final void keyPressed(int keyCode) {
        if (state == 0) {//no input during the splash screen
            return;
        }

        if (leftSoftKey != 0 && keyCode == leftSoftKey) {leftSoftHeld = true;}
        if (rightSoftKey != 0 && keyCode == rightSoftKey) {rightSoftHeld = true;}

        if (state == 3) {
         if (leftSoftKey != 0 && keyCode == leftSoftKey) {
            leftSoftHeld = true;
            titleRequested = true;
         }
         if (rightSoftKey != 0 && keyCode == rightSoftKey) {
            rightSoftHeld = true;
            titleRequested = true;
         }
      }

        switch (this.getGameAction(keyCode)) {
            case UP:
                upHeld = true;
                break;
            case LEFT:
                leftHeld = true;
                break;
            case RIGHT:
                rightHeld = true;
                break;
            case DOWN:
                downHeld = true;
                break;
            case FIRE:
                fireHeld = true;
                break;
        }
        if (keyCode == Canvas.KEY_NUM1) {
            leftHeld = true;
            upHeld = true;
        }
        if (keyCode == Canvas.KEY_NUM2) {
            upHeld = true;
        }
        if (keyCode == Canvas.KEY_NUM3) {
            rightHeld = true;
            upHeld = true;
        }
        if (keyCode == Canvas.KEY_NUM4) {
            leftHeld = true;
        }
        if (keyCode == Canvas.KEY_NUM5) {
            fireHeld = true;
        }
        if (keyCode == Canvas.KEY_NUM6) {
            rightHeld = true;
        }
        if (keyCode == Canvas.KEY_NUM7) {
            leftHeld = true;
            downHeld = true;
        }
        if (keyCode == Canvas.KEY_NUM8) {
            downHeld = true;
        }
        if (keyCode == Canvas.KEY_NUM9) {
            rightHeld = true;
            downHeld = true;
        }
    }

    /**
     * Mirrors keyPressed. Star during play requests the title on release, and releasing fire or 5
     * also clears fireLatched, re-arming fire. Releasing a diagonal clears both of its directions
     * even if another key still holds one of them.
     */
    public final void keyReleased(int keyCode) {
        if (state == 0) {//no input during the splash screen
            return;
        }

        if ((keyCode == Canvas.KEY_STAR) && (state == 3)) {
            titleRequested = true;
        }

      if (leftSoftKey != 0 && keyCode == leftSoftKey) {leftSoftHeld = false;}
      if (rightSoftKey != 0 && keyCode == rightSoftKey) {rightSoftHeld = false;}

        switch (this.getGameAction(keyCode)) {
            case UP:
                upHeld = false;
                break;
            case LEFT:
                leftHeld = false;
                break;
            case RIGHT:
                rightHeld = false;
                break;
            case DOWN:
                downHeld = false;
                break;
            case FIRE:
                fireHeld = false;
                fireLatched = false;
                break;
        }
        if (keyCode == Canvas.KEY_NUM1) {
            leftHeld = false;
            upHeld = false;
        }
        if (keyCode == Canvas.KEY_NUM2) {
            upHeld = false;
        }
        if (keyCode == Canvas.KEY_NUM3) {
            rightHeld = false;
            upHeld = false;
        }
        if (keyCode == Canvas.KEY_NUM4) {
            leftHeld = false;
        }
        if (keyCode == Canvas.KEY_NUM5) {
            fireHeld = false;
            fireLatched = false;
        }
        if (keyCode == Canvas.KEY_NUM6) {
            rightHeld = false;
        }
        if (keyCode == Canvas.KEY_NUM7) {
            leftHeld = false;
            downHeld = false;
        }
        if (keyCode == Canvas.KEY_NUM8) {
            downHeld = false;
        }
        if (keyCode == Canvas.KEY_NUM9) {
            rightHeld = false;
            downHeld = false;
        }
    }

    /**
     * Nothing is paused when the canvas is hidden; onResume handles the return.
     */
    public final void hideNotify() {
    }

   public final void showNotify() {
   }

   /**
    * During play, a resume stops the music and goes to the title, where Continue is offered; a
    * fire key still held is latched so it does not choose a menu entry.
    */
   public final void onResume() {
      redraw = true;
      if (state == 3) {
         if (soundOn) {
           sound.stop();
        }
         showTitle();
         if (fireHeld) {
            fireLatched = true;
         }
      }
    }

   /**
    * Empties all four pools; it needs loadImages to have created them.
    */
   public static final void clearSprites() {
      effects.clear();
      enemies.clear();
      items.clear();
      particles.clear();
      System.gc();
   }

    /**
     * Draws with the 8x8 bitmap font from right to left. An xPos of -1 centres the text: with 5
     * characters on a 176-pixel screen the last glyph goes at 88 + 16 - 4 = 100, so the text spans
     * 68 to 108. Any other xPos puts the first glyph 8 pixels to its right.
     */
    public static final void drawText(String text, int xPos, int yPos) {
        char currentChar;
        int thisChar;

        int i = text.length();
        //-1 centres the text on the screen
        if (xPos == -1) {
            xPos = (screenWidth >> 1) + ((i - 1) << 2) - 4;
        } else {
            xPos = xPos + (i << 3);
        }

        while (--i >= 0) {
            // Spaces and newlines draw nothing but still take up a cell.
            if ((currentChar = text.charAt(i)) != '\n' && currentChar != ' ') {
                // Characters above 64 map to index code - 33 and the rest to code - 32. The sheet
                // holds 16 glyphs per row, so '0' (48) is index 16 at (0, 8) and 'A' is index 32
                // at (0, 16).
                if (currentChar > 64) {
                    thisChar = (char) (currentChar - 33);
                } else {
                    thisChar = (char) (currentChar - 32);
                }
                graphics.setClip(xPos, yPos, 8, 8);
                graphics.drawImage(fontImage, xPos - ((thisChar & 15) << 3), yPos - ((thisChar >> 4) << 3), 20);
            }
            xPos -= 8;
        }
    }

   //returns the position to continue from, or -1 once the whole text was shown
   public static final int drawWrappedText(int wrapX, int wrapY, int textIndex, int width, int bottom, int from) {
      // Uses the platform font, not the bitmap font. Each word is copied up to and including its
      // trailing space, and lines within 24 pixels of the top start 24 pixels further in to leave
      // room for the picture.
      graphics.setColor(255, 255, 255);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      int yPos = wrapY;
      int xPos = wrapX + 24;
      int j = texts[textIndex].length() - 1;
      char[] b = new char[j + 1];
      int textPtr = from;
      int x0 = from;
      boolean done = false;
        while (!done) {
            // Advances to the next space, but never past the last index j.
            while ((textPtr < j && (texts[textIndex].charAt(textPtr) != ' '))) {
                textPtr++;
            }
         // Steps over the space, or past the last character, so the word keeps its separator.
         if (textPtr <= j) {
                textPtr++;
        }

        texts[textIndex].getChars(x0, textPtr, b, 0);
        // A word that would pass the right edge starts a new line.
        if (xPos + font.charsWidth(b, 0, textPtr - x0) > wrapX + width) {
            yPos += font.getHeight();
            //lines beside the picture start further right
            if (yPos > wrapY + 24) {
                xPos = wrapX;
            } else {
                xPos = wrapX + 24;
            }
        }

        // The word is drawn only if its line still fits above wrapY + bottom; otherwise the resume
        // point is set one before the word, on its preceding space, and drawing stops.
        if (yPos + font.getHeight() <= wrapY + bottom) {
            graphics.drawChars(b, 0, textPtr - x0, xPos, yPos, 20);
            xPos += font.charsWidth(b, 0, textPtr - x0);
        } else {
         textPtr = x0 - 1;
            done = true;
        }
        if (yPos + font.getHeight() > wrapY + bottom || textPtr >= j) {
         done = true;
        }
        x0 = textPtr;
        }
        // Reaching j means the whole text has been shown.
        if (textPtr >= j) {
         return -1;
        }
        return textPtr;
    }


    /**
     * Cuts the world sheet into tiles: /t plus the world id is drawn into parallax, and its 7 by 5
     * grid of 16-pixel cells is copied into tileImages 1 to 35 at index 1 + row * 7 + column, so
     * tile 9 is the cell at (16, 16). The target images must be the mutable ones that loadImages
     * created.
     */
    public static final void loadWorldImages() {
      System.gc();

        imageLoader.drawResource("/t" + worldId, parallax, 0, 0);

        int i = 1;
        for (int ty = 0; ty < 5; ty++) {
         for (int tx = 0; tx < 7; tx++) {
            tileImages[i].getGraphics().drawImage(parallax, -(tx << 4), -(ty << 4), 20);
            i++;
            }
        }

        // Tiles 36 to 39 are loaded only for levels 1 and 2; otherwise they are set to null.
        if (levelId < 3) {
            tileImages[36] = imageLoader.loadImage("/t" + worldId + "a");
            tileImages[37] = imageLoader.loadImage("/t" + worldId + "b");
            tileImages[38] = imageLoader.loadImage("/t" + worldId + "c");
            tileImages[39] = imageLoader.loadImage("/t" + worldId + "d");
      } else {
         tileImages[39] = tileImages[38] = tileImages[37] = tileImages[36] = null;
      }

        // Enemy2 art per world; slots a world does not list keep whatever an earlier world loaded.
        switch (worldId) {
            case 1:
                characterImages[1] = imageLoader.loadImage("/a1");
                characterImages[2] = imageLoader.loadImage("/a2");
                break;
            case 2:
                characterImages[1] = imageLoader.loadImage("/a1");
                characterImages[2] = imageLoader.loadImage("/a2");
                characterImages[3] = imageLoader.loadImage("/a3");
                characterImages[4] = imageLoader.loadImage("/a5");
                break;
            case 3:
                characterImages[1] = imageLoader.loadImage("/a1");
                characterImages[2] = imageLoader.loadImage("/a2");
                characterImages[3] = imageLoader.loadImage("/a4");
                characterImages[4] = imageLoader.loadImage("/a6");
                characterImages[5] = imageLoader.loadImage("/a7");
                break;
        }
        System.gc();
    }

   /**
    * Loads the map, then scans rows 0 to 23 for marker 46, where the hero spawns, and marker 72,
    * the stopping point Player2 targets; both cells are cleared. If the map holds no 72, the
    * previous target stays.
    */
   public static final void loadLevel() {
      loadMap();

      int x;
      int y;
      for (y = 24; --y >= 0; ) {
         for (x = 128; --x >= 0; ) {
            if (tileMap[x + (y << 7)] == 46) {
               hero.spawnAt(x, y);
               tileMap[x + (y << 7)] = 0;
            }
            //the exact stopping destination in the new room is set too
            if (tileMap[x + (y << 7)] == 72) {
               Player2.targetX = x << 4;
               Player2.targetY = y << 4;
               tileMap[x + (y << 7)] = 0;
            }
         }
        }
      //if player enters room on the right
      if (Player2.playerX > Player2.targetX) {
          // exitSpeed and facing point toward the target; facing is set here only for the leftward
          // case.
          Player2.exitSpeed = -3;
          Player2.facing = -1;//moving left
      }else{
          Player2.exitSpeed = 3;
      }

      // Restarts the play frame counter, so turret and blink timing begin afresh.
      stateTimer = 0;
   }

    /**
     * Reads /m followed by world and level and .map, so world 2 level 1 is /m21.map, filling
     * tileMap row by row at 128 bytes per row. Cells past the end of a short file keep the
     * previous level's bytes, and an IOException is only printed.
     */
    public static final void loadMap() {
        int cx = 0;
        int cy = 0;
        int c;
        try {
            InputStream is = midlet.getClass().getResourceAsStream("/m" + worldId + "" + levelId + ".map");
            while ((c = is.read()) >= 0) {
                tileMap[cx + (cy << 7)] = (byte) c;
                cx++;
                if (cx == 128) {
                    cx = 0;
                    cy++;
                }
            }
            is.close();
      } catch (IOException ioe) {
            System.out.println(ioe);
      }
   }

    /**
     * Record layout: ten pairs of an int score and a UTF name, then the UTF player name and the
     * int music volume; saveScores writes the same order. Names are lower-cased on load. Without a
     * record, scores 100 down to 82 with fixed names are written and saved at once. Any exception
     * ends loading without notice and leaves later entries at their initial values.
     */
    public static final void loadScores() {
        int i;
        Storage storage = new Storage("RumbleX");
        highScores = new int[10];
        highScoreNames = new String[10];
        newScoreIndex = 0;
        try {
            if (storage.load()) {
                for (i = 0; i < 10; i++) {
                    highScores[i] = storage.input.readInt();
                    highScoreNames[i] = storage.input.readUTF().toLowerCase();
                }
                playerName = storage.input.readUTF();
                musicVolume = storage.input.readInt();
            } else {
                for (i = 0; i < 10; i++) {
                    // 100 - 2i gives 100 for row 0 down to 82 for row 9.
                    highScores[i] = 100 - (i << 1);

                    switch(i){
                        case 0:
                            highScoreNames[i] = "robo";
                            break;
                         case 1:
                            highScoreNames[i] = "mario";
                            break;
                         case 2:
                            highScoreNames[i] = "nova";
                            break;
                        case 3:
                            highScoreNames[i] = "yoshi";
                            break;
                         case 4:
                            highScoreNames[i] = "kiki";
                            break;
                         case 5:
                            highScoreNames[i] = "dash";
                            break;
                         case 6:
                            highScoreNames[i] = "bolt";
                            break;
                        default:
                            highScoreNames[i] = "zip";
                    }
                    storage.output.writeInt(highScores[i]);
                    storage.output.writeUTF(highScoreNames[i]);
                }
                playerName = "";
                storage.output.writeUTF(playerName);
               musicVolume = 50;
                storage.output.writeInt(musicVolume);
                storage.save();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes the layout that loadScores reads; any exception is ignored.
     */
    public static final void saveScores() {
        Storage storage = new Storage("RumbleX");
        try {
            for (int i = 0; i < 10; i++) {
                  storage.output.writeInt(highScores[i]);
                  storage.output.writeUTF(highScoreNames[i]);
            }
            storage.output.writeUTF(playerName);
            storage.output.writeInt(musicVolume);
         storage.save();
        } catch (Exception exception) {
        }
    }

    /**
     * Repaints when redraw is set or blinkCounter is below 15. The background is screenHeight/2
     * bands of 2 pixels whose colour (c, c/8, c/4) rises by screenHeight/128 per band, capped at
     * 255; on a 208-pixel screen the step is 1, and below 128 pixels it is 0 and the background
     * stays black.
     */
    public static final void drawHighScores(){
        if (redraw || blinkCounter < 15) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            int c = 0;
            for (int j = 0; j < (screenHeight >> 1); j++) {
                graphics.setColor(c, c >> 3, c >> 2);
                graphics.fillRect(0, j << 1, screenWidth, 2);
                c += (screenHeight >> 7);
                if (c > 255) {
                    c = 255;
                }
            }
            drawText(texts[7].toString(), -1, 3);
            String theScore;
            String theName;
            int s = 10;
            // Rows are drawn from 9 up to 0 at y 12 + 8 * row, and scores are zero-padded to six
            // digits, so 98 and "mario" become 000098-MARIO.
            while (--s >= 0) {
                //the new entry blinks
                if (s == newScoreIndex && blinkCounter >= 15) {
                    continue;
                }
                theScore = Integer.toString(highScores[s]);
                while (theScore.length() < 6) {
                    theScore = "0" + theScore;
                }
                theName = theScore + "-" + highScoreNames[s];
                drawText(theName.toUpperCase(), (screenWidth >> 1) - 64, 12 + (s << 3));
            }
        }
    }

    /**
     * Only the top five rows can take the new score. The loop from 4 down to 0 ends at the
     * smallest row whose score the hero matches or beats, and rows from there to 3 shift down by
     * one, overwriting row 4; with 100, 98, 96, 94, 92 and a score of 97 the entry goes to row 2
     * and 92 is lost. A new entry opens the nickname form and waits in state 4; otherwise the
     * table is saved and the title shown.
     */
    public final void enterName() {
        sound.stop();
        newScoreIndex = 10;
      boolean newScore = false;
      hasContinue = false;
        //new high score
        for (int i = 4; i >= 0; i--) {
            if (hero.score >= highScores[i]) {
                newScore = true;
                newScoreIndex = i;
            }
        }
        if (newScore) {
            for (int i = 3; i >= newScoreIndex; i--) {
                highScores[i + 1] = highScores[i];
                highScoreNames[i + 1] = highScoreNames[i];
            }
            highScores[newScoreIndex] = hero.score;
            highScoreNames[newScoreIndex] = "";
            nameForm = new NicknameForm(playerName);
            nameForm.setCommandListener(this);
            midlet.display.setCurrent(nameForm);

            state = 4;
            return;
        }
        saveScores();
        showTitle();
    }

    /**
     * Runs once from the splash, on the loop thread. It creates blank mutable 16x16 images for
     * tile slots 0 to 40, which loadWorldImages paints into, loads the shared sheets, allocates
     * the 128 by 25 map, the hero and the pools, reads texts 1 to 20 and creates the sound player
     * at the saved volume.
     */
    public final void loadImages() {
      //load tiles
      tileImages = new Image[42];
      for (int i = 41; --i >= 0; ) {
         tileImages[i] = Image.createImage(16, 16);
      }

      font = Font.getDefaultFont();

        characterImages = new Image[6];
      parallax = Image.createImage(128, 80);
      fontImage  = imageLoader.loadImage("/ft");
      playerSheet     = imageLoader.loadImage("/player");
      bulletImage     = imageLoader.loadImage("/bs");
      effectSheet     = imageLoader.loadImage("/fx");

        tileImages[41] = imageLoader.loadImage("/block");
        characterImages[0] = imageLoader.loadImage("/bpod");
        tileMap = new byte[3200];
        hero = new Player2();
        effects = new ObjectPool();
        items = new ObjectPool();
        enemies = new ObjectPool();
        particles = new ObjectPool();

      for (int i = 1; i < 21; i++) {
         texts[i] = new StringBuffer(readText("/loc", i));
      }

      sound = new SoundPlayer();
      sound.setVolume(musicVolume);
   }

    /**
     * Returns to the title from any state. It redraws the title art into parallax, replacing any
     * level art there, opens on the menu for 150 frames with stateTimer 300 and puts the cursor on
     * the first selectable entry. It then recomputes the layout, starts the title tune when sound
     * is on and puts the curtain at -32.
     */
    public static final void showTitle() {
      titleRequested = false;
      System.gc();
      imageLoader.drawResource("/tit", parallax, 0, 0);
      stateTimer = 300;
      blinkCounter = 12;

       if (hasContinue) {
         minOption = 0;
     } else {
            minOption = 1;
     }

       option = minOption;
      computeLayout();
      state = 1;
      if (soundOn) {
         sound.load("/in", (byte) 0);
         while (!sound.isReady());
         sound.play(-1);
      }
      cameraY = -32;
      System.gc();
   }

    /**
     * Derives the play area and camera limits from the screen size. On a 176x208 screen,
     * viewHeight is 160 and hudY is 160 + 15 = 175, with viewTilesW 13 and viewTilesH 12. maxCamX
     * is 2016 - 88 = 1928 minus 1928 & 15 = 8, giving 1920, and maxCamY is 384 - 80 = 304 minus
     * (392 - 80) & 15 = 8, giving 296.
     */
    public final static void computeLayout() {
       viewHeight = screenHeight - 10;
       if (viewHeight > 160) viewHeight = 160;

       if (screenWidth > 128) {
          healthBarWidth = 50;
       } else {
          healthBarWidth = 25;
       }
       // hudY starts at the bottom of the play area and moves down 15 pixels when the HUD strip is
       // more than 20 pixels tall, or 5 when it is more than 10.
       if(viewHeight < screenHeight){
           hudY = viewHeight;
       }else{
            hudY = viewHeight - 8;
       }
       if(screenHeight - viewHeight > 20){
            hudY += 15;
       }else{
           if (screenHeight - viewHeight > 10) {
                hudY += 5;
           }
       }
       viewTilesW = ((screenWidth + 16) >> 4) + 1;
       viewTilesH = ((viewHeight + 16) >> 4) + 1;
       //camera limits at the end of the map
       maxCamX = 2016 - (screenWidth >> 1) - ((screenWidth - (screenWidth >> 4 << 4)) << 1);
       if ((screenWidth & 15) == 0) {
          maxCamX -= (2016 - (screenWidth >> 1)) & 15;
       }
       maxCamY = 384 - (viewHeight >> 1) - ((viewHeight - (viewHeight >> 4 << 4)) << 1);
       if ((viewHeight & 15) == 0) {
          maxCamY -= (392 - (viewHeight >> 1)) & 15;
       }
    }

    /**
     * Prepares the screen for play: it blacks the screen out, draws the full HUD and loads the
     * world tune. For levels 1 and 2 it also draws the /b art into parallax, which drawItems uses
     * for the large Enemy2 types. The tune load starts before the image load so the two overlap,
     * and only then does the loop wait for the player to be ready.
     */
    public final void setupLevel() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        clearHud();
        drawHealthBar();
        drawScore();
        drawLivesCounter();
        drawBeamCounter();
        drawCoinCounter();
        drawHudIcons();
        //start music
        if (soundOn) {
            sound.load("/tu" + worldId, (byte) 0);
        }
        if(levelId < 3){
            imageLoader.drawResource("/b" + worldId, parallax, 0, 0);
        }

        if (soundOn) {
         while (!sound.isReady());
         sound.play(-1);
        }
    }

    /**
     * Moves and draws every shot, walking from the last index down, the usual order for removing
     * in place during a loop. A shot that hits a wall is removed, and one overlapping the hero's
     * 20x24 box, offset by shotOffset, hurts him by its bounces value.
     */
    public final static void drawEffects() {
    int i;
    Mover shot;

        for (i = effects.count; --i >= 0; ) {
            shot = (Mover) effects.get(i);

            if (shot != null) {
                shot.update(cameraX, cameraY, screenWidth, viewHeight, effects);

                if (shot.hitWall) {
                    effects.removeAt(i);
                    continue;
                }

                if (shot.overlaps(Player2.playerX, Player2.playerY + Player2.shotOffset, 20, 24, 1)) {
                    hero.takeDamage(shot.bounces);
               }

               int drawX = shot.posX - cameraX;
               int drawY = shot.posY - cameraY;
                    setClipRect(drawX, drawY, shot.width, shot.height);
                    graphics.drawImage(bulletImage, drawX - shot.frameX, drawY - shot.frameY, 20);
                    if (shot.hitWall) {
                        effects.removeAt(i);
                    }
            }
        }
    }

  /**
   * Enemies of kind 8 spawn a child for every shot overlapping their 16x16 box, on every frame.
   * When update returns false the enemy is removed, except kinds 5, 7 and 9 with a lifetime not
   * yet 0, which stay in the pool undrawn; a removed kind 8 leaves a particle. Kind 8 draws as the
   * block tile and the others from bulletImage cells.
   */
  public final static void drawEnemies() {
      int i;
      Enemy enemy;

        for (i = enemies.count; --i >= 0; ) {
            enemy = (Enemy) enemies.get(i);

            if (enemy != null) {
               if (enemy.kind == 8) {
                   int j;
                   for (j = effects.count; --j >= 0;) {
                       Mover shot = (Mover) effects.get(j);

                        if (shot != null && shot.overlaps(enemy.x, enemy.y, 16, 16, 0)) {
                            enemy.spawnChild(enemies, random);
                        }
                    }
                }

            if (!enemy.update(hero, enemies, random)) {
               if (enemy.kind != 7 && enemy.kind != 5 && enemy.kind != 9 || enemy.lifetime == 0) {
                   if (enemy.kind == 8) {
                       particles.add(new Projectile(enemy.x, enemy.y, (byte) 0));
                    }
                   enemies.removeAt(i);
                }
                    continue;
                } else {
                    int drawX = enemy.x - cameraX;
                    int drawY = enemy.y - cameraY;
                    if (enemy.kind != 8) {
                        setClipRect(drawX, drawY, 16, 16);
                        graphics.drawImage(bulletImage, drawX - enemy.frameX, drawY - enemy.frameY, 20);
                    } else {
                        graphics.setClip(0, 0, screenWidth, viewHeight);
                        graphics.drawImage(tileImages[41], drawX, drawY, 20);
                    }
                }
                }
            }
    }

  /**
   * Steps each particle, dropping it when step returns false, and draws the rest from the effect
   * sheet.
   */
  public final static void drawParticles() {
      int i;
      Projectile projectile;

        for (i = particles.count; --i >= 0; ) {
            projectile = (Projectile) particles.get(i);

            if (projectile != null) {
                if (!projectile.step()) {
                    particles.removeAt(i);
                    continue;
                }

                int drawX = projectile.x - cameraX;
                int drawY = projectile.y - cameraY;
                setClipRect(drawX, drawY, projectile.width, projectile.height);
                graphics.drawImage(effectSheet, drawX - projectile.frameX, drawY - projectile.frameY, 20);
            }
         }
    }

  /**
   * Updates the Enemy2 objects. A false update marks the item inactive, so it is neither hit nor
   * drawn, but it stays in the pool until finished. A finished item scores, MOB_TANDINH releases
   * an Enemy whose kind is its counter, and types at or above MOB_LUK end the locked camera and
   * bring back the world tune.
   */
  public final static void drawItems() {
      int i;
      Enemy2 drop;

        for (i = items.count; --i >= 0; ) {
            drop = (Enemy2) items.get(i);

      if (drop != null) {
                if (!drop.update(hero)) {
                    drop.active = false;
                }

                if (drop.finished) {
                    hero.addScore(0, 0, 0, 0, 2, 5);
                    if (drop.type == Enemy2.MOB_TANDINH) {
                        enemies.add(new Enemy(drop.x, drop.y, drop.counter, random, 0));
                    }

                    if (drop.type >= Enemy2.MOB_LUK) {
                        scrollingToTarget = false;
                        if (soundOn) {
                            sound.load("/tu" + worldId, (byte) 0);
                            while (!sound.isReady());
                            sound.play(-1);
                        }
                    }

                    items.removeAt(i);
                    continue;
                }

                if (drop.active) {
                    int j;
                    for (j = effects.count; --j >= 0;) {
                        Mover shot = (Mover) effects.get(j);

                        if (shot != null) {
                            // MOB_LYLAT is hit only inside a 24x22 box 25 pixels right of its x;
                            // the other types use their own width and height.
                            if(drop.type == Enemy2.MOB_LYLAT){
                                if (shot.overlaps(drop.x + 25, drop.y, 24, 22, 0)) {
                                    drop.damage(shot.bounces);
                                }
                            }else{
                                if (shot.overlaps(drop.x, drop.y, drop.width, drop.height, 0)) {
                                    drop.damage(shot.bounces);
                                }
                            }
                        }
                    }
                    int drawX = drop.x - cameraX;
                    int drawY = drop.y - cameraY;

                    // Types at or above MOB_LUK draw a 64-pixel-wide strip from parallax; the
                    // others draw from characterImages by variant.
                    if (drop.type >= Enemy2.MOB_LUK) {
                        setClipRect(drawX, drawY, 64, drop.height);
                        graphics.drawImage(parallax, drawX - drop.frameX, drawY, 20);
                    } else {
                        setClipRect(drawX, drawY, drop.width, drop.height);
                        graphics.drawImage(characterImages[drop.variant], drawX - drop.frameX, drawY - drop.frameY, 20);
                    }
                }
            }
        }
    }

    /**
     * Trims a sprite's clip to the play area, cutting only the bottom: with viewHeight 160, a
     * 16-pixel sprite at y 150 keeps 10 rows.
     */
    public static final void setClipRect(int px, int py, int pw, int ph) {
        int sh = viewHeight;
        if (py >= sh) {
            //below the play area: nothing may be drawn
            graphics.setClip(0, 0, 1, 1);
            return;
        }
        if (py + ph > sh) {
            ph = sh - py;
        }
        graphics.setClip(px, py, pw, ph);
    }

    /**
     * Blacks out the strip below the play area.
     */
    public final static void clearHud() {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, viewHeight, screenWidth, screenHeight - viewHeight);
    }

    /**
     * Draws the health bar 55 pixels in from the right edge. Wide screens (over 128 pixels) fill
     * health/2 of 50 pixels at hudY, while narrow ones fill health/4 of 25 pixels inside the play
     * area at viewHeight - 7. The colour moves toward red as health drops, so at 60 it is (190,
     * 120, 0), and the unfilled part is blacked out first.
     */
    public static final void drawHealthBar() {
        int healthBarX = screenWidth - 55;
        int hbY = hudY;
        int hb;
        int healthBarHeight;
        int newHealthBarWidth;
        if (screenWidth > 128) {
            hb = (hero.health >> 1);
            newHealthBarWidth = 50;
            healthBarHeight = 8;
        } else {
         hb = (hero.health >> 2);
         hbY = viewHeight - 7;
         newHealthBarWidth = 25;
         healthBarHeight = 5;
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(healthBarX + 1 + hb, hbY + 1, newHealthBarWidth - hb - 1, healthBarHeight);
        graphics.setColor(150 + (100 - hero.health), hero.health << 1, 0);
        graphics.fillRect(healthBarX + 1, hbY + 1, hb, healthBarHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawRect(healthBarX, hbY, healthBarWidth, healthBarHeight + 1);
    }

    /**
     * Six score digits from hero.scoreDigits, cut from the digit row at y 32 of the font sheet and
     * drawn 8 pixels apart from x 65.
     */
    public static final void drawScore() {
      int invX = 65;
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(65, hudY, 48, 10);
        for (int i = 0; i < 6; i++) {
            graphics.setClip(invX, hudY, 8, 10);
            graphics.drawImage(fontImage, invX - (hero.scoreDigits[i] << 3), hudY - 32, 20);
            invX += 8;
        }
    }

   /**
    * Plays the game over tune once rather than looping it.
    */
   public static final void playGameOver() {
        if (soundOn) {
            sound.load("/go", (byte) 0);
            while (!sound.isReady());
         sound.play(1);
        }
    }

 /**
  * Shows lives as a single digit, capped at 9.
  */
 public static final void drawLivesCounter() {
   graphics.setColor(0, 0, 0);
   byte lives;
   if ((lives = hero.lives) > 9) {
     lives = 9;
   }
   graphics.setClip(5, hudY, 8, 10);
   graphics.fillRect(5, hudY, 8, 10);
   graphics.drawImage(fontImage, 5 - (lives << 3), hudY - 32, 20);
    }

    /**
     * Beam charges as one digit at x 20.
     */
    public static final void drawBeamCounter() {
      graphics.setColor(0, 0, 0);
      graphics.setClip(20, hudY, 8, 10);
      graphics.fillRect(20, hudY, 8, 10);
      graphics.drawImage(fontImage, 20 - (Player2.beamCharges << 3), hudY - 32, 20);
    }

    /**
     * Two coin digits at x 40 and x 48.
     */
    public static final void drawCoinCounter() {
      graphics.setColor(0, 0, 0);
      graphics.setClip(40, hudY, 16, 10);
      graphics.fillRect(40, hudY, 16, 10);
      graphics.setClip(40, hudY, 8, 10);
      graphics.drawImage(fontImage, 40 - (hero.coinDigits[0] << 3), hudY - 32, 20);
      graphics.setClip(48, hudY, 8, 10);
      graphics.drawImage(fontImage, 48 - (hero.coinDigits[1] << 3), hudY - 32, 20);
    }

    /**
     * The three icons above the lives, beam and coin digits, cut from the font sheet.
     */
    public static final void drawHudIcons(){
        graphics.setClip(5, hudY - 10, 11, 10);
        graphics.drawImage(fontImage, -75, hudY - 42, 20);
        graphics.setClip(20, hudY - 10, 9, 9);
        graphics.drawImage(fontImage, -69, hudY - 33, 20);
        graphics.setClip(40, hudY - 10, 9, 9);
        graphics.drawImage(fontImage, -40, hudY - 33, 20);
   }

    /**
     * Runs on the UI thread when OK is chosen on the nickname form. The canvas is shown again, the
     * name is kept as playerName and handed to Settings with the score, and state 4 then waits for
     * settings.confirmed before the table is saved.
     */
    public final void commandAction(Command cmd, Displayable form) {
        if (cmd == NicknameForm.okCommand) {
            midlet.display.setCurrent(this);
            playerName = NicknameForm.nicknameField.getString();
            nameForm = null;
            Settings.saveScore(playerName, highScores[newScoreIndex], Integer.toString(highScores[newScoreIndex]));
            settings.commit();
            state = 4;
        }
    }

    /**
     * Loop body: one draw step per frame, a flush, then a sleep so the frame lasts about 46 ms; a
     * 10 ms frame sleeps 36 ms, and one of 44 ms or more sleeps only 2 ms.
     */
    public final void run() {
        graphics = this.getGraphics();
        fpsWindowStart = System.currentTimeMillis();
        while (running) {
        frameStart = System.currentTimeMillis();

        // State 3 is play; every other value goes to updateState.
        if (state == 3) {
            renderGame();
        } else {
         updateState();
        }
        this.flushGraphics();
        now = System.currentTimeMillis();

        // framesThisSecond resets once more than a second has passed since the window opened.
        if ((now - fpsWindowStart) > 1000) {
         fpsWindowStart = System.currentTimeMillis();
         framesThisSecond = 0;
        } else {
            framesThisSecond++;
        }
        int waitTime;

        //aim for about 46 ms per frame
        if ((now - frameStart) < 44) {
            waitTime = 46 - (int) (now - frameStart);
        } else {
            waitTime = 2;
        }

        try {
            Thread.sleep(waitTime);
        } catch (InterruptedException ignore) {
        }
        }
    }

    //returns the given entry of a file whose entries are separated by newlines or '|'
    public final String readText(String name, int entry) {
        StringBuffer buff  = null;
        InputStream is;
        InputStreamReader r;
        char ch;
        boolean tx = false;
        boolean eof = false;
        int cp = 1;
        int c;
        try {
            is = this.getClass().getResourceAsStream(name);
            if (is == null){
                throw new Exception("File Does Not Exist");
            }
            // Several spellings of UTF-8 are tried in turn, falling back to the platform default
            // encoding.
            try{
                r = new InputStreamReader(is, "UTF8");
            }catch(Exception ex){
                try{
                    r = new InputStreamReader(is,"UTF-8");
                }catch(Exception exx){
                    try{
                        r = new InputStreamReader(is,"utf-8");
                    }catch(Exception exxx){
                        try{
                            r = new InputStreamReader(is,"utf8");
                        }catch(Exception exxxx){
                            r = new InputStreamReader(is);
                        }
                    }
                }
            }
            buff = new StringBuffer();
            // entry counts from 1 and is decremented, so entry 1 starts copying at once and entry
            // n starts after n - 1 separators; with entry 3, copying begins at the second
            // separator and stops at the third.
            if (--entry == 0) {
                tx = true;
            }
            // Reading stops after the separator that ends the wanted entry, and carriage returns
            // and NUL characters inside the entry are dropped.
            while (((c = r.read()) > -1) && (eof == false)) {
            if (((ch = (char)c) == '\n') || (c == 124)) {
                if (tx) {
                    eof = true;
                } else if (cp == entry) {
                    tx = true;
                }
                cp++;
            } else {
                if ((tx) && (ch != '\n') && (c != 124) && (c != 10) && (c != 13) && (c != 0)) {
                    buff.append(ch);
                }
            }
          }
            r.close();
        } catch(Exception ex){
            System.out.println(ex);
        }
        return buff.toString();
    }
}
