/*
 * Plain mutable holder for one line's numeric values, all in public fields.
 */
package com.zalvadex.bfonline.view.controler;

public class BFLine {
  public double time;
  public double frequency;
  public double sound;
  public double light;
  public int synchro;
  public int sMarker;

}
