package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet once in MicroEmulator, as the phone does, lets its own loop pass the splash,
 * then runs the loop's frames on the test's thread so that every test sees whole frames.
 */
final class Phone {
    static final int SOFT1 = -6, SOFT2 = -7;
    static RumbleGame game;
    static DisplayAccess display;

    /**
     * Starts the emulator once for all tests in the JVM.
     */
    static synchronized void start() throws Exception {
        if (game != null)
            return;
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "unnamed.Startup"});
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 seconds for the game to reach state 9.
        while (RumbleGame.state != 9 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        if (RumbleGame.state != 9)
            throw new AssertionError("the splash did not lead to the sound question");
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        game = (RumbleGame) display.getCurrent();
        // Stops the game's own loop; the sleep lets its last frame finish so only the test thread
        // drives frames.
        RumbleGame.running = false;
        Thread.sleep(300);
    }

    /** What the game's loop does each frame. */
    static void frames(int n) {
        while (--n >= 0) {
            // The loop's two paths: play renders a game frame, every other state updates the
            // menus.
            if (RumbleGame.state == 3)
                game.renderGame();
            else
                game.updateState();
            game.flushGraphics();
        }
    }

    static void press(int keyCode) throws InterruptedException {
        display.keyPressed(keyCode);
        // Gives the emulator time to deliver the key before the next frame.
        Thread.sleep(120);
    }

    static void release(int keyCode) throws InterruptedException {
        display.keyReleased(keyCode);
        Thread.sleep(120);
    }

    /** Holds a key for n frames, then lets it go for one. */
    static void hold(int keyCode, int n) throws InterruptedException {
        press(keyCode);
        frames(n);
        release(keyCode);
        // The frame after release lets the game see the key go up.
        frames(1);
    }

    static int key(int gameAction) {
        return game.getKeyCode(gameAction);
    }

    /** The title, sound off, with no game to continue. */
    static void title() throws Exception {
        start();
        RumbleGame.soundOn = false;
        RumbleGame.hasContinue = false;
        RumbleGame.showTitle();
        frames(1);
    }

    /** A level loaded as New game and the next level load it. */
    static void level(int world, int level) throws Exception {
        title();
        RumbleGame.worldId = (byte) world;
        RumbleGame.levelId = (byte) level;
        // State 2 loads the level on the next frame.
        RumbleGame.levelNeedsLoad = true;
        RumbleGame.hero.resetState();
        RumbleGame.state = 2;
        frames(1);
    }

    /** Puts the hero standing at a tile; the level's ground is under it. */
    static void at(int tileX, int tileY) {
        RumbleGame.hero.spawnAt(tileX, tileY);
        // Cleared so damage counts at once.
        RumbleGame.hero.respawnTimer = 0;
        RumbleGame.hero.invulnerable = false;
    }

    static int tile(int x, int y) {
        // 128 tiles a row.
        return RumbleGame.tileMap[x + (y << 7)];
    }

    /** A pixel of the phone's screen. */
    static int pixel(int x, int y) {
        Image screen = Image.createImage(RumbleGame.screenWidth, RumbleGame.screenHeight);
        display.paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha dropped; colour only.
        return rgb[0] & 0xFFFFFF;
    }

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
}
