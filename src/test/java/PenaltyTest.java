/*
 * Tests the penalty shoot-out (state 21), reached from the menu with cheat mode on and from a
 * question's arcade lifeline, and the ball path and goal rule of single kicks. shootOut closes
 * result dialogs and presses '2' whenever kickStep is negative. It can force a level score before
 * kick 9 to reach the extra kicks. The NAME_ASCENDING order runs aShootOut first, so the MIDlet is
 * started and left at the menu for the tests after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PenaltyTest {

    /** Plays kicks until the shoot-out ends; before kick 9 the score is levelled and the kick saved once. */
    private static boolean shootOut(boolean suddenDeath) throws Exception {
        boolean levelled = false;
        while (Host.i("currentState") == 21 || Host.i("currentState") == 23) {
            if (Host.i("currentState") == 23) {
                Host.keys('5');
            } else if (Host.i("kickStep") < 0) {
                // The level score is forced only once per call, and only when suddenDeath is asked
                // for.
                boolean last = Host.i("kickIndex") == 9 && suddenDeath && !levelled;
                if (last) {
                    Host.set("playerScore", Integer.valueOf(2));
                    Host.set("keeperScore", Integer.valueOf(2));
                }
                Host.key('2');
                if (last) {
                    // Setting currentPart to currentValue after the press makes the kick saved, as
                    // isGoal returns false when they match (see the last test).
                    Host.set("currentPart", Integer.valueOf(Host.i("currentValue")));
                    Host.waitFor(new Host.Condition() {
                        public boolean holds() throws Exception {
                            return Host.i("currentState") == 23;
                        }
                    }, 10000);
                    // a level score after ten kicks: two more kicks, marks 2..9 moved down
                    assertEquals(7, Host.i("kickIndex"));
                    levelled = true;
                }
            } else {
                Thread.sleep(20);
            }
        }
        return levelled;
    }

    @Test
    public void aShootOutFromTheMenuPlaysItsKicksAndReturns() throws Exception {
        Host.toMenu();
        // The cheat sequence, then '5' to close its dialog, lets item 96 open the shoot-out with
        // dialog 75, where DialogsTest sees dialog 140.
        Host.keys('*', '#', '1', '3', '5');
        Host.select(96);
        Host.waitForState(23);
        assertEquals(Host.text(75), Host.get("dialogText"));
        Host.keys('5');
        Host.waitForState(21);
        // a kick is aimed on press, shot on release; the result follows
        Host.call("keyPressed", Integer.valueOf('1'));
        assertTrue(Host.b("awaitingInput"));
        Host.call("keyReleased", Integer.valueOf('1'));
        assertFalse(Host.b("awaitingInput"));
        assertEquals(1, Host.i("currentPart"));
        Host.waitForState(23);
        int mark = ((int[]) Host.get("kickMarks"))[0];
        assertTrue(mark == 1 || mark == 2);
        assertTrue(shootOut(true));
        Host.waitForState(8);
    }

    @Test
    public void theArcadeLifelineAnswersByTheShootOut() throws Exception {
        Host.newGame();
        Host.set("rungsLeft", Byte.valueOf((byte) 8));
        // Cleared so the ladder's OK goes straight to the question instead of playing the slide
        // panel first.
        Host.set("slidePending", Boolean.FALSE);
        Host.question();
        // '3' opens the lifeline row and '4' moves its cursor to position 8, the arcade lifeline.
        Host.keys('3', '4');
        assertEquals(8, Host.i("cursorPos"));
        Host.keys('5');
        Host.waitForState(23);
        assertEquals(5, Host.i("shootoutReturnState"));
        shootOut(false);
        // a draw or better answers right
        final boolean won = Host.i("playerScore") >= Host.i("keeperScore");
        Host.waitFor(new Host.Condition() {
            public boolean holds() throws Exception {
                return Host.i("subState") == 2 && Host.i("currentState") == 5;
            }
        }, 15000);
        assertEquals(Host.text(won ? 35 : 36), Host.get("resultText"));
        // A win takes a rung, from 8 to 7; a loss leaves it at 8.
        assertEquals(won ? 7 : 8, Host.i("rungsLeft"));
        // the next question is a new one, with the lifeline spent for this cup
        while (Host.i("currentState") != 17) {
            Host.keys('5');
        }
        Host.question();
        assertFalse(Host.b("arcadeAnswer"));
        assertTrue(Host.b("arcadeUsed"));
        // no frame failed on the way (a failing frame leaves its error on the screen)
        assertEquals("", Host.get("errorLog"));
    }

    @Test
    public void eachCornerSendsTheBallItsWayAndOnlyAnUnsavedShotScores() throws Exception {
        // Each row is a part number and the ballDx and ballDy that setPartOffset gives it under
        // codeValue 1.
        int[][] steps = {{1, -7, -10}, {2, 0, -10}, {3, 7, -10}, {4, -7, -6}, {6, 7, -6}};
        Host.set("codeValue", Integer.valueOf(1));
        for (int[] s : steps) {
            Host.call("setPartOffset", Integer.valueOf(s[0]));
            assertEquals(s[1], Host.i("ballDx"));
            assertEquals(s[2], Host.i("ballDy"));
        }
        // a weak or wide shot (codeValue 3) goes further out
        Host.set("codeValue", Integer.valueOf(3));
        Host.call("setPartOffset", Integer.valueOf(1));
        assertEquals(-11, Host.i("ballDx"));
        assertEquals(Boolean.FALSE, Host.call("isGoal"));
        Host.set("codeValue", Integer.valueOf(1));
        Host.set("currentPart", Integer.valueOf(3));
        Host.set("currentValue", Integer.valueOf(3));
        // When part and value match, the shot is saved; with value 1 against part 3 it scores.
        assertEquals(Boolean.FALSE, Host.call("isGoal"));
        Host.set("currentValue", Integer.valueOf(1));
        assertEquals(Boolean.TRUE, Host.call("isGoal"));
    }
}
