/*
 * Lazily creates and returns one shared FolderManager instance, which has no other members.
 */
package app.dradera.mypt.manager;

public class FolderManager {
	static FolderManager _shared = null;

	public static FolderManager shared() {

		synchronized (FolderManager.class) {
			if (_shared == null)
				_shared = new FolderManager();
		}

		return _shared;
	}
}
