/*
 * Checks start-up. Phone.start() must leave the game canvas current with the font image, player
 * sheet, texts 1 to 20 and the sound player loaded. From state 9, each soft key must set soundOn
 * and lead to state 1.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLeadsToTheSoundQuestionWithPicturesAndTextsLoaded() throws Exception {
        Phone.start();
        assertSame(Phone.game, RumbleGame.midlet.display.getCurrent());
        assertEquals(128, RumbleGame.fontImage.getWidth());
        assertEquals(120, RumbleGame.playerSheet.getHeight());
        for (int i = 1; i <= 20; i++)
            assertTrue("text " + i, RumbleGame.texts[i].length() > 0);
        assertNotNull(RumbleGame.sound);
    }

    @Test
    public void eachSoftKeyAnswersTheSoundQuestionAndTheTitleFollows() throws Exception {
        Phone.start();
        RumbleGame.state = 9;
        Phone.hold(Phone.SOFT1, 1);
        assertEquals(1, RumbleGame.state);
        assertFalse(RumbleGame.soundOn);
        RumbleGame.state = 9;
        Phone.hold(Phone.SOFT2, 1);
        assertEquals(1, RumbleGame.state);
        assertTrue(RumbleGame.soundOn);
        // SOFT2 left soundOn true, so the player is stopped before the test ends.
        RumbleGame.sound.stop();
    }
}
