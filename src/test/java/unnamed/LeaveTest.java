package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Checks the ways out of a level: star and the left soft key go to the title, where Continue
 * resumes, and a pause by the phone returns to the title with Continue on offer.
 */
public class LeaveTest {
    @Test
    public void starOrASoftKeyGoesToTheTitleWhereContinueResumesTheLevel() throws Exception {
        Phone.title();
        Phone.hold(Phone.key(Phone.FIRE), 2);
        Phone.at(20, 21);
        // Two frames of fire from the title start a new game; the hero is then put at tile 20.
        Phone.frames(2);
        Phone.hold(Canvas.KEY_STAR, 1);
        assertEquals(1, RumbleGame.state);
        assertEquals(0, RumbleGame.option);
        Phone.hold(Phone.key(Phone.FIRE), 1);
        // Continue, option 0, resumes the level with the hero where he was: 20 × 16 = 320.
        assertEquals(3, RumbleGame.state);
        assertEquals(320, Player2.playerX);
        Phone.hold(Phone.SOFT1, 1);
        assertEquals(1, RumbleGame.state);
    }

    @Test
    public void thePhonePausingTheGameBringsTheTitleOnResume() throws Exception {
        Phone.level(1, 1);
        // pauseApp and startApp through the emulator bridge, as the phone would call them.
        MIDletBridge.getMIDletAccess(RumbleGame.midlet).pauseApp();
        MIDletBridge.getMIDletAccess(RumbleGame.midlet).startApp();
        assertEquals(1, RumbleGame.state);
        assertTrue(RumbleGame.hasContinue);
    }
}
