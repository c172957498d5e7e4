/*
 * Runs the high-score flow through the Phone test helper. Each test fills the ten-entry table with
 * known values, sets RumbleGame to state 8 with a chosen hero score, and presses a key. It then
 * checks the next state, whether NicknameForm is shown, and how the table shifts. All tests share
 * RumbleGame's static fields, so each one starts with Phone.title() and table().
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScoresTest {
    /**
     * Fills all ten slots in falling order, 1000 down to 100 in steps of 100, named n0 to n9, so
     * each test knows where a new score should land.
     */
    static void table() {
        for (int i = 0; i < 10; i++) {
            RumbleGame.highScores[i] = 1000 - 100 * i;
            RumbleGame.highScoreNames[i] = "n" + i;
        }
    }

    @Test
    public void aTopFiveScoreAsksTheNameInThePhonesFormAndTakesItsPlaceInTheTable() throws Exception {
        Phone.title();
        table();
        RumbleGame.hero.score = 850;
        RumbleGame.state = 8;
        Phone.hold(Phone.key(Phone.UP), 1);
        assertEquals(4, RumbleGame.state);
        NicknameForm form = (NicknameForm) RumbleGame.midlet.display.getCurrent();
        NicknameForm.nicknameField.setString("ace");
        Phone.display.commandAction(NicknameForm.okCommand, form);
        // The pause and the single frame come before the checks, which expect state 1 with the
        // game canvas current again.
        Thread.sleep(200);
        Phone.frames(1);
        assertEquals(1, RumbleGame.state);
        assertSame(Phone.game, RumbleGame.midlet.display.getCurrent());
        RumbleGame.loadScores(); //as the next start reads it
        // 850 fits between 900 and 800, so it takes index 2. 800 and 700 move to 3 and 4, 600
        // drops out, and index 5 still holds 500, so only the first five slots shift.
        assertEquals(850, RumbleGame.highScores[2]);
        assertEquals("ace", RumbleGame.highScoreNames[2]);
        assertEquals(800, RumbleGame.highScores[3]);
        assertEquals("n3", RumbleGame.highScoreNames[4]);
        assertEquals(500, RumbleGame.highScores[5]);
        assertEquals("ace", RumbleGame.playerName);
    }

    @Test
    public void eachTopFiveScoreWaitsForItsNameAndAfterOkNoKeyIsHeld() throws Exception {
        Phone.title();
        table();
        String[] names = {"ace", "bo"};
        // 850 goes to index 2 as in the test above. Then 950 takes index 1, which pushes the first
        // name from 2 to 3.
        for (int game = 0; game < 2; game++) {
            RumbleGame.hero.score = 850 + 100 * game;
            RumbleGame.state = 8;
            Phone.hold(Phone.key(Phone.UP), 1); //let go on the form
            // The extra frames check that the state stays at 4 while the form waits for OK.
            Phone.frames(2);
            assertEquals(4, RumbleGame.state);
            NicknameForm.nicknameField.setString(names[game]);
            Phone.display.commandAction(NicknameForm.okCommand, RumbleGame.midlet.display.getCurrent());
            Thread.sleep(200);
            Phone.frames(1);
        }
        assertEquals("bo", RumbleGame.highScoreNames[1]);
        assertEquals("ace", RumbleGame.highScoreNames[3]);
        Phone.frames(100);
        assertNotEquals(0x000010, Phone.pixel(1, 200)); //the table
        Phone.frames(60);
        // FIRE still starts a new game here, showing that no key stayed held from the form.
        Phone.hold(Phone.key(Phone.FIRE), 1);
        assertEquals(3, RumbleGame.state); //New game
    }

    @Test
    public void aScoreBelowTheFifthAsksNoNameAndDownSkips() throws Exception {
        Phone.title();
        table();
        RumbleGame.hero.score = 550;
        RumbleGame.state = 8;
        Phone.hold(Phone.key(Phone.UP), 1);
        // 550 is below the fifth score, 600, so no form appears and the table is unchanged.
        assertEquals(1, RumbleGame.state);
        assertSame(Phone.game, RumbleGame.midlet.display.getCurrent());
        assertEquals(600, RumbleGame.highScores[4]);
        RumbleGame.hero.score = 5000;
        RumbleGame.state = 8;
        // With DOWN, even 5000 returns to state 1 without being entered, and 1000 stays on top.
        Phone.hold(Phone.key(Phone.DOWN), 1);
        assertEquals(1, RumbleGame.state);
        assertEquals(1000, RumbleGame.highScores[0]);
    }

    @Test
    public void theTableWithAllTenEntriesAndTheVolumeSurviveSavingAndLoading() throws Exception {
        Phone.title();
        table();
        RumbleGame.playerName = "zed";
        RumbleGame.musicVolume = 0;
        RumbleGame.saveScores();
        // Clearing these and setting the volume to 50 makes the checks prove that loadScores
        // restores each value.
        RumbleGame.highScores = null;
        RumbleGame.playerName = null;
        RumbleGame.musicVolume = 50;
        RumbleGame.loadScores();
        assertEquals(0, RumbleGame.musicVolume);
        for (int i = 0; i < 10; i++) {
            assertEquals(1000 - 100 * i, RumbleGame.highScores[i]);
            assertEquals("n" + i, RumbleGame.highScoreNames[i]);
        }
        assertEquals("zed", RumbleGame.playerName);
    }
}
