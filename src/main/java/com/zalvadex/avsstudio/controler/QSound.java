/*
 * Packs the sound part of a stimulus into one int and unpacks it: music from bit 21, sound type in
 * bits 17-20, stimulation type 15-16, modulation type 13-14, depth index 9-12, sync flag 8, tone
 * multiplier 4-7 and tone 0-3. setCode(int) splits a code into fields, while getCode and the
 * seven-argument setCode shift the fields back and add them. sinm and sq compute the
 * amplitude-modulation envelope from the depth index, and sint gives the carrier. getText builds a
 * readable label from the static name tables, which depend on Config and are filled at class load.
 */
package com.zalvadex.avsstudio.controler;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.swing.ListFilesModel;
import com.zalvadex.common.tools.Log;

import java.util.logging.Level;

/**
 * Modul obsahuje trieda QSound - zakodovany obsah zvukovej cast stimulu
 * 
 */

public class QSound {

	/**
	 * tonova datova struktura
	 */
	public static double[] toneTab1;
	/**
	 * nazvy tonov
	 */
	public static final String[] toneName = { "c", "cis", "d", "dis", "e", "f", "fis", "g", "gis", "a", "ais", "h" };
	/**
	 * pocet oktav
	 */
	public static final int N_OCTAVE = 5;
	/**
	 * oktavy
	 */
	public static final String[] octave = { "1", "2", "3", "4", "5" };
	/**
	 * maximalny nasobok tonu
	 */
	public static final int MAX_TONE_MUL = 5;

	/**
	 * stimul tonu
	 */
	public static final int SOUND_TONE = 1;
	/**
	 * typ zvuku hudba
	 */
	public static final int SOUND_MUSIC = 2;
	/**
	 * stimul sum
	 */
	public static final int SOUND_NOISE = 3;
	/**
	 * zvukove ticho
	 */
	public static final int SOUND_SILENT = 0;
	/**
	 * typ typ modulacie, vsetky
	 */
	public static final int ALL = -1;
	/**
	 * kod stimulu modulacia
	 */
	public static final int STIM_MODULATION = 0;
	/**
	 * kod stimulu binaural
	 */
	public static final int STIM_BINAURAL = 1;
	/**
	 * kod stimulu nic
	 */
	public static final int STIM_NOTHING = 2;
	/**
	 * typ sumu
	 */
	public static final String[] typeNoiseStr = { "Noise" };

	/**
	 * typ zvuku - strings
	 */
	public static String[] typeSoundTab = { Config.getSrb().getString("Silent"), Config.getSrb().getString("Tone"),
			Config.getSrb().getString("music") };

	/**
	 * typ modulacii - strings
	 */
	public static String[] typeModulationTab = { "AM" };

	/**
	 * hudba - strings
	 */
	public static String[] listStimSounds = new ListFilesModel(Config.listStimSoundsFiles, false).getStringList();

	/**
	 * velkost moduluacie - cisla
	 */
	public static final double[] depthTab = { 0.0, 0.2, 0.4, 0.6, 0.8, 1.0 };

	/**
	 * velkost moduluacie - strings
	 */
	public static final String[] strDepthTab = { "0", "0.2", "0.4", "0.6", "0.8", "1" };

	/**
	 * typ stimulu - strings
	 */
	public static final String[] typeStimulationTab = { "Modulation", "Binaural", "Nothing" };

	static {
		// Fills 12 frequencies, one octave from c upward, in equal temperament relative to 440 Hz.
		// For i = 9 (a) this gives 440 * 2^(-24/12) = 110 Hz, and for i = 0 (c) about 65.41 Hz.
		if (toneTab1 == null) {
			toneTab1 = new double[12];
			for (int i = 0; i < toneTab1.length; i++) {
				toneTab1[i] = 440.0D * Math.pow(2.0D, -(33 - i) / 12.0D);
			}
		}
	};

	/**
	 * nastavenie nazvov typov zvuku
	 */
	public static void setTypeSoundTab(String... names) {
		// Copies the names into a new array that replaces the table getText indexes by sound type,
		// e.g. SOUND_NOISE (3) needs at least four names.
		typeSoundTab = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			typeSoundTab[i] = names[i];
		}
	}

	public QSound(int code) {

		setCode(code);

	}

	/**
	 * typeStimulation and code are left at 0 here; code is only filled in by getCode or setCode.
	 */
	public QSound(int toneMul, int tone, int typeSound, int typeModulation, int depth, int isSync, int music) {
		this.toneMul = toneMul;
		this.tone = tone;
		this.typeSound = typeSound;
		this.typeModulation = typeModulation;
		this.depth = depth;
		this.isSync = isSync;
		this.music = music;
	}

	/**
	 * nastaveni pridavnych prvku modifikujucich obsah stimulu
	 * 
	 * @param typeSound
	 * @param typeStimulation
	 * @param typeModulation
	 * @param depth
	 * @param isSync
	 * @param toneMul
	 * @param tone
	 */
	public void setCode(int typeSound, int typeStimulation, int typeModulation, int depth, int isSync, int toneMul,
			int tone) {
		// The packing uses + rather than |, so each value must fit its bit width or it carries
		// into the neighbouring field. music is taken from the current object, not from a
		// parameter. Example: sound 1, stimulation 0, modulation 0, depth 2, sync 1, toneMul 3,
		// tone 9 gives 131072 + 1024 + 256 + 48 + 9 = 132409.
		code = (this.music << 21) + (typeSound << 17) + (typeStimulation << 15) + (typeModulation << 13)
				+ (depth << 9) + (isSync << 8) + (toneMul << 4) + tone;
		setCode(code);
	}

	/**
	 * nastaveni kodu stimulu
	 */
	public void setCode(int code) {
		// Each field is shifted down and masked to its width, e.g. 132409 >> 9 = 258, and 258 & 15
		// gives depth index 2.
		this.music = (code >> 21) & 255;
		this.typeSound = (code >> 17) & 15;
		this.typeStimulation = (code >> 15) & 3;
		this.typeModulation = (code >> 13) & 3;
		this.depth = (code >> 9) & 15;
		this.isSync = (code >> 8) & 1;
		this.toneMul = (code >> 4) & 15;
		this.tone = code & 15;
		this.code = code;
	}

	/**
	 * velkost amplitudovej modulacie
	 * 
	 * @param x
	 *            cas
	 * @return
	 */
	public double sinm(double x) {
		double y = 0.0D;
		if (x < 0.0D) {
			Log.logger.log(Level.INFO, "Zapornej cas:" + x);
		}
		// depth indexes depthTab, so it must be 0 to 5. With index 2 (0.4) the envelope ranges
		// from 1 - 0.4 = 0.6 when sin is 1 to 1.0 when sin is -1.
		y = 1.0D - (depthTab[this.depth] * ((Math.sin(x) / 2.0D) + 0.5D));
		return y;
	}

	/**
	 * modulacia obdlznikom
	 * 
	 * @param x
	 * @return
	 */
	public double sq(double x) {
		double y = 0.0D;
		if (x < 0.0D) {
			Log.logger.log(Level.INFO, "Zapornej cas:" + x);
		}
		// Square envelope: 1.0 while sin(x) is negative, 1 - depthTab[depth] otherwise.
		y = 1.0D - (depthTab[this.depth] * (Math.sin(x) < 0.0D ? 0 : 1));
		return y;
	}

	/**
	 * harmonicky zvuk
	 * 
	 * @param x
	 * @return
	 */
	public double sint(double x) {
		double y = 0.0D;

		y = Math.sin(x);
		return y;
	}

	public static void main(String[] args) {
		QSound q = new QSound(1);
		Log.logger.log(Level.INFO, "text " + q.getText());

	}

	/**
	 * vrati kod stimu
	 * 
	 * @return
	 */
	public int getCode() {
		// Recomputes the code from the current fields, so setter changes are reflected, and stores
		// it back.
		int c = (this.music << 21) + (typeSound << 17) + (typeStimulation << 15) + (typeModulation << 13)
				+ (depth << 9) + (isSync << 8) + (toneMul << 4) + tone;
		this.code = c;
		return c;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getIsSync() {
		return isSync;
	}

	public void setIsSync(int isSync) {
		this.isSync = isSync;
	}

	public int getTone() {
		return tone;
	}

	public void setTone(int tone) {
		this.tone = tone;
	}

	public int getToneMul() {
		return toneMul;
	}

	public void setToneMul(int toneMul) {
		this.toneMul = toneMul;
	}

	public int getTypeModulation() {
		return typeModulation;
	}

	public void setTypeModulation(int typeModulation) {
		this.typeModulation = typeModulation;
	}

	public int getTypeSound() {
		return typeSound;
	}

	public void setTypeSound(int typeSound) {
		this.typeSound = typeSound;
	}

	private int code = 0;

	private int toneMul = 0;

	private int tone = 0;

	private int typeSound = 0;

	private int typeModulation = 0;

	private int typeStimulation = 0;

	private int depth = 0;

	private int isSync = 0;

	private int typeNoise = 0;

	private int music = 0;

	/**
	 * 
	 * @param code
	 * @return
	 */
	public static String getText(int code) {
		// 21+ hudba 17-19 typ zvuku 15-16 typ stimulu 13-14 typ modulacie
		// 9-12 hlbka modulacie 8 synchronizace 4-7 toneMul 0-3 tone
		Log.logger.log(Level.INFO, "3");
		int music = (code >> 21) & 255;
		int vyn = (code >> 20) & 7;
		int typeSound = (code >> 17) & 7;
		int typeStimulation = (code >> 15) & 3;
		int typeModulation = (code >> 13) & 3;
		int depth = (code >> 9) & 15;
		int isSync = (code >> 8) & 1;
		int toneMul = (code >> 4) & 15;
		int tone = code & 15;
		// hudba
		listStimSounds = new ListFilesModel(Config.listStimSoundsFiles, false).getStringList();
		Log.logger.log(Level.INFO, "list:" + Config.listStimSoundsFiles);
		// For 132409 this yields the localized tone name, "a3", "Modulation", "AM" and "0.4",
		// joined by ", ".
		String text = typeSoundTab[typeSound];
		if (typeSound == SOUND_NOISE || typeSound == SOUND_TONE) {
			if (typeSound == SOUND_TONE)
				text += ", " + toneName[tone] + toneMul;
			text += ", " + QSound.typeStimulationTab[typeStimulation];
			if (typeStimulation == QSound.STIM_MODULATION) {
				text += ", " + QSound.typeModulationTab[typeModulation];
				text += ", " + strDepthTab[depth];
			}
		} else if (typeSound == SOUND_MUSIC && listStimSounds.length > music) {
			text += ", " + listStimSounds[music];
		}

		return text;
	}

	public String getText() {
		// Unlike the static version, this lists the modulation type before the tone and omits the
		// stimulation type and depth.
		String text = typeSoundTab[typeSound];
		if (typeSound == SOUND_TONE || typeSound == SOUND_NOISE) {
			text += ", " + typeModulationTab[typeModulation];
			if (typeSound == SOUND_TONE)
				text += ", " + toneName[tone] + toneMul;
		}
		return text;
	}

	public int getTypeNoise() {
		return typeNoise;
	}

	public void setTypeNoise(int typeNoise) {
		this.typeNoise = typeNoise;
	}

	public int getTypeStimulation() {
		return typeStimulation;
	}

	public void setTypeStimulation(int typeStimulation) {
		this.typeStimulation = typeStimulation;
	}

	public int getMusic() {
		return music;
	}

	public void setMusic(int music) {
		this.music = music;
	}

}
