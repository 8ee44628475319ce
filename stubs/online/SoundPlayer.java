package online;

import java.util.Vector;

/**
 * Stand-in for the outside high-score service's requests, which can't be had here. Its table,
 * the service's side, holds only what was sent to it, in rank order, highest score first.
 */
public final class SoundPlayer {

	private static final Vector names = new Vector();
	private static final Vector scores = new Vector();
	private static final Vector scoreTexts = new Vector();
	private static int first;

	public SoundPlayer(SoundManager manager) {
	}

	public static void submit(String name, int score, String scoreText) {
		int rank = 0;
		while (rank < scores.size() && ((Integer)scores.elementAt(rank)).intValue() >= score) rank++;
		names.insertElementAt(name, rank);
		scores.insertElementAt(new Integer(score), rank);
		scoreTexts.insertElementAt(scoreText, rank);
		SoundManager.finished(1, 0);
	}

	/**
	 * Answers the table from the given rank on; getScore and getName read that answer.
	 */
	public static void requestScores(int rank) {
		first = rank;
		SoundManager.finished(2, 0);
	}

	public static String getScore(int i) {
		return (String)scoreTexts.elementAt(first + i);
	}

	public static String getName(int i) {
		return (String)names.elementAt(first + i);
	}
}
