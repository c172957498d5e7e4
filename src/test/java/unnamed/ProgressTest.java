package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Plays every level to its goal in order and checks that the last one ends the game.
 */
public class ProgressTest {
    @Test
    public void theLevelsRunThroughThreeWorldsWithBonusesToTheEnd() throws Exception {
        Phone.level(1, 1);
        int[][] levels = {{1, 1}, {1, 2}, {2, 1}, {3, 1}, {3, 2}};
        for (int[] level : levels) {
            assertEquals(3, RumbleGame.state);
            assertEquals(level[0], RumbleGame.worldId);
            assertEquals(level[1], RumbleGame.levelId);
            for (int i = 0; i < 3200; i++)
                if (RumbleGame.tileMap[i] == 65 || RumbleGame.tileMap[i] == 66)
                    RumbleGame.tileMap[i] = 0; //no boss on the way
            if (level[0] == 1 && level[1] == 2)
                RumbleGame.hero.scoreDigits = new int[] {9, 9, 9, 9, 9, 9}; //the bonus carries past six digits
            // The hero starts one tile left of the goal and holds right until the level ends.
            Phone.at((Player2.targetX >> 4) - 1, Player2.targetY >> 4);
            Phone.frames(1);
            Phone.press(Phone.key(Phone.RIGHT));
            for (int i = 0; i < 300 && RumbleGame.state == 3; i++)
                Phone.frames(1);
            Phone.release(Phone.key(Phone.RIGHT));
            if (level[0] == 1 && level[1] == 2) {
                RumbleGame.hero.updateScore();
                assertTrue(RumbleGame.hero.score >= 999999 + 3075); //the world bonus
            }
            // State 2 loads the next level in one frame.
            if (RumbleGame.state == 2)
                Phone.frames(1);
        }
        assertEquals(8, RumbleGame.state);
        assertFalse(RumbleGame.hasContinue);
    }
}
