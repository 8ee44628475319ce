import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import game.MainCanvas;

/**
 * Starts the MIDlet in this JVM as MicroEmulator's headless host does, with a new user.home for
 * its record stores, and presses keys as the emulator's keyboard does.
 */
public abstract class GameDriver
{
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;

	static void start() throws Exception
	{
		// Clearing the emulator's folder under user.home drops record stores an earlier run left,
		// so each start is a first start.
		deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "Startup" });
	}

	static void startToMenu() throws Exception
	{
		start();
		// Allows ten seconds for the splash and loading before the menu, state 1.
		awaitState(1, 10000);
	}

	static void await(String what, BooleanSupplier condition, long timeout) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeout;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				// The message carries the state reached, which shows where the game stopped.
				throw new AssertionError("timed out waiting for " + what + "; screen state " + MainCanvas.screenState);
			}
			Thread.sleep(20);
		}
	}

	static void awaitState(int state, long timeout) throws InterruptedException
	{
		await("screen state " + state, () -> MainCanvas.screenState == state, timeout);
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * Holds the key for a few frames, as a person does, then lets it go. The press lands while the
	 * game sleeps between frames, as a soft key press that comes after a frame's paint and before
	 * its end is dropped.
	 */
	static void press(int keyCode) throws InterruptedException
	{
		// Waits up to 200 sleeps of 1 ms for a new frame; if none comes, the press goes ahead
		// anyway.
		int frame = MainCanvas.getFrameCounter();
		for (int i = 0; i < 200 && MainCanvas.getFrameCounter() == frame; i++)
		{
			Thread.sleep(1);
		}
		Thread.sleep(20);
		display().keyPressed(keyCode);
		// Holding 150 ms, then waiting 150 ms after release, gives the game frames to see both the
		// press and the release.
		Thread.sleep(150);
		display().keyReleased(keyCode);
		Thread.sleep(150);
	}

	/** The device's key code for a game action such as Canvas.DOWN. */
	static int keyOf(int gameAction)
	{
		return ((Canvas)display().getCurrent()).getKeyCode(gameAction);
	}

	static void awaitExit() throws InterruptedException
	{
		// The MIDlet has exited once the current MIDlet is no longer a Startup.
		await("the MIDlet to exit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Startup), 5000);
	}

	/** Writes the score table as an earlier start of the game left it. */
	static void writeScores(int highScore, String[] names, int[] values, String playerName) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(highScore);
		for (int i = 0; i < 5; i++)
		{
			out.writeInt(values[i]);
			out.writeUTF(names[i]);
		}
		out.writeUTF(playerName);
		RecordStore store = RecordStore.openRecordStore("cptpogo", true);
		store.addRecord(bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();
	}

	/** The score table as the game keeps it in its record store. */
	static DataInputStream readScores() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("cptpogo", false);
		// Only record 1 is read; the table is the first record added to the store.
		byte[] data = store.getRecord(1);
		store.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	private static void deleteTree(File file)
	{
		// listFiles answers null for a plain file or a missing path, which ends the recursion
		// there.
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteTree(child);
			}
		}
		file.delete();
	}
}
