/*
 * Draws a round gauge whose arc and needle sweep from startAngle in proportion to the data
 * source's value between minValue and maxValue, with optional limit marks, scale ticks and an oval
 * border. Painting runs after the superclass has painted, into a child Graphics translated to the
 * offset box, so arc and needle coordinates are relative to that box's top-left corner. The value
 * read during paint is stored in currentValue, so without a data source the last value is reused.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class CircularGaugeP extends IBarGraphP
implements EPainter{

  @Override
  public void paint(Graphics g, int x, int y, int w, int h,
                    Color fgr, Color bgr, boolean visible, boolean configMode, Component _dest,
                    int oldx, int oldy, int dw) {
    super.paint(g, x, y, w, h, fgr, bgr, visible, configMode, _dest, oldx, oldy, dw);
    // When runtime info exists but the runtime is not active, only the superclass output is drawn.
    if( (AppConfig.runtimeInfo!=null) && (!AppConfig.runtimeActive) ) return;
    if(!shouldPaint())return;

    int i = x+xOffset;
    int j = y+yOffset;
    int width = w+widthOffset;
    int height = h+heightOffset;

    double radius=Math.min(width/2,height/2);
    double maxAngle = (startAngle + (currentValue-minValue)*sweepAngle/(maxValue-minValue));
    double maxAngleRad=maxAngle*Math.PI/180D;

    int centx = (width)/2;
    int centy = (height)/2;
    int startx=( (int) (centx+ radius*Math.cos(startAngle*Math.PI/180)) );
    int starty=( (int) (centy- radius*Math.sin(startAngle*Math.PI/180)) );
    int finalx=(int) (centx+ radius*Math.cos(maxAngleRad));
    int finaly=(int) (centy- radius*Math.sin(maxAngleRad));

    Graphics clipg = g.create(i, j, width, height);

    try {

      // background inside the border
      int cintx = 0;
      int cinty = 0;
      if (drawBorder)  {
        cintx = dw;
        cinty = dw;
      }
      // With a border, the fill stops dw pixels short of each edge so the border is not painted
      // over.
      if (arcColor != null && filled) {
        clipg.setColor(fillColor);
        clipg.fillRect(cintx,cinty,width-2*cintx,height-2*cinty);
      }

      if (RunMode.current()==0){
        if (filled) {
          clipg.setColor(fillColor);
          clipg.fillRect(0,0,width,height);
        }
      }

      // we need to deal with data
      if(dataSource!=null) {
        // A failed parse leaves the value at minValue, so the needle rests at startAngle.
        currentValue = minValue;
        try {
          currentValue = Double.valueOf(dataSource.getValue().trim()).doubleValue();
        }
        catch(Exception e) {
          if(AppConfig.runtimeInfo!=null)
            System.out.println("CircularGaugeP: Failed to parse value of "+dataSource.name + ", " + e.getMessage());
        }
        // Full-circle sweeps (multiples of 360) are left unclamped so values beyond the range keep
        // rotating the needle.
        if(sweepAngle%360 !=0){ // limit if a real angle is given
          if(currentValue>maxValue)  currentValue=maxValue;
          if(currentValue<minValue)  currentValue=minValue;
        }
      }

      // Maps the value linearly to degrees; for example startAngle 180, sweepAngle -180, range 0
      // to 100 and value 50 give 90, a needle pointing straight up.
      double realEndAngle = startAngle + (currentValue-minValue)*sweepAngle/(maxValue-minValue);
      double realEndAngleRad = realEndAngle*Math.PI/180D;
      startx=( (int) (centx+ radius*Math.cos(startAngle*Math.PI/180)) );
      starty=( (int) (centy- radius*Math.sin(startAngle*Math.PI/180)) );
      // Sines are subtracted because screen y grows downward while angles count counterclockwise
      // from the positive x axis.
      finalx=(int) (centx+ radius*Math.cos(realEndAngleRad));
      finaly=(int) (centy- radius*Math.sin(realEndAngleRad));

      if (arcColor!=null) {
        clipg.setColor(arcColor);
        clipg.fillArc(
          0,0,width,height,
          (int) startAngle,
          (int) (realEndAngle - startAngle)
          );
      }
      else {
        if (filled){
          clipg.setColor(fillColor);
          clipg.fillArc(0,0,width,height,(int) startAngle,(int) (realEndAngle - startAngle));
          clipg.setColor(lineColor);
          clipg.drawLine(centx,centy,startx,starty);
        }
      }

      // needle, dw pixels thick
      clipg.setColor(lineColor);
      if (dw>1) {

        // A mostly horizontal needle is thickened by stacking copies downward, a mostly vertical
        // one by stacking them rightward, so the extra pixels widen the line instead of
        // lengthening it.
        if (Math.abs(centy-finaly)< Math.abs(centx-finalx)){

          for (int I = 0; I < dw; I++) {
            clipg.drawLine(centx    , centy+I, finalx    , finaly+I );
          }
        }
        else {
          for (int I = 0; I < dw; I++) {
            clipg.drawLine(centx   +I, centy, finalx   +I, finaly  );
          }
        }
      }
      else {
        clipg.drawLine(centx,centy,finalx,finaly);
      }

      if(dataSource!=null && dataSource.hasValue()) {
        //tick  for low limit :
        if(showLowLimit) {
          clipg.setColor(lineColor);
          // Limit marks reuse the value-to-angle mapping and run from the centre to the rim like a
          // thin needle.
          double minAngle = startAngle + (lowLimit - minValue)*sweepAngle/(maxValue-minValue);
          double minAngleRad = minAngle*Math.PI/180D;
          starty = (int) (centy- radius*Math.sin(minAngleRad));
          finalx = (int) (centx+ radius*Math.cos(minAngleRad));
          clipg.drawLine(centx,centy,finalx,starty);
        }
        //tick  for high limit :
        if(showHighLimit) {
          clipg.setColor(lineColor);
          double maxAngle2 = startAngle + (highLimit - minValue)*sweepAngle/(maxValue-minValue);
          double maxAngleRad2 = maxAngle2*Math.PI/180D;
          starty = (int) (centy - radius*Math.sin(maxAngleRad2));
          finalx = (int) (centx + radius*Math.cos(maxAngleRad2));
          clipg.drawLine(centx,centy,finalx,starty);
        }
        //scale ticks :
        if (showTicks) {
          if (tickStep > 0) {
            clipg.setColor(lineColor);
            for (double ti =minValue; ti<=maxValue; ti+= tickStep){
              double thisAngle = startAngle + (ti - minValue)*sweepAngle/(maxValue-minValue);
              double thisAngleRad = thisAngle*Math.PI/180D;
              starty = (int) (centy- radius*Math.sin(thisAngleRad));
              // Each tick runs inward from the rim by radius/10 pixels, but at least 2; a radius
              // of 50 gives 5-pixel ticks.
              finaly = (int) (centy - (radius-Math.max(((int)radius)/10,2))* Math.sin(thisAngleRad));
              startx = (int) (centx+ radius*Math.cos(thisAngleRad));
              finalx = (int) (centx+ (radius-Math.max(((int)radius)/10,2))* Math.cos(thisAngleRad));

              clipg.drawLine(startx,starty,finalx,finaly);

            }
          }
        }
      }

      if (drawBorder) {
        // The border is drawn on the untranslated Graphics, so its centre uses the absolute
        // offsets i and j.
        AppConfig.drawOvalBorder( g,i+width/2,j+height/2,width/2,height/2,lineColor,oldy,dw);
      }
      clipg.dispose();

    }
    catch(Exception e) {
      System.out.println("Exception in CircularGaugeP.paint() "+e.getMessage());
    }



  }

}
