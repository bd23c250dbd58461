/**
 * Base for loaders that report progress: updateBarGraphVal writes 100 * getLoadedCount() /
 * getTotalCount() as an integer string to barGraph, does nothing when barGraph is null and writes
 * 0 when the total is not positive; subclasses override both counts.
 */
public abstract class OfflineLoadableData implements IMasterOfflineLoadableData {
	public int loadState = 0;
	
	public DataSource primaryWidget = null;
	public DataSource barGraph = null;

	public Object userData = null;

	public int getTotalCount() {
		return 1;
	}

	public int getLoadedCount() {
		return 0;
	}
	

	public void updateBarGraphVal() {
		try {
			if (barGraph != null) {
				int progressInPercent = 0;
				if (getTotalCount() > 0)
					progressInPercent = (100 * getLoadedCount())
							/ getTotalCount();
				barGraph.setValue(Integer
						.toString(progressInPercent));
			}
		} catch (Exception e) {
			System.out.println("! Exception OfflineLoadableDataImplDefault.updateBarGraphVal() "
						+ e.getMessage());
		}
	}
	
	
}
