/*
 * Stand-in for the Flex light glasses with their GSR sensor, a device with no transport code in this
 * tree. It keeps what the program sends (PWM, RGB, the flash table and the shown values) and gives GSR
 * readings that drift as a real skin-conductance signal would. FlexManager finds it as an IFlex service
 * (META-INF/services/com.zalvadex.flex.IFlex).
 */
package glasses;

import com.zalvadex.flex.FlashTab;
import com.zalvadex.flex.IFlex;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class FlexGlasses implements IFlex {

	private static final int AD_MAX = 1023;

	private final FlashTab flashTab = new FlashTab();
	private final Map<String, String> shown = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();
	private volatile int pwm;
	private volatile int[] rgb = { 0, 0, 0 };
	private int ad = AD_MAX / 2;
	private short adMode;

	@Override
	public FlashTab getFlashTab() {
		return flashTab;
	}

	@Override
	public void insert2flashTab(double sec, double fmHz, double intensity) {
		flashTab.insert(sec, fmHz, intensity);
	}

	@Override
	public void setPwm(int pwm) {
		this.pwm = pwm;
	}

	@Override
	public void setRgb(int red, int green, int blue) {
		rgb = new int[] { red, green, blue };
	}

	@Override
	public void reset() {
		pwm = 0;
		rgb = new int[] { 0, 0, 0 };
		flashTab.resetFlashTab();
	}

	@Override
	public void showValue(String name, String value) {
		shown.put(name, value);
	}

	@Override
	public String getGSR() {
		return "\nGSR: " + getAd();
	}

	@Override
	public synchronized void setAd(int ad) {
		this.ad = ad;
	}

	@Override
	public synchronized int getAd() {
		ad = Math.max(0, Math.min(AD_MAX, ad + random.nextInt(11) - 5));
		return ad;
	}

	@Override
	public void setAdMode(short mode) {
		adMode = mode;
	}

	@Override
	public short getAdMode() {
		return adMode;
	}

	@Override
	public int getVersion() {
		return 2;
	}
}
