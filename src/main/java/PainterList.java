/*
 * Keeps a picture's painter entries in paint order, hit-tests them by their boxes and paints them.
 * contains only sees the union box that prepare last computed, so prepare must run again after
 * entries are added or moved.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The painter entries of a picture, in paint order.
 */
public class PainterList extends Vector {
	public int paintMode = 0;

	/** the box that holds every entry */
	private Rectangle box = new Rectangle();

	public void prepare() {
		box = new Rectangle();
		for (int i = 0; i < size(); i++) {
			PainterEntry e = entryAt(i);
			Rectangle r = new Rectangle(e.x, e.y, e.width, e.height);
			// The first entry seeds the box, because a union with the empty starting Rectangle at
			// 0,0 would stretch the box out to the origin.
			if (i == 0)
				box = r;
			else
				box = box.union(r);
		}
	}

	public boolean contains(int x, int y) {
		return box.contains(x, y);
	}

	public Vector<PainterEntry> getPaintersAt(int x, int y) {
		Vector<PainterEntry> list = new Vector<PainterEntry>();
		for (int i = 0; i < size(); i++) {
			PainterEntry e = entryAt(i);
			if (new Rectangle(e.x, e.y, e.width, e.height).contains(x, y))
				list.addElement(e);
		}
		return list;
	}

	public PainterList getEntries() {
		return this;
	}

	public PainterEntry entryAt(int i) {
		return (PainterEntry) elementAt(i);
	}

	public void paint(Graphics g, Component aComponent) {
		for (int i = 0; i < size(); i++) {
			PainterEntry e = entryAt(i);
			// Each entry has its own try, so one failing painter is logged and the entries after
			// it still paint.
			try {
				if (e.visible)
					e.painter.paint(g, e.x, e.y, e.width, e.height, e.foreground, e.background,
							e.visible, AppConfig.isEditMode(), aComponent, e.x, e.y, e.lineWidth);
			} catch (Exception ex) {
				System.out.println("! Exception in PainterList.paint() " + ex.toString());
			}
		}
	}
}
