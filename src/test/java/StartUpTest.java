import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartUpTest {

    @Test
    public void theGameRunsFromLaunchWithoutAKeyAndAKeyAnswersTheSoundQuestion() throws Exception {
        Host.start();
        Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return Host.isCurrent();
            }
        }, 10000);
        // logo, loading, then the sound question (dialog kind 12) with no key pressed
        Host.waitForState(23);
        assertEquals("", Host.get("errorLog"));
        Host.key(5 + '0');
        Host.waitForState(7);
        assertTrue(Host.b("soundEnabled"));
    }
}
