/**
 * A painter that takes part in the runtime: mouse events, init and release.
 */
public interface EPainter {
	public int acceptsMouse();

	public void mouseDown(int x, int y);

	public int mouseUp(int x, int y);

	public void init();

	public void release();
}
