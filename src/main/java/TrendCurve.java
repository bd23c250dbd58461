/*
 * Holds one trend curve's data source, point buffer, loader, colour and y range, mostly as plain
 * getters and setters. Only setYMaxString derives one field from another; setYMaxText and
 * setYMaxValue each change only their own field.
 */
import java.awt.Color;

/**
 * One curve of a trend: its source, its points, its loader and how it is scaled.
 */
public class TrendCurve {
	/**
	 * Each curve starts with its own source, buffer and loader, so getSource and getLoader return
	 * objects until a setter replaces them.
	 */
	public DataSource source = new DataSource();
	public TimeLimitedRingBuffer points = new TimeLimitedRingBuffer();
	public TrendDataLoader loader = new TrendDataLoader();
	public Color color = Color.black;
	public double logBase = 0;
	public double yMin = 0;
	public double yMax = 0;
	public String yMinText = "";
	public String yMaxText = "";
	public int curveType = 0;

	public DataSource getSource() {
		return source;
	}

	public int getCurveType() {
		return curveType;
	}

	public void setCurveType(int aType) {
		curveType = aType;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color aColor) {
		color = aColor;
	}

	public String getYMinText() {
		return yMinText;
	}

	public void setYMinText(String aText) {
		yMinText = aText;
	}

	public String getYMaxText() {
		return yMaxText;
	}

	public void setYMaxText(String aText) {
		yMaxText = aText;
	}

	public double getYMinValue() {
		return yMin;
	}

	public void setYMinValue(double aValue) {
		yMin = aValue;
	}

	public double getYMaxValue() {
		return yMax;
	}

	public void setYMaxValue(double aValue) {
		yMax = aValue;
	}

	/** Sets the text and its value, 0 when it does not parse. */
	public void setYMaxString(String aText) {
		// The text is kept even when it does not parse. For example, " 12.5 " gives yMax 12.5,
		// while "abc" or a null text is logged and gives 0.
		yMaxText = aText;
		try {
			yMax = Double.valueOf(aText.trim()).doubleValue();
		} catch (Exception e) {
			System.out.println("! Exception in TrendCurve.setYMaxString() " + e.toString());
			yMax = 0;
		}
	}

	public TrendDataLoader getLoader() {
		return loader;
	}

	public void setLoader(TrendDataLoader aLoader) {
		loader = aLoader;
	}
}
