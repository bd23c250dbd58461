/**
 * The painters taking part in the current mouse action.
 */
public class RuntimeInfo {
	/**
	 * PictureApplet.init creates a fresh instance, so both fields start null.
	 */
	public Painter activePainter = null;
	public Painter pendingPainter = null;
}
