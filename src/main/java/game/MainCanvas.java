/*
 * Runs a canvas-wide frame loop and keeps keyboard state in shared static fields. start() launches
 * a thread whose run() loop repaints synchronously about every 46 ms. paint() dispatches on
 * screenState to the empty hook methods onLayout, paintPlay and paintOverlay. keyPressed and
 * keyReleased turn key codes into held/blocked flags and digit arrays for other code to read, and
 * run() clears the soft key flags and any blocked flags after each frame. On the first screen
 * state, once about two seconds have passed, paint() works out which codes the soft keys send and
 * calls onKeysDetected; readSection loads one delimited section of a text resource.
 */
package game;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import app.ui.PaletteLoader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas extends FullCanvas implements Runnable{

	//klass, mis tegeleb ekraani joonistamise ja klahvidega
	public static PaletteLoader palette;
	public static Font defaultFont;
	/**
	 * Holds the Graphics of the current paint call; it is null until the first paint, and MIDP
	 * only guarantees a Graphics passed to paint during that call.
	 */
	public static Graphics graphics		= null;
	public static boolean ready;
	public static boolean suspended;
	/**
	 * 0 runs layout and soft key detection in paint, 2 draws the overlay, and any other value
	 * draws play.
	 */
	public static int screenState;
	private static Random random;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Stepped once per frame in run(), taking values 1..100 then 0, so it repeats every 101
	 * frames.
	 */
	private static int frameCounter;
	public static boolean active;

	//klahvide olekud
	public static boolean upHeld	  	= false;
	public static boolean downHeld 		= false;
	public static boolean leftHeld 		= false;
	public static boolean rightHeld 	= false;
	public static boolean fireHeld 		= false;
	public static boolean softLeftHeld  = false;
	public static boolean softRightHeld = false;
	/**
	 * While set, keyPressed ignores that soft key; a release of any key clears both soft blocks.
	 */
	public static boolean softLeftBlocked  = false;
	public static boolean softRightBlocked = false;
	/**
	 * A blocked direction stops keyPressed from setting its held flag and makes run() clear the
	 * flag after each frame; releasing the matching key lifts the block.
	 */
	public static boolean upBlocked		= false;
	public static boolean downBlocked	= false;
	
	/**
	 * Codes found by the probe in paint; 0 means not yet detected, and keyPressed ignores soft
	 * keys until then.
	 */
	private static int softLeftKey		= 0;
	private static int softRightKey		= 0;
	
	/**
	 * Indexed by digit 0..9; keyPressed sets an entry only while the matching digitHeld entry is
	 * false, and keyReleased clears both.
	 */
	public static boolean[] digitDown;
	public static boolean[] digitHeld;

	public static boolean fireBlocked = false;

	public static Image sheet;
	public static Image backdrop;
	
	private static Thread thread;
	private static boolean loopRunning = false;
	/**
	 * Frame times in milliseconds; paint also reads frameEnd for the two-second detection delay,
	 * so it sees the end time of the previous frame.
	 */
	private static long frameStart;
	private static long frameEnd;
	private static long startTime;
	private static long lastSecond;
	/**
	 * Counts frames since lastSecond and restarts from 0 once more than 1000 ms have passed.
	 */
	private static int fpsCount;
	private static int mode;

	public static final void setMode(int value) {
		mode = value;
	}



	public static final int getMode() {
		return mode;
	}



	public static final int getFrameCounter() {
		return frameCounter;
	}

	public static final void setFrameCounter(int value) {
		frameCounter = value;
	}

	/**
	 * Masking with 0x7fffffff clears the sign bit, so the remainder is never negative; max must be
	 * non-zero or the modulo throws ArithmeticException.
	 */
	public static final int randomRange(int min, int max) {
		//siin saame suvaliste arvude generaatorilt vahemiku vahel
		return min + (0x7fffffff & random.nextInt()) % (max);
	}

	/**
	 * Seeds the random generator with the start time, which also anchors the key-detection delay
	 * in paint, and loads the palette from the /pal resource.
	 */
	public MainCanvas() {
		super();
		ready = false;
		screenState  = 0;
		active		 = true;

		startTime = System.currentTimeMillis();
		random = new Random(startTime);

		digitDown = new boolean[10];
		digitHeld = new boolean[10];
		for (int i = 9; i >= 0; i--) {
			digitDown[i] = false;
			digitHeld[i] = false;
		}
		defaultFont = Font.getDefaultFont();
		palette = new PaletteLoader("/pal");
		
		graphics = null;
		
		thread = null;
	}

	public void paint(Graphics g) {
		//esimesena vaadatakse kas kasutatav ekraanisuurus ja klahvide nimetused on teada 
		graphics = g;
		
		switch (screenState) {

		
		case 0:

			// The screen size is read again on every paint in state 0, before onLayout, so layout
			// code sees the current dimensions.
			screenWidth  = getWidth();
			screenHeight = getHeight();

			onLayout();

			// Detection waits until more than 2000 ms after construction: a frameEnd 2050 ms after
			// startTime passes, 1990 ms does not, and layout keeps being redrawn meanwhile.
			if (frameEnd - startTime > 2000) {

				//klahvide nimetuste detektorkood telefoni mudelite sihtotstarbeline versioon
				softLeftKey = 0;	softRightKey = 0;
				
				// Each probe checks whether a vendor-specific class exists and, if it does, takes
				// that vendor's fixed soft key pair; the first class found wins and the later
				// probes are skipped.
				try {
					Class.forName("com.siemens.mp.game.Light");
					softLeftKey	 = -1;
					softRightKey = -4;
				} catch (ClassNotFoundException e1) {
					try {
						Class.forName("com.motorola.phonebook.PhoneBookRecord");
						softLeftKey	 = -21;
						softRightKey = -22;
					} catch (ClassNotFoundException e2) {

						try {
							Class.forName("com.nokia.mid.ui.FullCanvas");
							softLeftKey	 = -6;
							softRightKey = -7;
						} catch (ClassNotFoundException e3) {

							// With no vendor class found, the platform's key names are checked for
							// SOFT; the -6 check runs second, so it overrides a match on 21.
							try {
								if (getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
									softLeftKey	 = 21;
									softRightKey = 22;
								}
								if (getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
									softLeftKey	 = -6;
									softRightKey = -7;
								}
							} catch (Exception e) {
							}

							// Scans codes -127..126: a SOFT name containing 1 sets the left key
							// and one containing 2 sets the right key, with later codes
							// overwriting earlier matches; a failing getKeyName sets -6/-7, which
							// a later match can still replace.
							for (int i = -127; i < 127; i++) {
								try {
									if (getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
										if (getKeyName(i).indexOf("1") >= 0) {
											softLeftKey	= i;
										}
										if (getKeyName(i).indexOf("2") >= 0) {
											softRightKey = i;
										}
									}
								} catch (Exception e) {
									softLeftKey	 = -6;
									softRightKey = -7;
								}
							}
						}
					}
				}

				// screenState is not changed here, so unless onKeysDetected or other code changes
				// it, detection runs again on every paint.
				onKeysDetected();
				return;
			}
			break;

		// The default label comes before case 2, but switch order does not matter, so state 2
		// still goes to paintOverlay.
		default:
			paintPlay();
			break;

		case 2:
			paintOverlay();
			return;
			
		}
	}


	/**
	 * The thread is created only when none exists; repeat calls just clear suspended.
	 */
	public final synchronized void start() {
		if (thread == null) {
			thread = new Thread(this);
			loopRunning = true;
			active = true;
			thread.start();
		}
		suspended = false;
	}

	protected void hideNotify() {
	}

	protected void showNotify() {
		suspended = false;
	}

	/**
	 * Only lowers loopRunning; run() finishes its current frame, including its sleep, before the
	 * loop test sees it.
	 */
	public static void stop() {

		System.gc();
		loopRunning = false;
	}

	public void run() {

		lastSecond = System.currentTimeMillis();

		while (loopRunning) {

			frameStart = System.currentTimeMillis();

			frameCounter++;
			if (frameCounter > 100) frameCounter = 0;
			repaint();
			// force a single-threaded call to paint()
			serviceRepaints();

			//sekundilise loenduri kontroll
			frameEnd = System.currentTimeMillis();
			if (frameEnd - lastSecond > 1000) {
				lastSecond = System.currentTimeMillis();
				fpsCount = 0;
			} else {
				fpsCount++;
			}

			// Once a direction or fire is blocked, its held flag is cleared every frame, so it
			// stays off until the key is released.
			if (upBlocked)    upHeld    = false;
			if (downBlocked)  downHeld  = false;
			if (fireBlocked)  fireHeld  = false;
			
			// Soft keys count as pressed for at most the one frame drawn after the press.
			softLeftHeld  = false;
			softRightHeld = false;
			
			//ootame, et kaader kestaks umbes 46 ms
			int sleepTime;
			// A 10 ms frame sleeps 36 ms; a frame of 44 ms or more sleeps only 2 ms, so the loop
			// still yields between frames.
			if (frameEnd - frameStart < 44) {
				sleepTime = 46 - (int)(frameEnd - frameStart);
			} else {
				sleepTime = 2;
			}

			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException ie) {
			}

		}
	}

	public void paintOverlay() {

	}

	public void paintPlay() {

	}
	
	public void onLayout() {

	}

	public void onKeysDetected() {
	}


	/**
	 * Turns on the mapping of digit keys to directions and fire; it is true and nothing in this
	 * file changes it.
	 */
	private boolean simpleKeys = true;
	
	/**
	 * Raw code of the most recent press, kept after the key is released.
	 */
	public int lastKey;
	/**
	 * Cleared by any release, even while another key is still down.
	 */
	public boolean anyKeyDown;

	protected void keyPressed(int keyCode) {

		lastKey = keyCode;
		anyKeyDown = true;

		// A new press drops any soft key flag left over from an earlier press before the checks
		// below set it again.
		softLeftHeld  = false;
		softRightHeld = false;

		// A soft key also matches star or pound, or a code whose negated absolute value equals the
		// detected one: 6 and -6 both match -6. Nothing matches before detection, because the code
		// is still 0.
		if (softLeftKey != 0 && !softLeftBlocked && (keyCode == softLeftKey	|| keyCode == KEY_STAR || (0 - Math.abs(keyCode)) == softLeftKey)) {
			//left soft key
			softLeftHeld	= true;
		}
		if (softRightKey != 0 && !softRightBlocked && (keyCode == softRightKey || keyCode == KEY_POUND || (0 - Math.abs(keyCode))	== softRightKey)) {
			//right soft key
			softRightHeld = true;
		}

		// The digits work as a keypad: 2/4/6/8 are directions, 1/3/7/9 set two directions at once
		// and 5 is fire, and each also marks digitDown.
		if (keyCode == KEY_NUM0 && !digitHeld[0]) digitDown[0 ] = true;
		
		if (keyCode == KEY_NUM1 && !digitHeld[1 ]) {
			//num1 - left up diagonal
			if (simpleKeys && !upBlocked) {
				leftHeld = true;
				upHeld	 = true;
			}
			digitDown[1 	] = true;
		}
		if (keyCode == KEY_NUM2 && !digitHeld[2 ]) {
			//num2 - up
			if (simpleKeys && !upBlocked) upHeld = true;
			digitDown[2 	] = true;
		}
		if (keyCode == KEY_NUM3 && !digitHeld[3 ]) {
			//num3 - right up diagonal
			if (simpleKeys && !upBlocked) {

				rightHeld = true;
				upHeld	 = true;
			}
			digitDown[3 	] = true;
		}

		if (keyCode == KEY_NUM4 && !digitHeld[4 ]) {
			//num4 - left
			if (simpleKeys) leftHeld = true;
			digitDown[4 	] = true;
		}

		if (keyCode == KEY_NUM5 && !digitHeld[5 ]) {
			//num5 - fire
			if (simpleKeys && !fireBlocked) fireHeld = true;
			digitDown[5 	] = true;
		}

		if (keyCode == KEY_NUM6 && !digitHeld[6 ]) {
			//num6 - right
			rightHeld = true;
			digitDown[6 ] = true;
		}

		if (keyCode == KEY_NUM7 && !digitHeld[7 ]) {
			//num7 - left down diagonal
			if (simpleKeys && !downBlocked) {
				leftHeld	 = true;
				downHeld = true;
			}
			digitDown[7 	] = true;
		}
		if (keyCode == KEY_NUM8 && !digitHeld[8 ]) {
			//num8 - down
			if (simpleKeys && !downBlocked) {
				downHeld = true;
			}
			digitDown[8 	] = true;
		}
		if (keyCode == KEY_NUM9 && !digitHeld[9 ]) {
			//num9 - right down diagonal
			if (simpleKeys && !downBlocked) {
				rightHeld = true;
				downHeld	= true;
			}
			digitDown[9 ] = true;
		}
		
		//mangu tegevusklahvid
		switch (getGameAction(keyCode)) {

		case UP:
			if (!upBlocked) upHeld	 = true;
			break;

		case LEFT:
			leftHeld	 = true;
			break;

		case RIGHT:
			rightHeld = true;
			break;

		case DOWN:
			if (!downBlocked) downHeld = true;
			break;

		case FIRE:
			if (!fireBlocked) fireHeld = true;
			break;
		}

	}

	protected void keyReleased(int keyCode) {

		anyKeyDown = false;

		softLeftHeld	 = false;
		softRightHeld	= false;

		// Any release, of any key, lifts both soft key blocks.
		softLeftBlocked  = false;
		softRightBlocked = false;

		if (keyCode == KEY_NUM0) {
			//num0
			digitDown[0 	] = false;
			digitHeld[0 	] = false;
		}
		// A diagonal release clears both of its directions, even when another key still holds one
		// of them; releasing 1 while 4 is down clears leftHeld.
		if (keyCode == KEY_NUM1) {
			//num1
			if (simpleKeys) {
				leftHeld	 = false;
				upHeld	 = false;
				upBlocked = false;
			}
			digitHeld[1 	] = false;
			digitDown[1 	] = false;
		}
		if (keyCode == KEY_NUM2) {
			//num2
			if (simpleKeys) {
				upHeld	 = false;
				upBlocked = false;
			}
			digitHeld[2 	] = false;
			digitDown[2 	] = false;
		}
		if (keyCode == KEY_NUM3) {
			//num3
			if (simpleKeys) {
				rightHeld	 = false;
				upHeld	 = false;
				upBlocked = false;
			}
			digitHeld[3 	] = false;
			digitDown[3 	] = false;
		}

		if (keyCode == KEY_NUM4) {
			//num4
			if (simpleKeys) leftHeld = false;
			digitHeld[4 ] = false;
			digitDown[4 ] = false;
		}

		if (keyCode == KEY_NUM5) {
			//num5
			if (simpleKeys) {
				fireHeld	 = false;
				fireBlocked = false;
			}
			digitHeld[5 ] = false;
			digitDown[5 ] = false;
		}

		if (keyCode == KEY_NUM6) {
			//num6
			if (simpleKeys) rightHeld	= false;
			digitHeld[6 ] = false;
			digitDown[6 ] = false;
		}

		if (keyCode == KEY_NUM7) {
			//num7
			if (simpleKeys) {
				leftHeld	 = false;
				downHeld		= false;
				downBlocked = false;
			}
			digitHeld[7 ] = false;
			digitDown[7 ] = false;
		}

		if (keyCode == KEY_NUM8) {
			//num8
			if (simpleKeys) {
				downHeld		= false;
				downBlocked = false;
			}
			digitHeld[8 ] = false;
			digitDown[8 ] = false;
		}
		if (keyCode == KEY_NUM9) {
			//num9
			if (simpleKeys) {
				rightHeld	 = false;
				downHeld		= false;
				downBlocked = false;
			}
			digitHeld[9 ] = false;
			digitDown[9 ] = false;
		}

		// This also runs for digit keys that map to game actions, so such a release is cleared
		// through both paths.
		switch (getGameAction(keyCode)) {

		case UP:
			upHeld	 	= false;
			upBlocked 	= false;
			break;

		case LEFT:
			leftHeld 	= false;
			break;

		case RIGHT:
			rightHeld = false;
			break;

		case DOWN:
			downHeld 	= false;
			downBlocked = false;
			break;

		case FIRE:
			fireHeld 	= false;
			fireBlocked = false;
			break;
		}

	}


	/**
	 * Asks for vibration at level 100 for 500 ms; exceptions are swallowed, so a device that
	 * cannot vibrate just skips it.
	 */
	public static final void vibrate() {

		try {
			DeviceControl.startVibra(100, 500);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the sectionNum-th section (1-based), with sections split by '\n' or '|'. CR and NUL
	 * are dropped. If the section or the resource is missing an empty string comes back.
	 */
	public final String readSection(String path, int sectionNum) {

		InputStream	 inputStream  = null;
		InputStreamReader textStream = null;

		boolean sectionFound	= false;
		boolean ready	= false;
		int sectionCount = 1;

		StringBuffer sectionIn = new StringBuffer();

		try {

			// getResourceAsStream returns null for a missing path; throwing sends control to the
			// catch below, so the result is an empty string.
			inputStream = getClass().getResourceAsStream(path);
			if (inputStream == null)
				throw new Exception("File Does Not Exist");

			// Platforms accept different charset names, so four spellings of UTF-8 are tried
			// before the platform default.
			try {
				textStream = new InputStreamReader(inputStream, "UTF8");
			} catch (Exception e) {
				try {
					textStream = new	InputStreamReader(inputStream, "UTF-8");
				} catch (Exception e2) {
					try {
						textStream = new InputStreamReader(inputStream, "utf-8");
					} catch (Exception e3) {
						try {
							textStream = new	InputStreamReader(inputStream, "utf8");
						} catch (Exception e4) {
							textStream = new	InputStreamReader(inputStream);
						}
					}
				}
			}

			sectionIn		 = new StringBuffer();

			// Makes sectionNum zero-based. Section 1 is collected from the first character, and a
			// value of 0 or less never matches, which gives an empty string.
			sectionNum--;
			if (sectionNum == 0 ) sectionFound = true;

			int readChar = 0;

			//sektsioonid on eraldatud reavahetuse voi '|' margiga
			while (((readChar	= textStream.read()) > -1) && ready == false) {

				if ((char)readChar == '\n' || (char)readChar == '|') {
					if (sectionFound == true) {
						ready = true;
					} else {
						if (sectionCount == sectionNum) {
							sectionFound = true;
						}
					}
					sectionCount++;
				} else if (sectionFound == true)
					if ((char)readChar != '\n' && (char)readChar != '|' && readChar != 10	&& readChar != 13 && readChar != 0) sectionIn.append((char)readChar);
			}

			textStream.close();

		} catch (Exception e) {
			// Errors are printed, and whatever text was collected before the error is still
			// returned.
			System.out.println(e);
		}

		return sectionIn.toString();
	}

}
