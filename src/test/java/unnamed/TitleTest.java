/*
 * Exercises the title menu with simulated key holds: moving between options, paging through help,
 * switching to the high-score table when idle, and the sound option's toggle and volume keys.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class TitleTest {
    @Test
    public void upAndDownMoveWithinTheMenuAndFireChoosesHelp() throws Exception {
        Phone.title();
        assertEquals(1, RumbleGame.option); //no game to continue
        // UP at option 1 stays there, and four DOWNs from 1 stop at 4, so the option is clamped to
        // 1..4. Two UPs then select option 2, which FIRE turns into state 5.
        Phone.hold(Phone.key(Phone.UP), 1);
        assertEquals(1, RumbleGame.option);
        for (int i = 0; i < 4; i++)
            Phone.hold(Phone.key(Phone.DOWN), 1);
        assertEquals(4, RumbleGame.option);
        Phone.hold(Phone.key(Phone.UP), 1);
        Phone.hold(Phone.key(Phone.UP), 1);
        Phone.hold(Phone.key(Phone.FIRE), 1);
        assertEquals(5, RumbleGame.state);
    }

    @Test
    public void helpTurnsItsThreePagesWithFireAndTheTitleComesBack() throws Exception {
        Phone.title();
        RumbleGame.option = 2;
        Phone.hold(Phone.key(Phone.FIRE), 1);
        int pages = 0;
        // The cap of 20 presses ends the loop even if help never returns to state 1. pages keeps
        // the highest helpPage seen, plus one.
        for (int i = 0; i < 20 && RumbleGame.state == 5; i++) {
            pages = Math.max(pages, RumbleGame.helpPage + 1);
            Phone.hold(Phone.key(Phone.FIRE), 1);
        }
        assertEquals(3, pages);
        assertEquals(1, RumbleGame.state);
    }

    @Test
    public void leftIdleTheTitleGivesWayToTheHighScoreTable() throws Exception {
        Phone.title();
        Phone.frames(5);
        // After 5 frames the pixel at (1, 200) is 0x000010. After 150 frames it changes, and one
        // DOWN press plus a frame brings the 0x000010 pixel back.
        assertEquals(0x000010, Phone.pixel(1, 200));
        Phone.frames(145); //the table shows in the blinks' lit half
        assertNotEquals(0x000010, Phone.pixel(1, 200));
        Phone.hold(Phone.key(Phone.DOWN), 1);
        Phone.frames(1);
        assertEquals(0x000010, Phone.pixel(1, 200));
    }

    @Test
    public void soundOptionSwitchesTheMusicAndLeftRightSetTheVolume() throws Exception {
        Phone.title();
        RumbleGame.soundOn = true;
        RumbleGame.musicVolume = 50;
        RumbleGame.option = 3;
        // Two LEFT holds take the volume from 50 to 0, and two RIGHT holds bring it back to 50.
        // The first FIRE clears soundOn and zeroes the volume, and the second FIRE restores both.
        Phone.hold(Phone.key(Phone.LEFT), 2);
        assertEquals(0, RumbleGame.musicVolume);
        Phone.hold(Phone.key(Phone.RIGHT), 2);
        assertEquals(50, RumbleGame.musicVolume);
        Phone.hold(Phone.key(Phone.FIRE), 1);
        assertFalse(RumbleGame.soundOn);
        assertEquals(0, RumbleGame.musicVolume);
        Phone.hold(Phone.key(Phone.FIRE), 1);
        assertTrue(RumbleGame.soundOn);
        assertEquals(50, RumbleGame.musicVolume);
        RumbleGame.sound.stop();
        RumbleGame.soundOn = false;
    }

    @Test
    public void fireOnSoundAfterLeftHandsTheVolumeOnToThePlayer() throws Exception {
        Phone.title();
        RumbleGame.soundOn = true;
        RumbleGame.musicVolume = 50;
        RumbleGame.option = 3;
        Phone.hold(Phone.key(Phone.LEFT), 2);
        // With the volume already at 0 from LEFT, FIRE keeps the sound on and sets 50 both in
        // RumbleGame and in the SoundPlayer's private volume, read by reflection.
        Phone.hold(Phone.key(Phone.FIRE), 1);
        assertTrue(RumbleGame.soundOn);
        assertEquals(50, RumbleGame.musicVolume);
        Field volume = SoundPlayer.class.getDeclaredField("volume");
        volume.setAccessible(true);
        assertEquals(50, volume.getInt(RumbleGame.sound));
        RumbleGame.sound.stop();
        RumbleGame.soundOn = false;
    }
}
