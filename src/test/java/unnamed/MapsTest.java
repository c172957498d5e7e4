package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Loads each level and checks its map, its goal far from the start and solid ground under the
 * goal.
 */
public class MapsTest {
    @Test
    public void eachLevelLoadsWithItsStartAndItsGoalOnTheGround() throws Exception {
        int[][] levels = {{1, 1}, {1, 2}, {2, 1}, {3, 1}, {3, 2}};
        for (int[] level : levels) {
            Phone.level(level[0], level[1]);
            String name = "m" + level[0] + level[1];
            // 3200 tiles cover the 128 × 25 map; tiles 46 and 72 must not remain after loading.
            for (int i = 0; i < 3200; i++)
                assertTrue(name, RumbleGame.tileMap[i] != 46 && RumbleGame.tileMap[i] != 72);
            assertTrue(name, Player2.targetX > Player2.playerX + 1500);
            Phone.frames(3);
            assertTrue(name, RumbleGame.hero.grounded);
            // The tile under the goal is solid by the same % 42 > 16 rule that Enemy.solid uses.
            assertTrue(name, Phone.tile(Player2.targetX >> 4, (Player2.targetY >> 4) + 1) % 42 > 16);
        }
    }
}
