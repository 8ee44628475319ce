/*
 * MIDlet entry: startApp shows the GameScreen built at construction and starts it; exit runs
 * destroyApp, which calls GameScreen.shutdown, then notifies destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Startup extends MIDlet
{
	private Display display;
	private GameScreen scene = new GameScreen(this);

	public Startup()
	{
	}

	public void startApp()
	{
		this.display = Display.getDisplay(this);
		this.display.setCurrent(this.scene);
		this.scene.start();
	}

	public void destroyApp(boolean flag)
	{
		GameScreen.shutdown();
	}

	protected void pauseApp()
	{
	}

	final void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
