package com.zalvadex.market2;

import java.awt.image.RGBImageFilter;

class SelectedImageFilter extends RGBImageFilter{ 
    // halves the blue channel, keeps the rest of the pixel
    public int filterRGB(int x, int y, int rgb) { 
	return  rgb & 0xFFFFFF00 | (rgb & 0xFF) >> 1; 
    } 
}
