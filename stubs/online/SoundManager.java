package online;

/**
 * Stand-in for the client of the outside high-score service, which can't be had here. It keeps
 * the status of the last request: state 1 once it has finished, command 1 for a sent score and 2
 * for a fetched table, result 0 on success. Requests go to SoundPlayer's table in this process
 * and finish at once.
 */
public final class SoundManager {

	public static int state;
	public static int command;
	public static int result;
	static String key;

	public SoundManager() {
		init();
	}

	public final void reset() {
		init();
	}

	public static void init() {
		state = 0;
		command = 0;
		result = 0;
	}

	public static void setKey(String value) {
		key = value;
	}

	/**
	 * The table lives in this process, so there is nothing to load.
	 */
	public static void load() {
	}

	static void finished(int request, int outcome) {
		command = request;
		result = outcome;
		state = 1;
	}

	public static void poll() {
		if (state == 1) state = 0;
	}

	public static void finish() {
		command = 0;
		result = 0;
	}
}
