/*
 * Extends the session stream so that, once the session data is exhausted, it keeps returning zero
 * bytes until a silence counter runs out, and only then reports end of stream.
 */
package com.zalvadex.sound.stream;

import java.io.IOException;

/**
 * Datovy paket session (jako GenerateWavSession) a po nem silentLength vzorku ticha
 * (jako GenerateTest123Session).
 */
public class GenerateSyncSession extends GenerateWavSession {

	private final long silentLength;
	private long silentBytes = 0;

	public GenerateSyncSession(GenerateDataSession session, int type, int mode, int cmd, long silentLength) {
		super(session, type, mode, cmd);
		this.silentLength = silentLength;
	}

	@Override
	public int read() throws IOException {
		// The zeros start only after super.read returns a negative value.
		int b = super.read();
		if (b >= 0) {
			return b;
		}
		// The counter is never reset, so the silence is produced at most once for each object.
		if (silentBytes < 4 * silentLength) {
			silentBytes++;
			return 0;
		}
		return -1;
	}

	@Override
	public long getLength() {
		return super.getLength() + 2 * silentLength;
	}
}
