/*
 * Holds the input settings and the last high-score name in static fields, while commit marks one
 * instance as confirmed.
 */
package unnamed;

public final class Settings
{
	//the name given for the last high score, confirmed by commit
	public static String lastName;
	/**
	 * Set to true only by commit.
	 */
	public boolean confirmed;

	private static int inputMode, inputType;
	private static String keyLayout;

	public static final void setInputMode(int mode)
	{
		inputMode = mode;
	}

	public static final void setKeyLayout(String layout)
	{
		keyLayout = layout;
	}

	public static final void setInputType(int type)
	{
		inputType = type;
	}

	public static final void saveScore(String name, int score, String scoreText)
	{
		lastName = name;
	}

	public final void commit()
	{
		confirmed = true;
	}
}
