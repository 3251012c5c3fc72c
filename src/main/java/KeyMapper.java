public final class KeyMapper
{
	private static KeyMapper instance;

	public static KeyMapper getInstance()
	{
		if (instance == null)
			instance = new KeyMapper();
		return instance;
	}

	// From the phone's key codes to the actions that the screens switch on
	public int map(int keyCode)
	{
		switch (keyCode)
		{
			case -1:
			case '2':
				return 221;
			case -2:
			case '8':
				return 222;
			case -3:
			case '4':
				return 223;
			case -4:
			case '6':
				return 224;
			case -5:
			case '5':
				return 225;
			case -6:
				return -203;
			case -7:
				return -202;
			case '*':
				return -201;
		}
		return 0;
	}
}
