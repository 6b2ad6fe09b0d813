/*
 * Streams bytes from a source InputStream to the line exposed by PlaySound's static methods, and
 * fades that line's gain in and out through a small integer state machine held in a Status.
 * Callers set the source, call pPrepare to prime the line and pick a gain control, call pStart,
 * then call runOnce repeatedly. Each runOnce call advances any fade by one gain step and copies
 * one chunk to the line. pStop, pPause and pClose start a fade from state 2 and record the state
 * to land in; once runOnce reaches the silent state 7, a further call of one of them applies it.
 * The end of the stream goes straight to state 5.
 */
package com.zalvadex.avsstudio.controler;

import com.zalvadex.common.tools.Log;
import com.zalvadex.player.IPlayer;
import com.zalvadex.player.PlaySound;
import com.zalvadex.player.Status;
import com.zalvadex.sound.stream.IVolume;
import com.zalvadex.sound.stream.IWaveLength;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import javax.sound.sampled.FloatControl;

public class SoundPlayer  implements IPlayer {
    /**
     * Chunk handed to the line; pPrepare sizes isData to match it, so one read fills it at most.
     */
    volatile byte[]            data = new byte [4096];
    public static long         init_delay = 10;
    public static long         interval = 1;
    public static boolean      repeat_ticks = true;

    private static final int   MP_MAX = 9;
    /**
     * During priming softLevel rises once per this many bytes.
     */
    private static final double SOFT_STEP = 128.0;
    /**
     * Divisor for softDelta when the step is derived from the stream volume.
     */
    private static final double SOFT_DIV = 1024.0;

    long                       amp;
    long                       mp = 0;
    long                       smp[] = new long [MP_MAX];
    int                        imp = 0;

    double                     left, right; // sound channels

    double                     freq = 400;
    double                     frMod = 1.;

    byte                       lh,ll,rh,rl;
    private InputStream        is = null;
    private boolean            isPause = false;
    private int                actData = -1;
    private int                bufIndex;
    private int                line50percentBufSize;
    /**
     * Current fade level in the gain control's units; runOnce moves it by softDelta per call
     * between minVolume and actVolume.
     */
    private double             softLevel = 0.0;
    private double             softVolume;
    private double             softDelta;
    private int                nSoft;
    /**
     * Denominator for getBufferStatus; pPrepare replaces this default with the line's own buffer
     * size.
     */
    private long               bufferSize = 2 * SoundConfig.SAMPLE_RATE;
    /**
     * Codes used here: 1 fading in, 2 playing, 3 fading out, 7 silent after a fade, and 4, 5 and 0
     * as the targets of pause, stop and close.
     */
    private volatile Status    state = new Status ();
    /**
     * State applied by finishFadeOut once a fade out has ended.
     */
    private int                nextState;
    private int                lineAv;
    /**
     * Bytes delivered so far; getCurrentTimeSec divides it by 176400.
     */
    private int                time;
    /**
     * Priming progress: pPrepare sets 1 and may raise it to 2, and pStart clears it to 0 after a
     * successful start.
     */
    private Status             prepareStatus = new Status ();
    private byte[]             isData;
    /**
     * -1000 marks a volume not yet read from the gain control.
     */
    public float               actVolume = -1000f;
    public float               minVolume;
    public FloatControl        gainControl;
    /**
     * Number of runOnce steps a full fade takes.
     */
    private float              divVolume = 50;
    private double             lengthInSec;
    
    public boolean isPause() {
        
        return isPause;
    }
    
    /**
     * Must be called before pPrepare; length is only stored and returned by getLengthSec.
     */
    public void setSource(InputStream is, double length)
    {        
        this.is=is;
        lengthInSec=length;
    }
    
    public SoundPlayer()
    {
        isData = new byte[1024*4];
        Log.logger.log(Level.INFO, "PlayStimThread::PlayStimThread");
    }
    public void runOnce () {
        // fade out ------------------------------------------------------------------
        if (state.getState() == 3) {
            // Each call lowers the gain one step; shift ramps to the next level over 10000
            // microseconds and is skipped when PlaySound reports a stop or no control exists, but
            // the level still moves, so the fade ends on schedule. E.g. min -80 and actVolume 5.7
            // give a step of 1.714 and 50 calls.
            if (softLevel > minVolume) {
                nSoft++;
                if (gainControl != null) {
                    if (!PlaySound.isStop()) { 
                        if (softLevel - softDelta > minVolume) gainControl.shift ((float) softLevel, (float) ((float) softLevel - softDelta), 10000);
                        else gainControl.shift ((float) softLevel, minVolume, 10000);
                    }
                }
                softLevel -= softDelta;
            }
            // Reaching the floor parks the player in 7; the pending nextState is applied only by
            // finishFadeOut.
            if (softLevel <= minVolume) {
                state.setState (7);
                Log.logger.log(Level.INFO, "SILENT");
            }
        }
        // fade in -------------------------------------------------------------------
        if (state.getState() == 1) {
            // Mirrors the fade out, raising the level toward actVolume; the call after it arrives
            // switches to state 2.
            if (softLevel < actVolume) {
                nSoft++;
                if (gainControl != null) {
                    if (!PlaySound.isStop()) {  
                        if (softLevel + softDelta < actVolume) gainControl.shift ((float) softLevel, (float) ((float) softLevel + softDelta), 10000);
                        else gainControl.shift ((float) softLevel, actVolume, 10000);
                    }
                }
                softLevel += softDelta;
            } else {
                state.setState (2);
                Log.logger.log(Level.INFO, "end of fade in, state = " + state);
            }
        }

        int nReads = 0;

        // Each call moves at most one chunk: a short read breaks out below, and a full read makes
        // the loop test false.
        do{
            bufIndex = 0;
            try {
                // A short read, including -1 at end of stream or 0 after an IOException, leads to
                // the stop branch below.
                nReads = is.read (isData);
                
                while (bufIndex < nReads) {
                    actData = 0xff & isData [bufIndex];
                    data [bufIndex++] = (byte) actData;
                    time++;
                }
            } catch (IOException e) {
                actData = -1;
                e.printStackTrace ();
            }
            if (nReads < isData.length) {
                // Rounds down to a multiple of 4 so only whole groups of 4 bytes reach the line,
                // e.g. 1027 bytes become 1024.
                bufIndex /= 4; bufIndex *= 4;
                Log.logger.log(Level.INFO, "nReads < isData.length - nReads = " + nReads );
            }
            
            // Soundloop
            
            if (bufIndex > 0) {
                // In states 0, 4 and 5 the chunk is read and counted in time but discarded instead
                // of written.
                if ( (state.getState () == 5) || (state.getState () == 4) || (state.getState() == 0) )
                {
                    
                } else {
                    int bytesWritten;
                    
                    bytesWritten = PlaySound.getSourceLine().write (data, 0, bufIndex);
                    
                    if (bytesWritten < bufIndex) Log.logger.log(Level.INFO, "PlayStimThread - run bytesWritten != i :" + bytesWritten + " != " + bufIndex);
                }
                bufIndex = 0;
            }
            // End of data stops playback at once, without a fade, by targeting 5 and stopping the
            // line.
            if (nReads < isData.length) {
                Log.logger.log(Level.INFO, "STOP");
                state.setState (5);
                nextState = 5;
                finishFadeOut ();
                break;
            }
            
        }while (PlaySound.lineavailable () > 11000 && (nReads < isData.length) );
        
    }
    
    public void setProperty (String key, String value) {
        
    }
    
    public String getProperty (String key) {
        return null;
    }
    
    /**
     * Starts only from 0, 4 or 5; every start fades in from minVolume to actVolume in divVolume
     * steps and starts the line.
     */
    public void pStart () {
        Log.logger.log(Level.INFO, "pStart from " + state);
        switch (state.getState()) {
            case 0:
                // From 0 a prior pPrepare is required, since pStart clears prepareStatus after
                // each start.
                if (prepareStatus.getState() == 0) {
                    Log.logger.log(Level.WARNING,"Need to prepare sound!" );
                    return;
                }
                if (PlaySound.getSourceLine() == null) {
                    Log.logger.log(Level.WARNING,"line = NULL" );
                    return;
                }
                // time restarts at zero, so bytes written by pPrepare do not count toward
                // getCurrentTimeSec.
                time = 0;
                softLevel = minVolume;
                softDelta = (actVolume - minVolume) / divVolume;
                state.setState (1);
                PlaySound.linestart();
                break;
            // Resuming from pause keeps time, so the clock continues where it stopped.
            case 4:
                nextState = 2;
                softLevel = minVolume;
                softDelta = (actVolume - minVolume) / divVolume;
                state.setState (1);
                softLevel = minVolume;
                softDelta = (actVolume - minVolume) / divVolume;
                state.setState (1);
                PlaySound.linestart();
                Log.logger.log(Level.INFO, "end od pause");
                
                break;
            case 5:
                if (prepareStatus.getState() == 5) {
                    Log.logger.log(Level.WARNING,"Need to prepare sound!" );
                    return;
                }
                if (PlaySound.getSourceLine() == null) {
                    Log.logger.log(Level.WARNING,"line = NULL" );
                    return;
                }
                // Restarting after a stop resets the clock.
                time = 0;
                softLevel = minVolume;
                softDelta = (actVolume - minVolume) / divVolume;
                state.setState (1);
                PlaySound.linestart();
                break;
            default :
                Log.logger.log(Level.WARNING, "undefined status - " + state);
                return;
        }
        prepareStatus.setState(0);
        Log.logger.log(Level.INFO, "new state = " + state);
    }

    /**
     * Begins a fade from actVolume down to minVolume in divVolume steps; softVolume is refreshed
     * from the stream, which must implement IVolume, and the effective start level and step come
     * from the last two assignments.
     */
    private void setFadeOut () {
        Log.logger.log(Level.INFO, "state = " + state);
        softVolume = ((IVolume)is).getVolume(0);
        Log.logger.log(Level.INFO, "start volume = " + softVolume);
        softLevel=softVolume;
        softDelta = softVolume / SOFT_DIV;
        nSoft = 0;
        state.setState (3);
        softLevel = actVolume;
        softDelta = (actVolume - minVolume) / divVolume;
    }

    /**
     * From 2 a fade toward 5 begins, from 7 the pending target is applied, and from 4 the pause
     * becomes a stop without touching the line; other states are left unchanged.
     */
    public void pStop () {
        if  (state.getState() == 2) {
            setFadeOut ();
            nextState = 5;
        } else if (state.getState() == 7) {
            finishFadeOut ();
        } else if (state.getState() == 4) {
            state.setState (5);
        }
        Log.logger.log(Level.INFO, "new status = " + state);
    }

    /**
     * Resets the clock only when the target is stop, then applies nextState and stops the line.
     */
    private void finishFadeOut () {
        if (nextState == 5) time = 0;
        softLevel = 0;
        Log.logger.log(Level.INFO, "softVolume:" + softVolume);
        state.setState (nextState);
        Log.logger.log(Level.INFO, "end of fade out, state = " + state);
        PlaySound.linestop();
    }


    /**
     * Same pattern as pStop with 4 as the target; pStart from 4 later resumes without resetting
     * time.
     */
    public void pPause () {
        Log.logger.log(Level.INFO, "status:"+ state);
        if (state.getState() == 2) {
            setFadeOut ();
            nextState = 4;
        } else if (state.getState() == 7) {
            finishFadeOut ();
        }
    }

    /**
     * Same pattern with 0 as the target, after which pStart needs a new pPrepare.
     */
    public void pClose () {
        if (state.getState() == 2) {
            setFadeOut ();
            nextState = 0;
        } else if (state.getState() == 7) {
            finishFadeOut ();
        }
    }

    public int getStatus () {
        return state.getState();
    }

    /**
     * Requires a source set by setSource that implements both IWaveLength and IVolume, or the
     * casts throw ClassCastException. It flushes the line, chooses and mutes a gain control, then
     * writes chunks until the line has no more than one chunk of free space, the stream ends or
     * the line accepts nothing.
     */
    public void pPrepare () {
        Log.logger.log(Level.INFO, "InputStream:" + is);
      
        ((IWaveLength)is).init();
        
        line50percentBufSize = 100;
        bufferSize = PlaySound.linegetBufferSize();
        Log.logger.log(Level.INFO, "SoundTime[ms]:" + PlaySound.lineavailable () + " 50%:" + line50percentBufSize + " bufsize:" + bufferSize);
        PlaySound.lineflush();
        Log.logger.log(Level.INFO, "SoundTime2:" + PlaySound.lineavailable () + " 50%:" + line50percentBufSize + " bufsize:" + bufferSize);
        PlaySound.lineflush();
        if (PlaySound.getSourceLine() != null) line50percentBufSize = PlaySound.linegetBufferSize() / 8;
        time = 0;
        prepareStatus.setState (1);
        
        // After a stop, the stream volume read at the last fade out is kept instead of read again.
        if (state.getState () != 5) softVolume = ((IVolume)is).getVolume(0);
        softDelta = softVolume / SOFT_DIV;
        nSoft = 0;
            
        softLevel = -1;
        // minVolume here still holds its value from before this call; pStart recomputes level and
        // step from the values set below.
        softLevel = minVolume;
        softDelta = (actVolume - minVolume) / divVolume;
        
        gainControl = null;
        // Line.getControl throws IllegalArgumentException for an unsupported type, so MASTER_GAIN
        // is tried first and VOLUME second; with neither, fades only change softLevel.
        try {
            gainControl = PlaySound.linegetControl (FloatControl.Type.MASTER_GAIN);
        } catch (IllegalArgumentException e) {
            try {
                gainControl = PlaySound.linegetControl (FloatControl.Type.VOLUME);
            } catch (IllegalArgumentException ee) {
                Log.logger.log(Level.INFO, "Controls.setVolume() not supported.");
            }
        }
        if (gainControl != null) {
            // The gain is parked at its minimum so primed data is silent until pStart fades in,
            // and the target becomes 95% of the maximum, e.g. 5.7 for a maximum of 6.
            minVolume = gainControl.getMinimum ();
            if (actVolume == -1000) actVolume = gainControl.getValue ();
            gainControl.setValue (minVolume)   ;             
            actVolume = (float) (gainControl.getMaximum () * 0.95);
            Log.logger.log(Level.INFO, "volume = " + gainControl.getValue () + 
                               " min = " + gainControl.getMinimum () + 
                               " max = " + gainControl.getMaximum ()  + 
                               " unit = " + gainControl.getUnits ());
        }
        isData = new byte[data.length];
        // write the sound to the output line during preparation
        do {
            bufIndex = 0;
            int nReads = 0;
            try {
                nReads = is.read (isData);
            } catch (IOException e) {
                e.printStackTrace ();
            }

            while (bufIndex < nReads) {
                
                actData = 0xff & isData [bufIndex];

                // While priming, softLevel rises by softDelta every SOFT_STEP bytes until it
                // reaches softVolume, which moves prepareStatus to 2.
                if (prepareStatus.getState() == 1) {
                    if (softLevel < softVolume) {
                        nSoft++;
                        if (nSoft % SOFT_STEP == 0) {
                          softLevel += softDelta;
                        }

                    } else {
                        prepareStatus.setState(2);
                    }
                }
                if (actData == -1) break;
                data [bufIndex++] = (byte) actData;
                time++;
            }
            Log.logger.log(Level.INFO, "END1 while bufferAvailable:" + PlaySound.lineavailable () + " i=" + bufIndex);
            
            // An empty or failed read ends priming.
            if (bufIndex <= 0) break;
            int bytesWritten = PlaySound.getSourceLine().write (data, 0, bufIndex);
            if (bytesWritten < bufIndex) Log.logger.log(Level.INFO, "bytesWritten != i :" + bytesWritten + " != " + bufIndex);
            if (bytesWritten <= 0) break; // a stopped and flushed line takes nothing until it is started
            
            // Priming continues while the line has more than one chunk of free space.
            lineAv = PlaySound.lineavailable();
        } while (lineAv > data.length);
        Log.logger.log(Level.INFO, "state = " + prepareStatus);
    }

    /**
     * Free space in the line as a percentage of bufferSize, e.g. 44100 free of 176400 gives 25.
     */
    public int getBufferStatus () {
        return (int) (100 * PlaySound.lineavailable() / bufferSize);
    }

    /**
     * Converts the byte count, e.g. 352800 bytes give 2.0 seconds.
     */
    public double getCurrentTimeSec () {
        return time / 176400.;
    }
    
    public double getLengthSec()
    {
        return lengthInSec;
    }
}
