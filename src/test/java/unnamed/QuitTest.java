package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Choosing Quit on the title must save the high-score table before the MIDlet closes.
 */
public class QuitTest {
    @Test
    public void quitOnTheTitleSavesTheTableAndClosesTheMidlet() throws Exception {
        Phone.title();
        RumbleGame.highScoreNames[9] = "last";
        // Option 4 is Quit; one updateState with fire held runs it.
        RumbleGame.option = 4;
        Phone.press(Phone.key(Phone.FIRE));
        Phone.game.updateState(); //the frame that quits; the closed phone paints no more
        assertNull(MIDletBridge.getMIDletContext(RumbleGame.midlet)); //destroyed
        // Reading the table back from the emulator's record store must show the changed name.
        RumbleGame.loadScores();
        assertEquals("last", RumbleGame.highScoreNames[9]);
    }
}
