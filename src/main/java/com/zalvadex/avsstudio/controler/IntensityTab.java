package com.zalvadex.avsstudio.controler;

/**
 * Tabulka intenzit svetla prehravace (PlaySound); zatim bez obsahu.
 */
public class IntensityTab {
}
