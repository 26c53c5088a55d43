import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet
{
	public static cMIDlet instance;

	public static GameCanvas gameScreen;

	public static boolean paused;

	static
	{
		cMIDlet.gameScreen = null;
		cMIDlet.paused = false;
	}

	public cMIDlet()
	{
		GameCanvas.aborted = false;
		cMIDlet.instance = this;
		cMIDlet.gameScreen = new GameCanvas();
	}

	/**
	 * A resume after pauseApp goes through showNotify, which saves the record store and starts the
	 * frames again (MicroEmulator does not show the canvas anew); the canvas buffer is reset on the
	 * first start only.
	 */
	public final void startApp()
	{
		if (cMIDlet.paused)
		{
			cMIDlet.paused = false;
			cMIDlet.gameScreen.showNotify();
			return;
		}
		cMIDlet.gameScreen.resetBuffer(cMIDlet.paused);
		cMIDlet.paused = false;
	}

	public final void pauseApp()
	{
		cMIDlet.gameScreen.stop();
		cMIDlet.paused = true;
	}

	public final void destroyApp(final boolean b)
	{
		this.notifyDestroyed();
	}
}
