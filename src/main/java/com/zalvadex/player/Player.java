/*
 * Coordinates up to two sub-players, a SoundPlayer for audio and a PcmmPlayer for the light
 * channel, behind one numeric state held in Status. pStart moves the state from 0, 4 or 5 to 2,
 * creating, preparing and starting each enabled sub-player, and only the start from 0 also
 * launches this thread. run polls every 10 ms while the state is not 0, pumps the enabled
 * sub-players through runOnce while they report an active status, and copies a sub-player status
 * into the shared state on the Swing event thread when they differ. pStop and pPause go to
 * whichever sub-players exist, and the time and length queries prefer the sound player.
 */
package com.zalvadex.player;

import com.zalvadex.avsstudio.controler.SoundPlayer;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlashTab;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.player.flex.PcmmPlayer;
import com.zalvadex.sound.stream.GenerateBuffer4Pcmm;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class Player extends Thread implements IPlayer {

	/**
	 * Sound is on by default; the light channel stays off until setPCMM enables it.
	 */
	private boolean isSound = true;
	private boolean isPCMM = false;
	SoundPlayer soundPlayer = null;
	PcmmPlayer pcmmPlayer = null;
	Status state = new Status();
	private InputStream is;
	private double lengthInSec;
	/**
	 * Kept as fields so the Swing runnables in run can read the values polled on the current pass.
	 */
	private int soundStatus;
	private int pcmmStatus;

	public Player(IListenerOfPlayer statusListener) {
		state.setStatusListener(statusListener);
		Log.logger.log(Level.INFO, "Player::Player");
	}

	public int getPlayerState() {
		return state.getState();
	}

	/**
	 * Reports 0 while no sound player has been created.
	 */
	public int getSoundState() {
		if (soundPlayer == null) {
			return 0;
		}
		return soundPlayer.getStatus();
	}

	public int getPCMMState() {
		if (pcmmPlayer == null) {
			return 0;
		}
		return pcmmPlayer.getStatus();
	}

	public boolean isSound() {
		return isSound;
	}

	public boolean isPCMM() {
		return isPCMM;
	}

	public void setSound(boolean isSound) {
		// Turning sound off is always accepted; only turning it on is checked below.
		Log.logger.log(Level.INFO, "3");
		if (this.isSound == isSound) {
			return;
		}
		// without a sound player, sound starts with the next start from OFF or STOP
		if (isSound && (soundPlayer != null ? soundPlayer.getStatus() != 0 : state.getState() != 0 && state.getState() != 5)) {
			Log.logger.log(Level.WARNING, "WRONG STATUS FOR ACTIVATE SOUND (is not power off)");
			return;
		}
		this.isSound = isSound;
	}

	public void setPCMM(boolean isPCMM) {
		this.isPCMM = isPCMM;
	}

	@Override
	public void run() {
		Log.logger.log(Level.INFO, "Player - start thread, status = " + state);
		// The loop ends only when the state returns to 0; pStart sets 2 before start(), so the
		// first check passes.
		while (state.getState() != 0) {
			try {
				sleep(10);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Reset on each pass so that an absent sub-player reads as status 0.
			soundStatus = 0;
			if (soundPlayer != null) {
				soundStatus = soundPlayer.getStatus();
			}
			pcmmStatus = 0;
			if (pcmmPlayer != null) {
				pcmmStatus = pcmmPlayer.getStatus();
			}
			int endStatus = 0;
			// In statuses 1, 2, 3, 6 and 7 the light channel advances one step, and the
			// GenerateBuffer4Pcmm singleton is topped up by 1024 whenever fewer than 100 are
			// available.
			if (isPCMM) {
				switch (pcmmStatus) {
				case 1:
				case 2:
				case 3:
				case 6:
				case 7: {
					pcmmPlayer.runOnce();
					GenerateBuffer4Pcmm pcmmBuffer4Runnable = GenerateBuffer4Pcmm.getInstance();
					if (pcmmBuffer4Runnable != null) {
						int bufferSize = pcmmBuffer4Runnable.getBufferAvailable();
						if (bufferSize < 100) {
							pcmmBuffer4Runnable.runOnce(1024);

						}
					}
					break;
				}
				case 0: {
					break;
				}
				}
			}
			if (soundPlayer != null) {
				// Sound status 5 stops the light player unless it is already at 5, then sets state
				// 5; invokeAndWait blocks this thread until the event thread has applied it.
				if (soundStatus == 5) {
					if (pcmmPlayer != null && pcmmStatus != 5) {
						pcmmPlayer.pStop();
					}
					if (state.getState() != 5) {
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									state.setState(5);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}
			}
			boolean isRun = false;
			// Pumps sound once if the buffer status is above 10, then repeatedly while it stays
			// above 60; e.g. a status of 70 is run down to 60 or less.
			if (isSound) {
				switch (soundStatus) {
				case 1:
				case 2:
				case 3:
				case 6:
				case 7: {
					isRun = false;
					// soundPlayer is non-null here, because soundStatus is non-zero only when it
					// exists.
					int bufferSize0 = soundPlayer.getBufferStatus();
					if (bufferSize0 > 10) {
						isRun = true;
						soundPlayer.runOnce();
					}
					while (true) {
						int bufferSize = soundPlayer.getBufferStatus();
						if (bufferSize <= 60) {
							break;
						}
						isRun = true;
						soundPlayer.runOnce();
					}
					// In status 3 the sound player advances at least once per pass, even when the
					// buffer status asked for no call.
					if (soundStatus == 3) {
						if (!isRun) {
							soundPlayer.runOnce();
						} else {
							isRun = false;
						}
					}
					break;
				}
				case 0: {
					break;
				}
				}
			}
			if (soundPlayer != null && soundStatus == 0) {
			}
			// react only when a running sub-player reports a state different from the player state
			if (!(pcmmStatus != 0 && pcmmStatus == state.getState() || soundStatus != 0
					&& soundStatus == state.getState()
					|| soundStatus == 0 && pcmmStatus == 0)) {
				// Example: light status 7 with sound status 0 stops the light player before the
				// state is copied.
				if ((pcmmStatus == 0 || pcmmStatus == 7)
						&& (soundStatus == 0 || soundStatus == 7)) {
					Log.logger.log(Level.INFO, "Silent - secondStop");
					if (pcmmStatus != 0) {
						pcmmPlayer.pStop();
					}
					if (soundStatus != 0) {
						soundPlayer.pStop();
					}
				}
				// When both sub-players are active the sound status wins; the light status is used
				// only when sound reports 0.
				if (soundStatus != 0) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								state.setState(soundStatus);
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} else {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								state.setState(pcmmStatus);
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}

				Log.logger.log(Level.INFO, "status = " + state);
				if (soundStatus != 0 && pcmmStatus != 0 && soundStatus != pcmmStatus) {
					Log.logger.log(Level.INFO, "porusena integrita pri zmene stavu - soundStatus = " + soundStatus
							+ ", pcmmStatus = " + pcmmStatus);
				}
			}

		}
		Log.logger.log(Level.INFO, "Player - start thread, status = " + state);
	}

	public static void main(String[] args) {

	}

	/*
	 * transfer methods
	 */

	private void setBuffer() {
		// Sets buffer mode false when PlayControl.isLight is set and a flex device exists, true
		// otherwise; nothing happens when the singleton is absent.
		GenerateBuffer4Pcmm buffer4Runnable = GenerateBuffer4Pcmm.getInstance();
		if (buffer4Runnable != null) {
			if (PlayControl.isLight && FlexManager.getFlex() != null) { // flexConnected
				Log.logger.log(Level.INFO, "GenerateBuffer4Pcmm like inputStream detected - ligthGlassesConnected");
				buffer4Runnable.setBuffer(false);
			} else {
				Log.logger.log(Level.INFO, "GenerateBuffer4Pcmm like inputStream detected - ligthGlassesDisconnected");
				buffer4Runnable.setBuffer(true);
			}
		}
	}

	@Override
	public void pStart() {
		Log.logger.log(Level.INFO, "pStart status=" + state);
		// Any state other than 0, 4 or 5 is ignored.
		switch (state.getState()) {
		case 0: {
			long startMillis = System.currentTimeMillis();
			state.setState(2);

			// Opens the shared audio line if no earlier call has done so.
			if (PlaySound.getSourceLine() == null) {
				PlaySound.getLine();
			}
			setBuffer();
			// audio section
			if (isPCMM) {
				if (pcmmPlayer != null) {
					if (pcmmPlayer.getStatus() != 0) {
						Log.logger.log(Level.INFO, "Integrity error: pcmmThread.state = " + pcmmPlayer.getStatus());
					}
				} else {
					pcmmPlayer = new PcmmPlayer();
				}
			}
			if (isSound) {
				if (soundPlayer != null) {
					if (soundPlayer.getStatus() != 0) {
						Log.logger.log(Level.INFO, "Integrity error: soundThread.state = " + soundPlayer.getStatus());
					}
				} else {
					soundPlayer = new SoundPlayer();
				}
				// Every enabled sub-player is prepared before either is started.
				soundPlayer.setSource(is, lengthInSec);
				soundPlayer.pPrepare();
			}
			if (isPCMM) {
				pcmmPlayer.pPrepare();
			}

			if (isSound) {
				soundPlayer.pStart();
			}
			if (isPCMM) {
				pcmmPlayer.pStart();
			}
			// Launches the polling thread; this happens only on the start from state 0.
			start();
			Log.logger.log(Level.INFO, "start from POWER_OFF to " + state);

			break;
		}
		// Resuming from pause starts the existing sub-players again without a new source or
		// prepare, so they must already exist for each enabled channel.
		case 4: {
			if (isSound && soundPlayer.getStatus() != 4) {
				Log.logger.log(Level.INFO, "Integrity error: soundThread.state = " + soundPlayer.getStatus());
			}
			if (isPCMM && pcmmPlayer.getStatus() != 4) {
				Log.logger.log(Level.INFO, "Integrity error: pcmmThread.state = " + pcmmPlayer.getStatus());
			}
			if (isSound) {
				soundPlayer.pStart();
			}
			if (isPCMM) {
				pcmmPlayer.pStart();
			}
			state.setState(2);
			Log.logger.log(Level.INFO, "start from PAUSE to " + state);
			break;
		}
		// The polling thread is still running here because state 5 is not 0, so only the
		// sub-players are rebuilt, given the source again and restarted.
		case 5: {
			if (isPCMM) {
				if (pcmmPlayer != null) {
					if (pcmmPlayer.getStatus() != 5) {
						Log.logger.log(Level.INFO, "Integrity error: pcmmThread.state = " + pcmmPlayer.getStatus());
					}
				} else {
					pcmmPlayer = new PcmmPlayer();
					Log.logger.log(Level.INFO, "new PcmmPlayer");
				}
			}
			if (isSound) {
				if (soundPlayer != null) {
					if (soundPlayer.getStatus() != 5) {
						Log.logger.log(Level.INFO, "Integrity error: soundThread.state = " + soundPlayer.getStatus());
					}
				} else {
					soundPlayer = new SoundPlayer();
				}
				soundPlayer.setSource(is, lengthInSec);
				soundPlayer.pPrepare();
			}
			if (isPCMM) {
				pcmmPlayer.pPrepare();
			}

			if (isSound) {
				soundPlayer.pStart();
			}
			if (isPCMM) {
				pcmmPlayer.pStart();
			}
			state.setState(2);
			Log.logger.log(Level.INFO, "start from STOP to " + state);
			break;
		}
		}

	}

	@Override
	public void pStop() {
		// The shared state is not changed here; run picks up the sub-players' new statuses on its
		// next pass.
		if (pcmmPlayer != null) {
			pcmmPlayer.pStop();
		}
		if (soundPlayer != null) {
			soundPlayer.pStop();
		}
	}

	@Override
	public void pPause() {
		if (pcmmPlayer != null) {
			pcmmPlayer.pPause();
		}
		if (soundPlayer != null) {
			soundPlayer.pPause();
		}
	}

	@Override
	public void pClose() {
		// Only the light player is closed.
		if (pcmmPlayer != null) {
			pcmmPlayer.pClose();
		}
	}

	@Override
	public void setProperty(String key, String value) {
		// Only the "pwm" key is forwarded, and only once a light player exists.
		if (key.equals("pwm") && pcmmPlayer != null) {
			pcmmPlayer.setProperty(key, value);
		}
	}

	@Override
	public String getProperty(String key) {
		return null;
	}

	/**
	 * Takes effect at the next start from state 0 or 5; resuming from pause keeps the earlier
	 * source.
	 */
	public void setInputStream(InputStream is, double lengthInSecond) {
		this.is = is;
		this.lengthInSec = lengthInSecond;
	}

	public void setFlashTab(FlashTab flashTab) {
	}

	@Override
	public int getStatus() {
		return state.getState();
	}

	@Override
	public void pPrepare() {

	}

	@Override
	public void runOnce() {

	}

	@Override
	public int getBufferStatus() {
		return 0;
	}

	@Override
	public double getCurrentTimeSec() {
		if (state.equals(5) || state.equals(0)) {
			return (0.0D);
		}
		// The sound player's time is preferred; the light player is consulted only when no sound
		// player exists.
		if (soundPlayer != null) {
			return soundPlayer.getCurrentTimeSec();
		}
		if (pcmmPlayer != null) {
			return pcmmPlayer.getCurrentTimeSec();
			
		}
		return 0;
	}

	@Override
	public double getLengthSec() {
		// Same preference as for the current time: the sound player's length first, then the light
		// player's, else 0.
		if (soundPlayer != null) {
			return soundPlayer.getLengthSec();
		}
		if (pcmmPlayer != null) {
			return pcmmPlayer.getLengthSec();
		}
		return 0;
	}

}
