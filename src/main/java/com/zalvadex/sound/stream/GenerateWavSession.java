/*
 * Encodes a data session as a framed packet and streams it as a tone signal in raw audio bytes.
 * doData joins a type-dependent header, two length bytes, a fixed marker block, the payload and a
 * checksum, and data2wave turns every byte into ten 52-sample tone bursts after one constant-level
 * pause. read returns four bytes per sample of wave, then -1.
 */
package com.zalvadex.sound.stream;

import java.io.IOException;
import java.io.InputStream;

public class GenerateWavSession extends InputStream implements IWaveLength
{
	private static final double WAVE_MAX = 0.9;
	private static final int PAUSE = 44100;
	private static final int BIT_LENGTH = 52;
	private static final int FOR_MAX = 10;
	
	private static final int MP3_DOWNLOAD = 20;
	
	public double[] wave = null;
	
	public int pos = 0; 
	public boolean isFirst = true;
	private boolean isLeft = true;
	
	public GenerateWavSession( GenerateDataSession session, int type, int mode, int cmd )
	{
		this.wave = doData( session.sdata, type, mode, cmd );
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
		
		// Every header opens with eight 15s. Type 1 adds 133 and type 3 adds 44 and then RGB data,
		// each followed by cmd only when cmd is 0 or more, and any other type adds MP3_DOWNLOAD
		// and mode.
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
			int[] header2 = new int[header.length+rgbData.length];
			
			int j = 0;
			// Copies the header and then rgbData into header2, resetting j at the boundary so both
			// arrays are read from their start.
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
		
		int[] footerjunk = new int[16];
		for( int i=0; i < 16; i++ )
		{
			if( i==8 )
				footerjunk[i] = 255;
			else
				footerjunk[i] = 0;
		}
		
		// Counts the payload plus the 16 marker bytes, so 1000 data values give 1016, split into
		// hi 3 and lo 248.
		int length = data.length + footerjunk.length; 
		int[] hibyte = { length / 256 };
		int[] lobyte = { length % 256 };
		
		// The checksum is taken modulo 256 over the payload, the marker and both length bytes but
		// not the header, and the marker alone adds 255.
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
		// Leaves room for the pause plus 520 samples per packet byte and one extra leading byte,
		// and po ends exactly at this size.
		wave = new double[ PAUSE + ( p.length + 1 ) * BIT_LENGTH * FOR_MAX ];
		
		double amp = WAVE_MAX;
		for( i=0; i < PAUSE; i++ )
			wave[po++] = amp;
		
		
		int bit; // = 0
		// Adds one all-zero leading byte, then gives each byte a fixed 0 slot, a fixed 1 slot and
		// eight data bits, most significant first.
		for( i=-1; i < p.length; i++ )
		{
			int m = 128;
			data = 0;
			
			if( i>=0 )
				data = p[(i)];
			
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
				
				// z and cnt restart for every slot, so each bit starts at the same phase.
				int cnt = 0;
				int z = 0;
				
				double offs1 = 4; 
				double offs2 = 2;
				z++;
				
				int nrm;
				for( j=0; j < BIT_LENGTH; j++ )
				{
					if( j%offs1 == 0 )
						z++;
					
					if( j%offs2 == 0 )
						cnt++;
					
					if( bit == 1 )
					{
						nrm = j%(int)offs1;
						// z reaches 2 at j=0, and the sign flips every 4 samples, giving amp,
						// 0.71·amp, about 0, -0.71·amp, -amp and so on, one cosine period every 8
						// samples.
						if( (z)%2 == 0 )
							wave[po++] = amp * Math.sin( nrm*Math.PI/offs1 + Math.PI/2.0 );
						else
							wave[po++] = amp * Math.sin( nrm*Math.PI/offs1 + Math.PI*3.0/2.0 );
					}
					else
					{
						nrm = j%(int)offs2;
						
						// cnt is 1 at j=0, so a 0-bit runs -amp, about 0, +amp, about 0, a
						// 4-sample period.
						if( cnt%2 == 0 )
							wave[po++] = amp * Math.sin( nrm*Math.PI/offs2 + Math.PI/2.0 );
						else
							wave[po++] = amp * Math.sin( nrm*Math.PI/offs2 + Math.PI*3.0/2.0 );
					}
				}
			} // for fortimes
		}
		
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
	 * Four calls per sample: the left low byte, the left high byte and two zero bytes, and pos
	 * advances only on the fourth.
	 */
	@Override
	public int read() throws IOException
	{
		if( pos < wave.length )
		{
			if( isFirst )
			{
				isFirst = false;
				
				if( isLeft )
					return ((int)( wave[pos] * 32768)) & 0xff;
				else
					return 0; 			
			}
			else
			{
				isFirst = true;
				
				if( isLeft )
				{
					isLeft = false; 
					return ((int)( wave[pos] * 32768)) >> 8 & 0xff;	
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
			return -1;
	}
	
	@Override
	public long getLength() { return 2 * wave.length; }
	
	@Override
	public void init()
	{}
	
}
