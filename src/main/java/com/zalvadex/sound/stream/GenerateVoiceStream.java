/*
 * Loads one or more audio files into a single byte buffer and replays it as a stream. The
 * constructors read the raw sample bytes through getInStream. read then returns each two-byte
 * sample twice, once per channel, and repeats that four-byte group div times before moving on.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.view.dialog.DialogRecorder;
import com.zalvadex.common.tools.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class GenerateVoiceStream extends InputStream implements IWaveLength
{
	public AudioInputStream	ais			= null;
	private boolean 	lichy		= true;
	private int			data		= 0;
	public byte[]		buffer;
	
	private int iPos = 0;
	private int iData = 0;
	
	private int iDiv = 1;
	private int div = 1;
	
	public GenerateVoiceStream( String pFile )
	{
		try
		{
			File f = new File( pFile );
			// A missing file opens the recorder dialog, and if that is not confirmed, ais stays
			// null and buffer is never allocated.
			if( !f.exists() )
			{
				DialogRecorder	dlg = new DialogRecorder( pFile );
				if( !dlg.isOK )
				{
					ais = null;
					return;
				}
			}

			ais = getInStream( pFile );
			
			buffer = new byte[ ais.available() ];
			ais.read( buffer );
			ais.close();
		}
		catch( IOException ioe )
		{
			ioe.printStackTrace();
		}
	}

	public GenerateVoiceStream( List<String> pFiles, int pDiv )
	{
		int iSize = 0;
		this.div = pDiv;
		
		// The first pass only totals available() per file to size the combined buffer, and the
		// second pass reads each file at the running offset.
		for( int ii=0; ii < pFiles.size(); ii++ )
		{
			String pFile = pFiles.get( ii );
			try
			{
				File f = new File( pFile );
				ais = getInStream( pFile );
		
				iSize += ais.available();
				ais.close();
			}
			catch( IOException ioe )
			{
				ioe.printStackTrace();
			}			
		}
		
		//create combined buffer
		buffer = new byte[ iSize ];
		
		iSize = 0;
		for( int ii=0; ii < pFiles.size(); ii++ )
		{
			String pFile = pFiles.get( ii );
			try
			{
				File f = new File( pFile );
				ais = getInStream( pFile );
		
				int iAvail = ais.available();
				ais.read( buffer, iSize, iAvail );
				iSize += iAvail;
				ais.close();
			}
			catch( IOException ioe )
			{
				ioe.printStackTrace();
			}			
		}
	}
	
	/**
	 * Stores the opened stream in the ais field as well as returning it, and throws when that
	 * field is still null afterwards.
	 */
	private AudioInputStream getInStream( String pFile ) throws IOException
	{
		File f = new File( pFile ); 
		try 
		{ 
			 ais = AudioSystem.getAudioInputStream( f );
		} 
		catch (Exception e) 
		{
			Log.logger.log( Level.INFO, "Error: " + e.getMessage() );
		} 
	
		if( ais == null ) 
			throw new IOException( "Cannot open \""+ pFile + "\"" );

		return ais;
	}
	
	public static void main(String[] args)
	{
	}
	
	@Override
	public int read() throws IOException
	{
		if( iPos < buffer.length )
		{
			// With div 2 and sample bytes a, b, the output is a b a b a b a b before iPos advances
			// by 2.
			switch( iData%4 )
			{
			case 0:
				data = buffer[ iPos ] & 0xff;
				break;
				
			case 1:
				data = buffer[ iPos+1 ] & 0xff;
				break;
				
			case 2:
				data = buffer[ iPos ] & 0xff;
				break;
				
			case 3:
				data = buffer[ iPos+1 ] & 0xff;
				
				iDiv--;
				if( iDiv == 0 )
				{
					iPos += 2;
					iDiv = div;
				}
				
				break;
			}
			iData++;
		}
		else
			data = -1;
		
		return data;
	}

	@Override
	public long getLength() { return buffer.length * div; }

	@Override
	public void init() {}
}
