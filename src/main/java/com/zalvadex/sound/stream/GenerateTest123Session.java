/*
 * Builds a fixed test signal and streams it as raw audio bytes. The constructor calls doData,
 * which fills a 256-entry packet and passes it to data2wave, and data2wave turns each byte into
 * ten 48-sample tone bursts between constant-level pauses, stored in wave1. read then returns four
 * bytes per sample of wave1, then silentLength zero samples, then -1.
 */
package com.zalvadex.sound.stream;

import java.io.IOException;
import java.io.InputStream;

public class GenerateTest123Session extends InputStream implements IWaveLength
{
	private static final double WAVE_MAX = 0.9;
	/**
	 * Length in samples of each constant-level pause, placed both before and after the tone
	 * bursts.
	 */
	private static final int PAUSE = 88200; //4 * 11025 * 2;
	private static final int BIT_LENGTH = 48;
	private static final int FOR_MAX = 10;
	
	public double[] wave1 = null;
	public long silentLength = 0;
	
	public int pos = 0; 
	public boolean isFirst = true;
	private boolean isLeft = true;
	
	public GenerateTest123Session()
	{
		this.wave1 = doData();
	}
	
	private static double sampleRate;
	private static double clockFreq;
	private static double clockPeriod;
	private static double freq;  
	private static double cycles; // real value
	private static int tableSize;
	
	private static double table[];
	private static double codes[];
	
	private static double initialCode;
	
	public static double[] doData()
	{
		int[] packet;
		
		int i;
		
		packet = new int[256];	
		for( i=0; i < packet.length; i++ )
			packet[i] = i;
		
		// The packet holds 0 to 255, except the first 16 entries, which become 15.
		for( i=0; i < 16; i++ )
			packet[i] = 15;
		
		System.out.println( "len: " + packet.length );
		
		return data2wave( packet );
	}
	
	public static void initWave()
	{
		sampleRate = 44100.0;
		clockFreq = 8000000.0;
		clockPeriod = 1.0/clockFreq;
		freq = 2000;  //f_mod
		cycles = Math.floor(1.0/(clockPeriod * freq));
		tableSize = 32;
		
		// Recomputes freq from the floored tick count minus half the table size (16), which puts
		// it slightly above 2000 Hz.
		freq = 1.0/(clockPeriod * (cycles-Math.floor(tableSize/2)));
		
		table = new double[tableSize];  //space for table
		codes = new double[tableSize];
		
		initialCode = 0;
		
		for (int i=0;i<tableSize;i++)
		{
			table[i] = (7 + i) / sampleRate;
			codes[i]=initialCode;
		 }
	}
	
	public static double[] data2wave( int[] p)
	{
		double[] wave;
		
		int i = 0;
		int j = 0;
		
		int part = 0;
		int data;
		
		int po = 0;
		//create a new array for the packet
		wave = new double[2*PAUSE+(p.length+1)*BIT_LENGTH*FOR_MAX]; // leading and trailing pause
		
		//leading pause
		double amp = WAVE_MAX;
		for( i=0; i < PAUSE; i++ )
			wave[po++] = amp;
		
		
		int bit; // = 0
		// Starting at -1 adds one leading byte whose slots are all 0-bits, so 256 bytes yield 257
		// × 10 × 48 = 123360 tone samples.
		for( i=-1; i < p.length; i++ )
		{
			int m = 128;
			data = 0;
			
			if( i>=0 )
				data = p[(i)];
			
			// Slots 0 and 1 give a fixed 0 then 1, and slots 2 to 9 give the data bits, most
			// significant first, as m halves from 128.
			for( part=0; part < FOR_MAX; part++ )
			{
				if( i >= 0 )
				{
					if( part > FOR_MAX - 1 )
						bit = 0;
					else if( part > 1 )
					{
						bit = 0;
						if( (data&m) > 0 )
							bit = 1;

						m = m/2;
					}
					else
						bit = part;
				
				}
				else
					bit = 0;
				
				int cnt = 0;
				int z = 0;
				
				double offs1 = 4;
				double offs2 = 2;
				z++;
				// A 1-bit is a sine with an 8-sample period and a 0-bit is a sine with a 4-sample
				// period, and each starts at phase zero.
				for( j=0; j < BIT_LENGTH; j++ )
				{
					if( bit == 1 )
					{
						wave[po++] = amp * Math.sin( j*Math.PI/offs1 );
					}
					else
					{
						wave[po++] = amp * Math.sin( j*Math.PI/offs2 );
					}
				}
			} // for fortimes
		}

		//trailing pause
		for( i=0; i < PAUSE; i++ )
			wave[po++] = amp;
		
		double[] wave2 = new double[po];
		for( i=0; i < po; i++ )
			wave2[i] = wave[i];
		
		return wave2;
	}
	
	public static void main( String[] args )
	{
		System.exit( 0 );
	}
	
	
	
	/**
	 * Each sample takes four calls: the left low byte, the left high byte, then two zero bytes for
	 * the right channel, and only the fourth call advances pos.
	 */
	@Override
	public int read() throws IOException
	{
		if( pos < wave1.length )
		{
			if( isFirst )
			{
				isFirst = false;
				
				if( isLeft )
					return ((int)( wave1[pos] * 32768)) & 0xff;
				else
					return 0; 			
			}
			else
			{
				isFirst = true;
				
				if( isLeft )
				{
					isLeft = false; 
					// Scales to 16 bits, so 0.9 × 32768 truncates to 29491 (0x7333), which is
					// returned as 0x33 and then 0x73.
					return ((int)( wave1[pos] * 32768)) >> 8 & 0xff;	
				} 
				else
				{
					pos++;
					isLeft = true;
					return 0;
				} 
			}
		}
		else
		{
			if( pos < ( silentLength + wave1.length ) )
			{
				if( isFirst )
				{
					isFirst = false;
					
					if( isLeft )
						return 0;
					else
						return 0; 			
				}
				else
				{
					isFirst = true;
					
					if( isLeft )
					{
						isLeft = false; 
						return 0;	
					} 
					else
					{
						pos++;
						isLeft = true;
						return 0;
					} 
				}
			}			
			else
			{
				return -1;
			}
		}
	}
	
	@Override
	public long getLength() { return (2 * wave1.length ) + (2*silentLength); }
	
	@Override
	public void init()
	{}
}
