package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Checks the resource files: palette pictures, the text table and the sound player on present and
 * missing tunes.
 */
public class ResourcesTest {
    @Test
    public void picturesHaveTheSizesAndColoursOfTheirFilesWithIndexZeroTransparent() throws Exception {
        Phone.start();
        // /pal holds six colours, three bytes each.
        byte[] pal = new byte[18];
        InputStream in = getClass().getResourceAsStream("/pal");
        assertEquals(18, in.read(pal));
        ImageLoader loader = new ImageLoader("/pal");
        Image check = loader.loadImage("/check"); //3x2: 0 1 2 / 3 0 5
        assertEquals(3, check.getWidth());
        assertEquals(2, check.getHeight());
        int[] rgb = new int[6];
        check.getRGB(rgb, 0, 3, 0, 0, 3, 2);
        assertEquals(0, rgb[0] >>> 24);
        // Pixels of palette index 0, at positions 0 and 4, have alpha 0.
        assertEquals(0, rgb[4] >>> 24);
        int[] index = {1, 2, 3, 5};
        int[] at = {1, 2, 3, 5};
        for (int i = 0; i < 4; i++) {
            // Each other index n takes bytes 3n to 3n + 2 of the palette as red, green and blue,
            // fully opaque.
            int c = index[i] * 3;
            assertEquals(0xFF000000 | (pal[c] & 255) << 16 | (pal[c + 1] & 255) << 8 | (pal[c + 2] & 255), rgb[at[i]]);
        }
        // A new mutable MIDP image is white, so a transparent pixel drawn onto it stays
        // 0xFFFFFFFF.
        Image target = Image.createImage(4, 4);
        loader.drawResource("/check", target, 1, 1);
        target.getRGB(rgb, 0, 2, 1, 1, 2, 1);
        assertEquals(0xFFFFFFFF, rgb[0]); //transparent: the target shows through
        assertEquals(0xFF000000 | (pal[3] & 255) << 16 | (pal[4] & 255) << 8 | (pal[5] & 255), rgb[1]);
        assertEquals(16, loader.loadImage("/bpod").getWidth());
        assertEquals(32, loader.loadImage("/bpod").getHeight());
    }

    @Test
    public void locHoldsAllTwentyTexts() throws Exception {
        Phone.start();
        // Texts 1 to 20 are present and text 21 reads empty.
        for (int i = 1; i <= 20; i++)
            assertTrue("text " + i, Phone.game.readText("/loc", i).length() > 0);
        assertEquals("NEW GAME", Phone.game.readText("/loc", 5));
        assertEquals("OK", Phone.game.readText("/loc", 20));
        assertEquals("", Phone.game.readText("/loc", 21));
    }

    @Test
    public void soundPlayerIsReadyAfterATuneAndAfterAMissingOne() throws Exception {
        Phone.start();
        SoundPlayer player = new SoundPlayer();
        player.load("/in", (byte) 0);
        assertTrue(player.isReady());
        player.play(-1);
        player.setVolume(20);
        // A missing tune must leave the player ready, and later calls on no player do nothing.
        player.load("/missing", (byte) 0);
        assertTrue(player.isReady());
        player.play(1);
        player.setVolume(0);
        player.stop();
    }
}
