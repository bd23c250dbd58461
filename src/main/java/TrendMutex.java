import java.util.Hashtable;

/**
 * Keeps one state string a key, so trend panels know when loading or updating is going on.
 */
public class TrendMutex {
	private Hashtable states = new Hashtable();

	public synchronized void setState(String aKey, String aState) {
		states.put(aKey, aState);
	}

	public synchronized String getState(String aKey) {
		String s = (String) states.get(aKey);
		// A key that was never set reads as AppConfig.mutexFree, not null.
		if (s == null)
			return AppConfig.mutexFree;
		return s;
	}
}
