import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundTest {

    private static void answer(int choice) throws Exception {
        while (Host.i("cursorPos") != choice) {
            Host.keys('8');
        }
        Host.keys('5');
    }

    private static void result(int text, int next) throws Exception {
        final String expected = Host.text(text);
        Host.waitFor(new Host.Condition() {
            public boolean holds() throws Exception {
                return expected.equals(Host.get("resultText")) && Host.i("subState") == 2;
            }
        }, 10000);
        Host.waitForState(next);
    }

    private static void toLadder() throws Exception {
        while (Host.i("currentState") != 17) {
            Host.keys('5');
        }
    }

    @Test
    public void questionsAreAnsweredRightWrongOrTooLateWithEachLifelineOnce() throws Exception {
        Host.toMenu();
        Host.newGame();

        Host.question();
        int right = Host.i("correctAnswer");
        assertEquals(4, ((String[]) Host.get("answerTexts")).length - 1);
        // answered in the last moment: the clock runs out under the result, which counts once
        Host.set("timeoutMillis", Long.valueOf(100L));
        answer(right);
        result(35, 17);
        Thread.sleep(500);
        assertEquals(15, Host.i("rungsLeft"));

        // 50:50 takes two wrong answers away; the cursor skips them
        Host.question();
        right = Host.i("correctAnswer");
        Host.keys('3', '5');
        int[] gone = (int[]) Host.get("removedAnswers");
        assertNotEquals(gone[0], gone[1]);
        assertTrue(gone[0] != right && gone[1] != right && gone[0] > 0 && gone[1] > 0);
        assertFalse(((boolean[]) Host.get("lifelineAvailable"))[0]);
        // with 2 and 3 removed, up from the lifeline row lands on 4 and down on 1
        int[] removed = gone.clone();
        gone[0] = 2;
        gone[1] = 3;
        while (Host.i("cursorPos") != 4) {
            Host.keys('8');
        }
        Host.keys('4', '2');
        assertEquals(4, Host.i("cursorPos"));
        Host.keys('4', '8');
        assertEquals(1, Host.i("cursorPos"));
        System.arraycopy(removed, 0, gone, 0, 2);
        for (int i = 0; i < 6; i++) {
            Host.keys('8');
            assertTrue(Host.i("cursorPos") != gone[0] && Host.i("cursorPos") != gone[1]);
        }
        // one lifeline a question: '3' no longer opens the row
        Host.keys('3');
        assertTrue(Host.i("cursorPos") <= 4);
        int wrong = 10 - right - gone[0] - gone[1];
        answer(wrong);
        result(36, 19);
        toLadder();
        assertEquals(15, Host.i("rungsLeft"));

        // the coach, then the fans; the spent 50:50 is skipped when the row opens
        Host.question();
        Host.keys('3');
        assertEquals(6, Host.i("cursorPos"));
        Host.keys('5');
        assertFalse(((boolean[]) Host.get("lifelineAvailable"))[1]);
        answer(Host.i("correctAnswer"));
        result(35, 17);

        Host.question();
        Host.keys('3');
        assertEquals(7, Host.i("cursorPos"));
        Host.keys('5');
        assertFalse(((boolean[]) Host.get("lifelineAvailable"))[2]);
        // time's up, then the lost screen
        Host.set("timeoutMillis", Long.valueOf(-2000L));
        result(38, 19);
        // no frame failed on the way (a failing frame leaves its error on the screen)
        assertEquals("", Host.get("errorLog"));
    }

    @Test
    public void spentQuestionBlocksStartAgain() throws Exception {
        Host.start();
        boolean[] asked = (boolean[]) Host.get("askedQuestions");
        // block 9 holds positions 765 to 810; 811 opens block 10
        for (int p = 765; p <= 811; p++) {
            asked[p] = true;
        }
        Host.set("inGame", Boolean.FALSE);
        Host.call("startRound", Integer.valueOf(9));
        int open = 0;
        for (int p = 765; p <= 810; p++) {
            open += asked[p] ? 0 : 1;
        }
        assertEquals(45, open);
        assertTrue(Host.b("inGame") && asked[811]);
    }
}
