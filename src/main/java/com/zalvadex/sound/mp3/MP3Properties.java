/*
 * Reads an MP3 file's length through AudioSystem. It rejects the file with NoMP3FrameException
 * when no installed reader accepts it, when the format type is not "MP3", or when the file has no
 * Long "duration" property. Read errors pass through as IOException.
 */
package com.zalvadex.sound.mp3;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Vlastnosti MP3 souboru: delka v sekundach (cte ji MP3 SPI z ramcu souboru).
 */
public class MP3Properties {

	private final long length;

	public MP3Properties(File file) throws IOException, NoMP3FrameException {
		AudioFileFormat format;
		try {
			format = AudioSystem.getAudioFileFormat(file);
		} catch (UnsupportedAudioFileException e) {
			throw new NoMP3FrameException(file + ": " + e.getMessage());
		}
		Map<String, Object> properties = format.properties();
		Object duration = properties.get("duration");
		if (!(duration instanceof Long) || !format.getType().toString().equals("MP3")) {
			throw new NoMP3FrameException(file + ": no MP3 frame");
		}
		// The duration is in microseconds, and integer division cuts it to whole seconds, so
		// 185,400,000 gives 185.
		length = (Long) duration / 1000000;
	}

	/** Delka v sekundach. */
	public long getLength() {
		return length;
	}
}
