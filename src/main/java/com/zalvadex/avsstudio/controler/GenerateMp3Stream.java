/*
 * Converts a WaveStream of 44.1 kHz, 16-bit, stereo, signed little-endian PCM into an MP3 file on
 * a background thread, using Java Sound with Tritonus encodings. generateMp3Stream stores the
 * stream, output name, length and progress dialog in static fields and starts MyThread, which
 * reads those fields. A second call made before the thread reads them overwrites them. The thread
 * first tries a direct conversion to MPEG1L3 through getConvertedStream. If that throws, it writes
 * a WAVE file, then runs the external lame and rm commands on it. The dialog's Cancel button stops
 * the WaveStream, and at the end the thread marks the dialog done or not done and hides it.
 */
package com.zalvadex.avsstudio.controler;

import com.zalvadex.avsstudio.view.dialog.DialogProgress;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.sound.stream.WaveStream;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.tritonus.share.sampled.AudioFileTypes;
import org.tritonus.share.sampled.Encodings;

/**
 * Converts a raw stream to a mpeg stream.
 */
public class GenerateMp3Stream {
	
    /**
     * While false, conversion steps and formats are written to the log.
     */
    private static boolean quiet = false;
    
    /**
     * length of stream in frames
     */
    public static long length;
    
    /**
     * Number of bytes written to the output file
     */
    public static int writtenBytes = 0;
    
    /**
     * Static fields 41 to 45 hand the caller's arguments from generateMp3Stream to MyThread.run,
     * which has no parameters.
     */
    public static InputStream bais;
    public static DialogProgress dialogProgress;
    public static AudioFileFormat.Type targetType;
    public static String  outFilename;
    public static AudioInputStream ais;
    /**
     * Kept so the Cancel listener can stop the same stream the thread is reading.
     */
    private static WaveStream waveStream = null;
   
    
    /**
     * Target encoding for conversion to MP3
     */
    public static final AudioFormat.Encoding MPEG1L3   = Encodings.getEncoding("MPEG1L3");
    
    /**
     * File type of the mpeg output
     */
    public static final AudioFileFormat.Type MP3     = AudioFileTypes.getType("MP3", "mp3");
   
	private static final boolean DEBUG 			= false;

	

	public static void main(String[] args) {
	}
  
  /**
   * createNewFile's result is ignored, so a file that already exists is still returned; null is
   * returned when the path is not a regular file or an IOException occurs.
   */
  public static File getNewFile(String s){
	  
	  try {
          File file = new File(s);
          file.createNewFile();
		  if(file.isFile()){
			  return file;
		  }else{
			  Log.logger.log(Level.INFO,"File not created: "+file.getName());		  
			  return null;
		  }  
	 
  } catch (IOException e) {
          Log.logger.log(Level.INFO, e.toString() +" File not created: "+s);
		  return null;
	}
  }
  
  
  public static int generateMp3Stream(WaveStream bais, String outFilename, DialogProgress dialogProgress){
	  // Set before the thread starts, so it is in place when the encoder is looked up.
	  System.setProperty ("tritonus.lame.bitrate", "128");
	  String strMp3 = ".mp3";
	  // indexOf > 0 keeps any name containing ".mp3" after its first character, e.g. "song.mp3"
	  // stays as is, while "song" becomes "song.mp3".
	  if(outFilename.indexOf(strMp3)>0) {
		  GenerateMp3Stream.outFilename  = outFilename;
	  }
      else GenerateMp3Stream.outFilename  = outFilename+strMp3;
      GenerateMp3Stream.dialogProgress = dialogProgress;  
      waveStream = bais;
       GenerateMp3Stream.bais = bais;
      // Half the stream length is used as the frame count for the AudioInputStream, e.g. 176400
      // becomes 88200.
      GenerateMp3Stream.length = bais.getLength()/2;
      if (!quiet)
          Log.logger.log(Level.INFO,"Writing " + GenerateMp3Stream.outFilename + "...");
      // The conversion runs asynchronously, so this method returns at once.
      Thread t = new MyThread();
      t.start();
       // The thread sets writtenBytes only after AudioSystem.write, so the value returned here is
       // whatever the field held before this thread wrote, 0 on the first call.
       return GenerateMp3Stream.writtenBytes;
  }


  /**
   * Returns a stream in targetEncoding, going through 16-bit signed little-endian PCM when the
   * source cannot be converted directly. An unsupported conversion surfaces as an exception, which
   * MyThread uses to fall back to WAVE.
   */
  public static  AudioInputStream getConvertedStream(AudioInputStream sourceStream, AudioFormat.Encoding targetEncoding) throws Exception {
      AudioFormat format = sourceStream.getFormat();
      if ( ! quiet) {
          Log.logger.log(Level.INFO,"Input format: " + format);
      }

      if (!AudioSystem.isConversionSupported(targetEncoding, format)) {

          if ( ! quiet) {
              Log.logger.log(Level.INFO,"Direct conversion not possible.");
              Log.logger.log(Level.INFO,"Trying with intermediate PCM format.");
          }

          // default format of input audio stream can not be converted to mp3 
          // eg. when mono 
          // we will need a suitable intermediate format first ie. pcm signed
          // that way, we can convert the audio stream from NOT_SPECIFIED to mp3 

          // create intermediate format                                                                                                 
          AudioFormat pcmFormat = new AudioFormat(
              AudioFormat.Encoding.PCM_SIGNED, 
              format.getSampleRate(), 
              16, 
              format.getChannels(), 
              format.getChannels() * 2, 
              format.getSampleRate(), 
              false); 

          // create audio input stream of intermediate format
          if (AudioSystem.isConversionSupported(pcmFormat, format)) {
              sourceStream = AudioSystem.getAudioInputStream(pcmFormat, sourceStream); 
          }
      }

      // AudioSystem.getAudioInputStream throws IllegalArgumentException when it has no converter,
      // so that case, as well as a null result, reaches the caller as an exception.
      AudioInputStream targetStream = AudioSystem.getAudioInputStream(targetEncoding, sourceStream);
      if (targetStream == null) {
    	  throw new Exception("conversion not supported");
      }

      Log.logger.log(Level.INFO,"Effective parameters of output file:");
      // Property access sits in a catch-all so that a failure while reading or logging settings
      // never aborts an otherwise working conversion.
      try {
	      System.setProperty ("tritonus.lame.quality", "middle");
	      System.setProperty ("tritonus.lame.bitrate", "128");
	        
	      // Because this is set just before it is read, the bitrate logged below is always 128.
	      System.setProperty ("tritonus.lame.effective.bitrate", "128");
	      
          String encoder = System.getProperty ("tritonus.lame.encoder.version", "");
          if (encoder != "") {
              Log.logger.log(Level.INFO,"  Version      = " + encoder);
          }
          Log.logger.log(Level.INFO,"  Quality      = " + System.getProperty ("tritonus.lame.effective.quality", "<none>"));
          Log.logger.log(Level.INFO,"  Bitrate      = " + System.getProperty ("tritonus.lame.effective.bitrate", "<none>"));
          Log.logger.log(Level.INFO,"  Channel Mode = " + System.getProperty ("tritonus.lame.effective.chmode", "<none>"));
          Log.logger.log(Level.INFO,"  VBR mode     = " + System.getProperty ("tritonus.lame.effective.vbr", "<none>"));
          Log.logger.log(Level.INFO,"  Sample rate  = " + System.getProperty ("tritonus.lame.effective.samplerate", "<none>"));
          Log.logger.log(Level.INFO,"  Encoding     = " + System.getProperty ("tritonus.lame.effective.encoding", "<none>"));
      } catch (Throwable t) {
          // ignore
      }

      if ( ! quiet) {
          Log.logger.log(Level.INFO,"Output format: " + targetStream.getFormat());
      }

      
      return targetStream; 

	 
  }
  /**
   * Performs the write using the static fields set by generateMp3Stream.
   */
  public static class MyThread extends Thread{
	  /**
	   * Set from the Swing event thread by the Cancel listener and read at the end of run to pick
	   * the done flag.
	   */
	  protected boolean isStop = false;
      public void run() {
          try{
        	  
        	  AudioFormat cdFormat = new AudioFormat (44100.0f, 16, 2, true, false);
              if(dialogProgress != null){
              // A new listener is added on every run, so a reused dialog gathers one listener per
              // conversion.
              dialogProgress.getJButtonCancel().addActionListener(new ActionListener()
              {
                  public void actionPerformed(ActionEvent arg0)
                  {
                	    Log.logger.log(Level.INFO,"cancelDialog");
                	    
                	  	 waveStream.stop();
                	 	 isStop = true;
                         Log.logger.log(Level.INFO,"interrupt");

                  }
              });
              }
              // type of output file
              
              targetType = MP3;
              
              // Wraps the raw bytes in the CD format with the precomputed frame count so that Java
              // Sound can convert them.
              ais = new AudioInputStream(bais, cdFormat, length);
              boolean unsuppotedWAV = false;
              try{
            	  ais = getConvertedStream(ais, MPEG1L3);
              }catch(Exception e){
            	  // Fallback when MP3 encoding is unavailable: write signed PCM WAVE instead and
            	  // append ".wav", e.g. "song.mp3" becomes "song.mp3.wav". Any stale copy of that
            	  // file is deleted first.
            	  ais = getConvertedStream(ais, Encodings.getEncoding("PCM_SIGNED"));
            	  targetType = AudioFileTypes.getType("WAVE", "wav");
            	  GenerateMp3Stream.outFilename = GenerateMp3Stream.outFilename+".wav";
            	  File mp3File = new File(GenerateMp3Stream.outFilename);
                  if (mp3File.exists()) {
                      mp3File.delete();
              }
                  unsuppotedWAV = true;
          		Log.logger.log(Level.INFO,"wave create - call lame");
              }
              // getNewFile can return null here.
              File outFile = getNewFile(GenerateMp3Stream.outFilename);
              // AudioSystem.write returns the number of bytes written to the file.
              writtenBytes = AudioSystem.write(ais, targetType, outFile);
              if(unsuppotedWAV){
            		// lame is given the WAVE file and the name with its last extension removed, so
            		// "song.mp3.wav" produces "song.mp3"; rm then deletes the intermediate WAVE
            		// file.
            		Tools.command(new String[]{"lame", GenerateMp3Stream.outFilename, GenerateMp3Stream.outFilename.substring(0,GenerateMp3Stream.outFilename.lastIndexOf("."))});
            		Tools.command(new String[]{"rm", GenerateMp3Stream.outFilename});
            	
              }
              
              // close the progress dialog
			if (dialogProgress != null) {
              	Log.logger.log(Level.INFO,"closeDialog");
                 
                  // A cancelled run reports not done even though the write returned.
                  if(isStop) dialogProgress.setDone(false);
                  else dialogProgress.setDone(true);
                  dialogProgress.setVisible(false);
              }  
              
              Log.logger.log(Level.INFO,"******* "+writtenBytes);
          } catch ( Exception e ) {
              e.printStackTrace();
              if (dialogProgress != null) { // not done: the caller is told
                  dialogProgress.setDone(false);
                  dialogProgress.setVisible(false);
              }
          }
      }
  }
 
}
