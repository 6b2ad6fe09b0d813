/*
 * Builds a byte packet, turns each byte into a run of sine bursts, and serves the samples as
 * 16-bit little-endian stereo PCM through read(), with the signal on one channel and zeros on the
 * other. The packet comes either from a header plus payload (doData) or from a text file whose
 * characters are tripled (doFwData), and both pass it to data2wave. The static enterCount is set
 * only by doFwData, and data2wave reads it to size its buffer and to decide whether byte 7 means a
 * pause. The instance fields wave and pos are then consumed by read().
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.GenerateMp3Stream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GenerateWavV3Session extends InputStream implements IWaveLength
{
	private static final double WAVE_MAX = 0.9;
	/**
	 * Number of zero samples data2wave writes before the first byte.
	 */
	private static final int PAUSE = 88200; //4 * 11025 * 2;
	/**
	 * Samples per bit burst.
	 */
	private static final int BIT_LENGTH = 48;
	/**
	 * Bursts per byte: two framing slots followed by eight data bits.
	 */
	private static final int FOR_MAX = 10;
	
	private static final int MP3_DOWNLOAD = 20;

	/**
	 * 768 zero samples written in place of each byte 7 when enterCount is positive.
	 */
	private static final int ENTERPAUSE	= 4*24*8;
	
	public double[] wave = null;
	
	/**
	 * pos indexes wave, isFirst picks the low or high byte, and isLeft picks the channel; read()
	 * advances pos only after all four bytes of a sample.
	 */
	public int pos = 0; 
	public boolean isFirst = true;
	private boolean isLeft = true;
	
	public GenerateWavV3Session( GenerateDataSession session, int type, int mode, int cmd )
	{
		this.wave = doData( session.sdata, type, mode, cmd );
	}
	
	public GenerateWavV3Session()
	{
		try
		{
			// If the file is missing, the exception is printed and wave stays null.
			this.wave = doFwData( new File( "/media/truecrypt1/projects/open/bryle/avr/workspace/galactica2_3/galactica.s" ) );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private static double sampleRate;
	private static double samplePeriod;
	private static double clockFreq;
	private static double clockPeriod;
	private static double freq;  
	private static double cycles; // real value
	private static int tableSize;
	private static double tablePeriod;
	
	private static double table[];
	private static double codes[];
	
	private static double initialCode;
	
	private static double bitPeriod;
	private static int numPeriods = 4;
	
	private static int enterCount;
	
	private static int sum( int[] packet )
	{
		int aa = 0;
		for( int i=0; i < packet.length; i++ )
			aa += packet[i];
		
		return aa;
	}
	
	public static double[] doData( int[] data, int type, int mode, int cmd ) 
	{
		int[] header;
		
		if( type == 1 )
		{
			if( cmd > -1 )
				header = new int[] { 15,15,15,15,15,15,15,15, 133, cmd };
			else
				header = new int[] { 15,15,15,15,15,15,15,15, 133 };
		}
		else
		if( type == 3 )
		{
			if( cmd > -1 )
				header = new int[] { 15,15,15,15,15,15,15,15, 44, cmd };
			else
				header = new int[] { 15,15,15,15,15,15,15,15, 44 };
			
			//generate data for rgb
			int[] rgbData = GenerateDataSession.generateRGBData();
			// j walks header and is reset to 0 when i reaches header.length, so it can then walk
			// rgbData.
			int[] header2 = new int[header.length+rgbData.length];
			
			int j = 0;
			for( int i=0; i < header2.length; i++ )
			{
				if( i < header.length )
				{
					header2[i] = header[j++];
				}
				else
				{
					if( i == header.length )
						j = 0;
					
					header2[i] = rgbData[j++];
				}
			}
			header = header2;
		}
		else
			header = new int[]{ 15,15,15,15,15,15,15,15, MP3_DOWNLOAD, mode };
		
		// A 16-entry block that is all zeros except 255 at index 8.
		int[] footerjunk = new int[16];
		for( int i=0; i < 16; i++ )
		{
			if( i==8 )
				footerjunk[i] = 255;
			else
				footerjunk[i] = 0;
		}
		
		// The length counts the payload plus the 16-entry block, e.g. 300 data values give 316, so
		// hibyte 1 and lobyte 60.
		int length = data.length + footerjunk.length; 
		int[] hibyte = { length / 256 };
		int[] lobyte = { length % 256 };
		
		// The checksum covers the length bytes, the block and the payload but not the header,
		// reduced modulo 256.
		int[] csum = new int[] { (sum(data) + sum(footerjunk) + sum(hibyte) + sum(lobyte) ) % 256 };
		
		int[] packet = new int[ header.length+hibyte.length+lobyte.length + footerjunk.length + data.length + csum.length ];
		int pc = 0;
		
		System.out.println( "len: " + (header.length+hibyte.length+lobyte.length + footerjunk.length + data.length + csum.length) );

		
		for( int i=0; i < header.length; i++ )
			packet[pc++] = header[i];
		
		//length, high and low byte
		for( int i=0; i < hibyte.length; i++ )
			packet[pc++] = hibyte[i];

		for( int i=0; i < lobyte.length; i++ )
			packet[pc++] = lobyte[i];
		
		//marker block
		for( int i=0; i < footerjunk.length; i++ )
			packet[pc++] = footerjunk[i];
		
		//payload
		for( int i=0; i < data.length; i++ )
			packet[pc++] = data[i];
		
		//checksum
		for( int i=0; i < csum.length; i++ )
			packet[pc++] = csum[i];
		
		for( int ff=0; ff < packet.length; ff++ )
			{}
		
		return data2wave( packet );
	}
	
	public static double[] doFwData( File pFile ) throws FileNotFoundException
	{
		BufferedReader br = new BufferedReader( new FileReader( pFile ) );
		
		int c = 0;
		
		//count line feeds
		enterCount = 0;
		// First pass reads pFile.length() characters only to count line feeds, which enterCount
		// and the packet size need before any byte is written.
		for( int i=0; i < pFile.length(); i++ )
		{
			try
			{
				c = br.read();
				if(  c == 10 )
					enterCount++;
					
			} catch( IOException e ) {
				e.printStackTrace();
			}
		}
		
		try {
			br.close();
			br = new BufferedReader( new FileReader( pFile ) );
		} catch( IOException e ) {
			e.printStackTrace();
		}
		
		int[] header = new int[] { 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 133, 0x11 };
		
		long len = pFile.length();
		// Big-endian three-byte length, e.g. 70000 gives 1, 17, 112.
		int[] lengthbytes = { (int)(len/65536L), (int)((len%65536L)/256L), (int)( len%256L ) };
		
		// Sized as three copies per character, one pause marker per line feed, and one extra slot.
		int[] packet = new int[ (int)(header.length+lengthbytes.length+3*pFile.length() + 4*enterCount+1) ];
		
		System.out.println( "len: " + packet.length );
		
		int c2 = 0;
		for( int i=0; i < header.length; i++ )
			packet[c2++] = header[i];
		
		for( int i=0; i < lengthbytes.length; i++ )
			packet[c2++] = lengthbytes[i];
		
		for( int i=0; i < pFile.length(); i++ )
		{
			try 
			{
				c = br.read();

				//an 'S' is preceded by three 255 bytes
				if( c == 83 )
				{
					packet[c2++] = 255;
					packet[c2++] = 255;
					packet[c2++] = 255;
				}
				
				// Each character is written three times in a row.
				packet[c2++] = c;  //wiederholung
				packet[c2++] = c;  //wiederholung
				packet[c2++] = c;  //wiederholung
				
				if( c == 10 )
				{
					//marker for a pause after a line feed
					packet[c2++] = 7;
				}
			} 
			catch( IOException e )
			{
				e.printStackTrace();
			}			
		}

		for( int ff=0; ff < packet.length; ff++ )
		{
		}
		
		return data2wave( packet );
	}
	
	public static void initWave()
	{
		sampleRate = 44100.0;
		samplePeriod = 1/sampleRate;
		
		clockFreq = 8000000.0;
		clockPeriod = 1.0/clockFreq;
		freq = 2000;  //f_mod
		cycles = Math.floor(1.0/(clockPeriod * freq));
		tableSize = 32;
		tablePeriod = clockPeriod*tableSize;
		
		freq = 1.0/(clockPeriod * (cycles-Math.floor(tableSize/2)));
		
		table = new double[tableSize];  //space for table
		codes = new double[tableSize];
		
		initialCode = 0;
		
		bitPeriod = 1/freq;
		
		for (int i=0; i < tableSize;i++)
		{
			table[i] = (7 + i) / sampleRate;
			codes[i] = initialCode;
		}
		
		numPeriods = 6;
	}
	
	public static double[] data2wave( int[] packet)
	{ 
		double ampp;
		double[] wave;
		double[] wave2;
		double angle;
		
		int i, j;
		int data;
		int mask;
		int part;
		int po;
		
		double t;
		
		int bit; 
		
		angle = 0;
		t = 0;
		
		po = 0;
		// Sized for the worst case, where every byte plus the lead byte takes 480 samples; the
		// array is trimmed at the end.
		wave = new double[ PAUSE + ENTERPAUSE*enterCount + 
		                   (packet.length+1)* BIT_LENGTH * FOR_MAX ];
		

		ampp = WAVE_MAX;
		for( i=0; i<PAUSE; i++ )
			wave[po++] = 0; 
		
		// Index -1 adds a lead byte whose ten bursts all carry bit 0.
		for( i=-1; i<packet.length; i++ )
		{
			data = 0;
			mask = 128;
			
			if( i >= 0 )
			{
				data = packet[(i)];
				
				// The byte becomes a silent gap and produces no bursts, so a 7 in the doData
				// payload is encoded as data only while enterCount is 0.
				if( enterCount > 0 && data==7 )
				{
					//hack for the enter in the assembler file
					for( j=0; j<ENTERPAUSE; j++ )
						wave[po++] = 0;
					
					continue;
				}
				
			}
				
			// Part 0 gives bit 0 and part 1 gives bit 1 as framing, then parts 2 to 9 give the
			// data bits MSB first as mask halves from 128. For example, 0x41 gives
			// 0,1,0,1,0,0,0,0,0,1.
			for( part=0; part < FOR_MAX; part++ )
			{
				if( i>=0 ) 
				{
					if( part > FOR_MAX-1)
					{
						bit = 0;
					}
					else
					if( part > 1 )
					{
						bit = 0;
						if( (data&mask) > 0 )
							bit = 1;
						
						mask = mask / 2;
					}
					else
					{
						bit = part;
					}
				}
				else
					bit = 0;
				

				int cnt = 0; 
				int z = 0;
				int offs1 = 4;
				int offs2 = 2;
				z++;
				for( j=0; j<BIT_LENGTH; j++ )
				{
					if( bit==1 )
					{
						// Bit 1 uses an 8-sample sine period (6 cycles per burst), while bit 0
						// uses a 4-sample period (12 cycles), giving the values 0, 0.9, 0, -0.9.
						wave[po++] = ampp * Math.sin( j*Math.PI/offs1 );
					}
					else
					{
						wave[po++] = ampp * Math.sin( j*Math.PI/offs2 );
					}
				}
			}
		}
		
		// Copies only the po samples actually written.
		wave2 = new double[po];
		for( i=0; i<po; i++ )
			wave2[i] = wave[i];
		
		return wave2;
	}
	
	public static void main( String[] args )
	{
		generateData();
	}
	
	
	public static boolean generateData()
	{
		String			filename = "session00.mp3";
		List listWavs = new ArrayList<>( 10 );
		
		// Encodes the waveform built from the fixed firmware file into session00.mp3.
		GenerateWavV3Session	wav		= new GenerateWavV3Session();
		listWavs.add( wav );
		
		GenerateMp3Stream.generateMp3Stream( new WaveStream( listWavs, null ), filename, null );
		
		return true;
	}
	
	@Override
	public int read() throws IOException
	{
		// Each sample is scaled by 32768 to 16 bits and returned as left low, left high, right
		// low, right high. Config.isSwitchedChannels puts the signal on the right channel instead
		// of the left. For example, -0.5 becomes -16384, which gives the low byte 0x00 and the
		// high byte 0xC0.
		if( pos < wave.length )
		{
			if( isFirst )
			{
				isFirst = false;
				
				if( isLeft )
				{
					if( (Config.isSwitchedChannels) )
						return 0;
					else
						return ((int)( wave[pos] * 32768)) & 0xff;
				}
				else
				{
					if( (Config.isSwitchedChannels) )
						return ((int)( wave[pos] * 32768)) & 0xff;
					else
						return 0; 			
				}
			}
			else
			{
				isFirst = true;
				
				if( isLeft )
				{
					isLeft = false; 
					
					if( (Config.isSwitchedChannels) )
						return 0;
					else
						return ((int)( wave[pos] * 32768)) >> 8 & 0xff;
				} 
				else
				{
					
					isLeft = true;
					if( (Config.isSwitchedChannels) )
						return ((int)( wave[pos++] * 32768)) >> 8 & 0xff;
					else
					{
						pos++;
						return 0; 			
					}
				} 
			}
		}
		else
			return -1;
	}
	
	@Override
	public long getLength() { return 2 * wave.length; }
	
	@Override
	public void init()
	{}
	
}
