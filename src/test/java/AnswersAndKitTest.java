import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AnswersAndKitTest {

    private static String[] generate(String... answers) throws Exception {
        String[] texts = (String[]) Host.get("answerTexts");
        System.arraycopy(answers, 0, texts, 0, answers.length);
        Host.call("generateAnswers");
        return texts;
    }

    @Test
    public void answerCodesExpandToAnswers() throws Exception {
        Host.start();
        Host.texts();
        // AC<id>: the right answer of question <id>; A<k>: an entry of pool k, none twice
        String[] texts = generate("Q ", "Spain", "AC34", "A2", "A2");
        assertEquals(Host.text(452 + 6 * 11 + 2), texts[2]);
        for (int i = 3; i <= 4; i++) {
            boolean inPool = false;
            for (int s = 150; s < 159; s++) {
                inPool |= Host.text(s).equals(texts[i]);
            }
            assertTrue(texts[i], inPool);
        }
        assertNotEquals(texts[3], texts[4]);
        // rand?min-max: a number in [min, max) with the unit of the right answer
        texts = generate("Q ", "30 min", "rand?10-20", "rand?40-50", "rand?60-70");
        int n = Integer.parseInt(texts[2].substring(0, texts[2].length() - 4));
        assertTrue(texts[2].endsWith(" min") && n >= 10 && n < 20);
        // R1 to R6: numbers from the code's six ranges
        int[][] ranges = {{1, 15}, {15, 40}, {45, 120}, {1999, 2005}, {1800, 1995}, {15000, 65000}};
        for (int r = 1; r <= 6; r++) {
            texts = generate("Q ", "0", "R" + r, "R" + r, "R" + r);
            for (int i = 2; i <= 4; i++) {
                int v = Integer.parseInt(texts[i]);
                assertTrue(texts[i], v >= ranges[r - 1][0] && v <= ranges[r - 1][1]);
            }
        }
    }

    @Test
    public void kitsDecodeWithTheirPalette() throws Exception {
        Host.start();
        int[] colour = new int[2];
        int[] ids = {34, 155};
        for (int i = 0; i < 2; i++) {
            Image screen = Image.createImage(132, 176);
            Host.set("questionCategory", Integer.valueOf(ids[i]));
            Host.call("drawKit", screen.getGraphics(), Integer.valueOf(ids[i]));
            int[] pixel = new int[1];
            screen.getRGB(pixel, 0, 1, 100, 100, 1, 1);
            colour[i] = pixel[0] & 0xFFFFFF;
            // the panel's own fill shows where a kit failed to decode
            assertNotEquals(0x52426B, colour[i]);
        }
        assertNotEquals(colour[0], colour[1]);
    }
}
