/*
 * Holds one shared audio constant: the sample rate, 44100 samples per second.
 */
package com.zalvadex.avsstudio.controler;

public class SoundConfig {   
    public static final int SAMPLE_RATE = 44100;
}
