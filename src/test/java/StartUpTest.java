import org.junit.Test;

public class StartUpTest {

    @Test
    public void theGameRunsFromLaunchWithoutAKey() throws Exception {
        Host.start();
        Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return Host.isCurrent();
            }
        }, 10000);
        Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return GameCanvas.currentState > 1;
            }
        }, 10000);
    }
}
