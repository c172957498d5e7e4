/*
 * Drives whole boss fights through the Phone helper: the camera locks when a boss comes near, the
 * boss fires and takes shots, sinks once dead and frees the camera, and it blocks the level's goal
 * while alive.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class BossTest {
    /**
     * Returns the first item whose type is MOB_LUK or above, which these tests treat as the boss;
     * null once none is left.
     */
    static Enemy2 boss() {
        for (int i = 0; i < RumbleGame.items.count; i++)
            if (((Enemy2) RumbleGame.items.get(i)).type >= Enemy2.MOB_LUK)
                return (Enemy2) RumbleGame.items.get(i);
        return null;
    }

    /**
     * Refills health before every frame so that long waits never end in a death that would reset
     * the level.
     */
    static void survive(int frames) {
        while (--frames >= 0) {
            RumbleGame.hero.health = 100;
            Phone.frames(1);
        }
    }

    @Test
    public void theBossLocksTheCameraRunsItsCycleTakesShotsSinksAndLetsTheCameraGo() throws Exception {
        Phone.level(1, 2);
        Phone.at(117, 8);
        Phone.frames(1);
        // Standing at tile 117 puts the hero near the boss, so one frame is enough to start the
        // camera's scroll to its target.
        assertTrue(RumbleGame.scrollingToTarget);
        Enemy2 paintor = boss();
        assertEquals(Enemy2.MOB_PAINTOR, paintor.type);
        Phone.at(113, 8);
        Phone.frames(1);
        // Moved back to tile 113, left of the arena, the hero is pushed back to scrollTargetX.
        assertEquals(RumbleGame.scrollTargetX, Player2.playerX); //kept in the arena
        Phone.at(117, 8);
        int health = paintor.health;
        boolean fired = false;
        // Runs until the boss reaches state 3 or 400 frames pass, noting any effect of team 1, a
        // shot from the enemy side.
        for (int i = 0; i < 400 && paintor.state < 3; i++) {
            survive(1);
            for (int j = 0; j < RumbleGame.effects.count; j++)
                fired |= ((Mover) RumbleGame.effects.get(j)).team == 1;
        }
        assertTrue(fired);
        assertTrue(paintor.health < health);
        // Health 1 lets the next hit kill it; up to 50 frames are allowed for that.
        paintor.health = 1;
        for (int i = 0; i < 50 && !paintor.dead; i++)
            survive(1);
        int y = paintor.y;
        survive(10);
        // Ten frames after dying the boss is lower: it sinks.
        assertTrue(paintor.y > y);
        for (int i = 0; i < 200 && boss() != null; i++)
            survive(1);
        assertFalse(RumbleGame.scrollingToTarget);
        survive(1);
        // With the lock gone the camera follows again and keeps the hero 64 pixels from its left
        // edge.
        assertEquals(Player2.playerX - 64, RumbleGame.cameraX);
    }

    @Test
    public void eachBossComesIntoViewInTheArenaItsCameraLocksOn() throws Exception {
        // The four levels that have a boss, as world and level pairs.
        int[][] levels = {{1, 2}, {2, 1}, {3, 1}, {3, 2}};
        for (int[] level : levels) {
            Phone.level(level[0], level[1]);
            int at = 0;
            // Scans the row-major map, 128 tiles a row, for the first boss tile, 65 or 66.
            while (RumbleGame.tileMap[at] != 65 && RumbleGame.tileMap[at] != 66)
                at++;
            // at & 127 is the tile's column and at >> 7 its row; the hero starts six tiles to its
            // left.
            Phone.at((at & 127) - 6, at >> 7);
            survive(300);
            String name = "m" + level[0] + level[1];
            assertTrue(name, RumbleGame.scrollingToTarget);
            assertTrue(name, RumbleGame.hero.grounded);
            Enemy2 boss = boss();
            assertTrue(name, boss.x >= RumbleGame.cameraX && boss.x + 16 <= RumbleGame.cameraX + RumbleGame.screenWidth);
            // The boss must lie fully inside the view, with 8 pixels of slack above and below.
            assertTrue(name, boss.y >= RumbleGame.cameraY - 8 && boss.y + boss.height <= RumbleGame.cameraY + RumbleGame.viewHeight + 8);
        }
    }

    @Test
    public void heldToTheRightInM12TheHeroCannotTakeTheGoalWhilePaintorLives() throws Exception {
        Phone.level(1, 2);
        Phone.press(Phone.key(Phone.RIGHT));
        // Holding right for 900 frames must not reach the goal while Paintor lives.
        survive(900);
        assertFalse(RumbleGame.hero.atGoal);
        Enemy2 paintor = boss();
        assertFalse(paintor.dead);
        paintor.health = 1;
        Phone.release(Phone.key(Phone.RIGHT));
        Phone.press(Phone.key(Phone.LEFT)); //turns to shoot him, then walks on to the goal
        for (int i = 0; i < 400 && RumbleGame.state == 3; i++)
            survive(1);
        Phone.release(Phone.key(Phone.LEFT));
        Phone.frames(1);
        // Killing him and walking on finishes the level, and the next one belongs to world 2.
        assertEquals(2, RumbleGame.worldId);
    }
}
