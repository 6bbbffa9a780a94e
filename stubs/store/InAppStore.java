package store;

/**
 * Stand-in for the in-app store, which can't be had here. It does no network work and answers
 * unpaid; only a test's own call to SetPaidAnswerForTest makes it answer paid.
 */
public class InAppStore
{
	private static boolean paidAnswer = false;

	public static void SetPaidAnswerForTest(boolean paid)
	{
		paidAnswer = paid;
	}

	/** Asks the store to buy the app; true when it was paid for. */
	public static boolean Purchase()
	{
		return paidAnswer;
	}
}
