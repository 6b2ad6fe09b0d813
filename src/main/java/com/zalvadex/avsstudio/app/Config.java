/*
 * Holds process-wide settings in static fields and in a Properties map loaded from
 * config.properties in a per-user home directory. setHomePath must run first: it picks the home
 * directory and seeds it if needed, loads the properties, and sets the locale and resource bundle.
 * The path getters then derive the data, sound, original, generated and icon folders from the
 * "avsdata" property or the home path. Changes to the saved state refresh the window title through
 * a registered IChangeTitle callback; nothing in this class writes the properties back to disk.
 */
package com.zalvadex.avsstudio.app;

import com.zalvadex.avsstudio.model.SoftResourceBundle;
import com.zalvadex.avsstudio.view.interf.IChangeTitle;
import com.zalvadex.common.FileUtils;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.channel.ChannelManager;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class Config {
	
    public static final String CONFIG_NAME = "config.properties";
    public static String version = "1.27";
    public static final String RESOURCE_NAME = "com.zalvadex.menu";
    public static final boolean IS_CALIBRATE = false;
    public static final int SOUND_BUFFER = 4096;
    /**
     * Index 0 is "cs" and index 1 is "en", matching the localeIndex values set by setHomePath and
     * passed to changeLocale.
     */
    private static final String[] LOCALES= new String[] { "cs", "en" };
    public static final boolean isV2 = true;
    public static boolean isV3 = true;
    /**
     * Set by the first call to testIsRunning; as a static flag it guards only within one JVM.
     */
    public static boolean isRunning = false;
    
    
    
	/**
	 * Shown in the window title by getTitle.
	 */
	private static String fileName	= "AVSFile";
    private static File file		= null;
    public static Properties config;
    private static SoftResourceBundle srb;
    /**
     * Starts false, so getTitle prefixes "* " until setSaved(true) is called.
     */
    private static boolean isSaved		= false;
    public static boolean isMaxLogging	= true;
    private static IChangeTitle changeTitle = null;
    
    public static boolean isOnlySound = false;
    public static boolean isAVS = false;
    public static boolean isLight = false;  
    public static String locale = "cs";
    public static List<File> listMP3Files = new ArrayList<File>();
    public static List<File> listStimSoundsFiles =  new ArrayList<File>();
    public static boolean isUpdate = false;
    public static String updatePath= "";
    public static boolean isRepeatMP3Files = true;
    public static String currentPathAVS = "";
    public static String currentPathMP3 = "";
    /**
     * Null until getTypeOfGlasses first reads the "glassesType" property; the value is cached from
     * then on.
     */
    private static GlassesType typeOfGlasses = null;
    
    public static boolean isSim = false;
    public static boolean isDebug = false;    
    public static String login = null;
    
    private static Frame actualFrame = null;
    public static Component parentFrame = null;
    
    
    public static ChannelManager chm = null;
    
    /**
     * getAvsPath recomputes this on every call, while the four paths below it are derived once and
     * then cached.
     */
    private static String avsPath = null;
    private static String bgSoundPath = null;
    private static String originalPath = null;
    private static String generatedPath = null;
    private static String iconsPath = null;
    private static int localeIndex;
    private static boolean isAlwaysTop = true;
    public static boolean isSwitchedChannels = true;
    
    public static int flexVersion =2;
    public static String appName = null;

    /**
     * Null until setHomePath runs; getHomePath and getAvsPath end the process while it is still
     * null.
     */
    private static String appDirName = null;

    public Config(){
    	
    }

    
	public static String getAppName() {
		return appName;
	}

	public static String getFileName(){
		return Config.fileName;
	}

	public static File getFile() {
		return file;
	}

	public static Properties getConfig() {
		return config;
	}

	/**
	 * Creates a default bundle on demand when none has been loaded, for example when setHomePath
	 * failed before reaching the bundle step.
	 */
	public static SoftResourceBundle getSrb() {
		if (srb == null) {
			Log.logger.log(Level.INFO, "blbost");
			srb = new SoftResourceBundle();
		}
		return Config.srb;
	}

	public static boolean isSaved() {
		return Config.isSaved;
	}
	
	public static void setSaved(boolean isSaved){
		// Returns early when the value is unchanged, so the title callback fires only on a real
		// change.
		if (isSaved== Config.isSaved){
			return;
		}else{
			Config.isSaved = isSaved;
			if (Config.changeTitle != null){
				changeTitle.changeTitle();
			}
		}
	}

	//setters
	public static void setFileName(String fileName) {
		Config.fileName = fileName;
	}

	public static void setFile(File file) {
		Config.file = file;
	}

	public static void setConfig(Properties config) {
		Config.config = config;
	}
	
	public static void setSrb(SoftResourceBundle srb) {
		Config.srb = srb;
	}
	
	/**
	 * Example: an unsaved document named "AVSFile" gives "* AVSFile"; once saved it gives
	 * "AVSFile".
	 */
	public static String getTitle(){
		String s;
		if(isSaved){
			s=fileName;
		}else{
			s="* " + fileName;
		}
		return s;
	}
	
	public static void setChangeTitle(IChangeTitle changeTitle){
		Config.changeTitle = changeTitle;
	}

	/**
	 * The first call records the start and returns false; every later call in the same JVM shows a
	 * message and returns true.
	 */
	public static boolean testIsRunning() {
		if(isRunning == true){
			JOptionPane.showMessageDialog(null,"JAVSEditor je jiz spusten!");
			return true;
		}
		isRunning=true;
		return false;
	}
	
	public String toString(){
		// Needs config to be set, because it calls config.toString().
		return "Version=" +version + "\n" +"config.properties:\n" + config.toString();
	}


	/**
	 * Returns a forward slash when the config has an "isLinux" key, whatever its value, or when
	 * debug is on; otherwise a backslash. config must be non-null, so call this after setHomePath.
	 */
	public static String getBackslash() {
        if (config.containsKey("isLinux") || Config.isDebug) {
            return "/";
        } else {
            return "\\";
        }
    }

    public static Frame getActualFrame() {
        return actualFrame;
    }

    public static void setActualFrame(Frame actualFrame) {
        Config.actualFrame = actualFrame;
    }

    //kopiruj soubory z dir @sourcePath do @dest
    private static void createHomeDirectory(File dest, String sourcePath) {
        Log.logger.log(Level.INFO, "");
        // mkdirs also creates missing parents. If it fails, the process exits, because there is no
        // home directory to hold the config.
        if (dest.mkdirs()) {
            Log.logger.log(Level.INFO, "mkdir done");
            File source = new File(sourcePath);
            copyDir(source, dest);
        } else {
            Log.logger.log(Level.WARNING, "cannot create app directory");
            System.exit(0);
        }
    }

    /**
     * Copies recursively, skipping any entry whose name contains ".jar", ".dll", ".so" or ".exe"
     * anywhere; for example, "lib.sources.txt" is skipped because it contains ".so". Copy failures
     * are logged and the loop goes on.
     */
    private static void copyDir(File source, File dest) {
        File[] sourceFiles = source.listFiles();
        for (int i = 0; i < sourceFiles.length; i++) {
            File actfile = sourceFiles[i];
            if (actfile.getName().contains(".jar") || actfile.getName().contains(".dll")
                    || actfile.getName().contains(".so") || actfile.getName().contains(".exe")) {
                continue;
            }
            String dest2 = dest.getAbsoluteFile() + "/" + actfile.getName();
            File newFile2 = new File(dest2);
            if (actfile.isFile()) {
                try {
                    FileUtils.copyFile(actfile, newFile2);
                } catch (IOException e) {
                    Log.logger.log(Level.WARNING, "can't create file" + e.getMessage());
                }
            } else if (actfile.isDirectory()) {
                // A subdirectory is copied into only when mkdir creates it; if mkdir fails, for
                // example because it already exists, its contents are not copied.
                if (!newFile2.mkdir()) {
                    Log.logger.log(Level.WARNING, "can't create file");
                } else {
                    copyDir(actfile, newFile2);
                }
            }
        }
    }

    /**
     * Chooses the home directory once per process: the working directory when its path contains
     * "workspace", otherwise APPDATA plus "/.<dirName>", otherwise user.home plus "/.<dirName>".
     * For example, dirName "avseditor" with APPDATA set gives "<APPDATA>/.avseditor". Later calls
     * keep that directory but reload the config.
     */
    public static String setHomePath(String dirName) {
        if (appDirName == null) {
            String osName = System.getProperty("os.name");
            String home1 = System.getenv("APPDATA");
            String home2 = System.getProperty("user.home");
            String sUser = System.getProperty("user.dir");
            if (sUser.contains("workspace")) {
                appDirName = sUser;
            } else {
                if (home1 != null) {
                    appDirName = home1 + "/." + dirName;
                } else {
                    if (home2 != null) {
                        appDirName = home2 + "/." + dirName;
                    } else {
                        if (sUser != null) {
                            appDirName = sUser;
                        }
                    }
                }
            }
            Log.logger.log(Level.INFO, "appDir = " + appDirName);
            File dir = new File(appDirName);
            if (!dir.exists()) {
                createHomeDirectory(dir, System.getProperty("user.dir"));
            }
        }

        config= new Properties();
        try{
        	Log.logger.log(Level.INFO, "readconfig");
        	File f = new File(".");
        	Log.logger.log(Level.INFO, "version="+ Config.version
        		+ "\nAbsolutePath path = " + f.getAbsolutePath());
        	Log.logger.log(Level.INFO, "user.dir:"+System.getProperty("user.dir"));
        	Log.logger.log(Level.INFO, "user.home:"+System.getProperty("user.home"));
        	Log.logger.log(Level.INFO, "java.arch:"+System.getProperty("sun.arch.data.model"));
        	
            // Any failure from here on, including a missing file, leaves config as an empty
            // Properties, with locale and localeIndex unchanged and the bundle not reloaded.
            config.load(new FileInputStream(appDirName + "/" + Config.CONFIG_NAME));
            locale = config.getProperty("locale");
            // A missing locale key falls back to "cs" and a blank value to "en". Any value other
            // than "cs" maps to index 1.
            if (locale == null) {
                locale ="cs";
            }
            if(locale.trim().length()==0)locale ="en";
            if (locale.equals("cs")) {
                localeIndex = 0;
            } else {
                localeIndex = 1;
            }
            Log.logger.log(Level.INFO, config.toString());
    		Locale.setDefault(new Locale(locale));
    		srb = new SoftResourceBundle(Config.RESOURCE_NAME);
    	}catch(Exception e){
    		Log.logger.log(Level.INFO, "new Config");
    		config = new Properties();
    		
    	}
        return appDirName;
    }

    /**
     * Returns the home directory with a trailing "/", or ends the process if setHomePath has not
     * run.
     */
    public static String getHomePath() {
        if (appDirName == null) {
            Log.logger.log(Level.WARNING, "appDirName == null");
            System.exit(0);
        }
        return appDirName + "/";
    }

    public static String getAvsPath() {
        if (appDirName == null) {
            Log.logger.log(Level.WARNING, "appDirName == null");
            System.exit(0);
        }
        // Re-read from the properties on every call, so setAvsPath takes effect through the
        // "avsdata" property. The default is "<home>/avsdata" plus the separator.
        avsPath = config.getProperty("avsdata", null);
        if (avsPath == null) {
            avsPath = getHomePath() + "avsdata" + getBackslash();
        }
        avsPath = insertBackslashToEnd(avsPath);
        return avsPath;
    }

    //name should contain backslash on end
    public static String insertBackslashToEnd(String name) {
        // Compares only the last character with getBackslash; an empty name throws
        // StringIndexOutOfBoundsException. Example: with a backslash separator, "C:\data" becomes
        // "C:\data\" and "C:\data\" stays as it is.
        if (name.charAt(name.length() - 1) != getBackslash().charAt(0)) {
            name = name + getBackslash();
        }
        return name;
    }

    public static void setAvsPath(String avsPath) {
        Config.avsPath = avsPath;
        config.setProperty("avsdata", Config.avsPath);
    }

    public static void setBgSoundPath(String bgSoundPath) {
        Config.bgSoundPath = bgSoundPath;
    }

    public static String getBgSoundPath() {
        // Derived from getAvsPath only on first use; after that the cached value is kept even if
        // the AVS path changes, unless setBgSoundPath replaces it.
        if (bgSoundPath == null) {
            bgSoundPath = getAvsPath() + "bgsounds";
            Log.logger.log(Level.INFO, "bgsound path = " + bgSoundPath);
        }
        bgSoundPath = insertBackslashToEnd(bgSoundPath);
        return bgSoundPath;
    }

    public static String getOriginalPath() {
        if (originalPath == null) {
            originalPath = getAvsPath() + "original";
            Log.logger.log(Level.INFO, "original path = " + originalPath);
        }
        originalPath = insertBackslashToEnd(originalPath);
        return originalPath;
    }

    public static String getGeneratedPath() {
        if (generatedPath == null) {
            generatedPath = getAvsPath() + "generated";
            Log.logger.log(Level.INFO, "generated path = " + generatedPath);
        }
        generatedPath = insertBackslashToEnd(generatedPath);
        return generatedPath;
    }

    public static String getIconsPath() {
        // Same lazy, cached scheme as the other subfolders, but this one also creates the icons
        // directory on first use.
        if (iconsPath == null) {
            iconsPath = getAvsPath() + "icons";
            Log.logger.log(Level.INFO, "icons path = " + iconsPath);
            File f = new File(iconsPath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        iconsPath = insertBackslashToEnd(iconsPath);
        return iconsPath;
    }

    /**
     * localeIndex must be 0 or 1, or the LOCALES lookup throws ArrayIndexOutOfBoundsException. It
     * updates the stored property, the JVM default locale and the resource bundle.
     */
    public static void changeLocale(int localeIndex) {
    	Config.localeIndex = localeIndex;
    	Config.config.setProperty("locale", LOCALES[localeIndex]);
		locale = LOCALES[localeIndex];
		Locale.setDefault(new Locale(locale));
        srb = new SoftResourceBundle(Config.RESOURCE_NAME);
    }

    public static int getLocaleIndex() {
        return localeIndex;
    }

    public static String getChannelsXmlName() {
    	return "channels82.xml";
	}

	public static boolean isSetupCompleted(){
		Log.logger.log(Level.INFO, "setupCompleted");
		// Only the exact string "true" counts; a missing key or any other value, including "TRUE",
		// gives false.
		String isCompleted = config.getProperty("setupCompleted",null);
		if(isCompleted==null){
			return false;
		}
		if(isCompleted.equals("true")){
			Log.logger.log(Level.INFO, "setupCompleted - true");
			return true;
		}else{
			return false;
		}
	}

	public static void setSetupCompleted(boolean b){
		Log.logger.log(Level.INFO, "set setupCompleted = " +b);
		config.setProperty("setupCompleted", "" + b);
	}

	public static void setTypeOfGlasses(GlassesType glT){
		typeOfGlasses = glT;
		// Stored by enum name so that getTypeOfGlasses can read it back with valueOf.
		config.setProperty("glassesType", typeOfGlasses.name());
	}
	
	public static boolean isTypeOfGlasses(GlassesType glT){
		return getTypeOfGlasses().equals(glT);
	}
	
	public static GlassesType getTypeOfGlasses() {
		if(typeOfGlasses==null){
			// Defaults to CA when the property is absent; an unknown name makes valueOf throw
			// IllegalArgumentException.
			String textTypeOfGlasses = config.getProperty("glassesType", GlassesType.CA.name());
			typeOfGlasses = GlassesType.valueOf(textTypeOfGlasses);
		}
		return typeOfGlasses;
	}
	
	public static boolean isAlwaysTop(){
		return isAlwaysTop;
	}
	
	public static void setAlwaysTop(boolean val){
		isAlwaysTop = val;
	}

	public enum GlassesType{
		CA,CC,RGB;
	}
}
