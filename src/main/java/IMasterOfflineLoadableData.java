/**
 * Data that is loaded from the controller's memory in the background, block by block.
 */
public interface IMasterOfflineLoadableData {
	/**
	 * collectOfflineDatas calls this with a curve's point list and that curve's source.
	 */
	public int checkNLoadOfflineDatas(Object destinationDataLoads, Object dataSource);
}
