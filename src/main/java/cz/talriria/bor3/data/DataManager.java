package cz.talriria.bor3.data;

import android.content.Context;
import android.os.Environment;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.Log;
import cz.talriria.bor3.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class for managing data directories in external storages.
 */
public class DataManager {
	
	private static final Log sLog = new Log(DataManager.class.getSimpleName());
	
	private static final String PERMISSION_TEST_FILE = ".permissiontest";
	public static enum DataDirectoryType {UNKNOWN, SD } 
	
	public static class DataDirectory {
		public File directory;
		public DataDirectoryType type;
		
		public DataDirectory(File directory, DataDirectoryType type) {
			this.directory = directory;
			this.type = type;
		}

		@Override
		public String toString() {
			return "" + directory + "[" + type + "]";
		}
		
	}
	
	/**
	 * Mounted external files directories of the application.
	 */
	private List<File> mExternalFilesDirs;
	
	/**
	 * Found {@link DataManager#mDirectoryName} directories.
	 */
	private List<DataDirectory> mDataDirectories;
	
	/**
	 * DataDirectory, in which is {@link DataManager#mDirectoryName} directory,
	 * or null if no directory with {@link DataManager#mDirectoryName} was found.
	 */
	private DataDirectory mDefaultDataDirectory;
	
	/**
	 * Whether the temporary data were loaded.
	 */
	private volatile boolean mLoaded;
	
	/**
	 * Tells to this manager what the requested directory is.
	 */
	private final String mDirectoryName;
	
	/**
	 * Information about vold mounts. Loaded during {@link DataManager#load()}.
	 */
	private List<VolumeInfo> mVoldMountList;
	
	/**
	 * Information about proc mounts. Loaded during {@link DataManager#load()}.
	 */
	private Collection<ProcMountsReader.Record> mProcMountsRecords;

	/**
	 * Map mount point => record
	 */
	private Map<String, ProcMountsReader.Record> mMapMountPointToProcMountsRecord;
	
	/**
	 * Set of external storage locations.
	 */
	private Set<mmc> mExternalStorages;
	
	/**
	 * Android Context
	 */
	private Context mContext;

	/**
	 * Constructor. 
	 * @param directoryName Name of directory which will be searched in the
	 * external storage for.
	 * @param context Android Context.
	 */
	public DataManager(CharSequence directoryName, Context context) {
		mLoaded = false;
		mDirectoryName = directoryName.toString();
		mContext = context;
	}
	
	/**
	 * Returns default directory with requested {@link DataManager#mDirectoryName}.
	 * @return default directory with requested {@link DataManager#mDirectoryName}.
	 */
	public File getDefaultDataDirectory() {
		if (!isLoaded()) {
			load();
		}

		return (mDefaultDataDirectory != null) ? mDefaultDataDirectory.directory : null;
	}
	
	public Set<mmc> getExternalStoragePaths() {
		if (!isLoaded()) {
			load();
		}
		
		return mExternalStorages;
	}
	
	/**
	 * Loads temporary data: vold configuration, /proc/mounts, external files
	 * directories, data directories and the list of memory cards.
	 */
	public synchronized void load() {
		// The flag is checked again under the lock because the getters test it without holding the
		// lock before calling load.
		if (!isLoaded()) {
			Map<String, ProcMountsReader.Record> map;
			List<VolumeInfo> mVoldRecords;

			try {
				// Order matters. The /proc/mounts data must exist before scanDataDirectories and
				// refreshMmcList read it, and the external files directories must be known before
				// both.
				mVoldRecords = loadVoldConfiguration();
				map = loadProcMounts();
				loadExternalFilesDirs();
				scanDataDirectories(map);
				refreshMmcList(map, mVoldRecords);					
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
			// The flag is set only after every step has succeeded. If an IOException is thrown, it
			// stays false and the next getter call retries the whole load.
			mLoaded = true;
			notifyAll();
			// This must run after mLoaded is set. logDump calls getDefaultDataDirectory, and with
			// the flag still false that call would re-enter load and recurse.
			logDump();
		}
	}
	
	/**
	 * Reloads data on first access. Call this method when more storages were 
	 * mounted / unmounted.
	 */
	public void refresh() {
		// Only clears the flag. The old lists stay in place until the next getter or load call
		// rebuilds them.
		mLoaded = false;
	}
	

	
	
	/**
	 * Tries to read data from the external storage configuration files.
	 * @return List of volumes read from the configuration file.
	 * @throws IOException In case the reader cannot open or iterate through
	 * the configuration file.
	 */
	private List<VolumeInfo> loadVoldConfiguration() throws IOException {
		VoldConfigurationReader voldConfigurationReader = null;

		try {
			/* Try to read the vold data from new vold2 configuration file */
			File file = getVoldConfigurationFile();
			// vold.fstab takes precedence over vold.conf. If neither exists, the result is an
			// empty list rather than an error.
			if (file.exists()) {

				voldConfigurationReader = new VoldConfigurationReader(file);
				mVoldMountList = readVoldVolumeInfo(voldConfigurationReader);
				return mVoldMountList;
			}

			/* Now we know that vold2 does not exist => Try vold.conf */
			file = getVoldFormerConfigurationFile();
			if (file.exists()) {
				voldConfigurationReader =  new VoldFormerConfigurationReader(file);
				mVoldMountList = readVoldVolumeInfo(voldConfigurationReader);
				return mVoldMountList;
			}

			/* We can't read vold configuration from anywhere */
			mVoldMountList = new ArrayList<VolumeInfo>();
			return mVoldMountList;

		} catch (IOException ex) {
			sLog.e("READING volume daemon configuration", ex);
			throw ex;
		} finally {
			try {
				if (voldConfigurationReader != null) {
					voldConfigurationReader.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	private List<VolumeInfo> readVoldVolumeInfo(VoldConfigurationReader voldConfigurationReader) throws IOException {
		List<VolumeInfo> voldVolumeInfo = new ArrayList<VolumeInfo>();
		// Reads until the reader returns null.
		do {
			VolumeInfo record = voldConfigurationReader.readRecord();
			if (record == null) {
				break;
			}
			voldVolumeInfo.add(record);
		} while (true);
		
		return voldVolumeInfo;
	}
	
	/**
	 * Get volume daemon configuration file.
	 * @return File
	 */
	protected File getVoldConfigurationFile() {
		return new File("/system/etc/vold.fstab");
	}
	
	/**
	 * Get volume daemon former configuration file.
	 * @return File
	 */
	protected File getVoldFormerConfigurationFile() {
		return new File("/system/etc/vold.conf");
	}
	
	/**
	 * Tries to read data from the /proc/mounts.
	 * @return Map of values from /proc/mounts file.
	 * @throws IOException In case the reader cannot open or iterate through
	 * the /proc/mounts file.
	 */
	private Map<String, ProcMountsReader.Record> loadProcMounts() throws IOException {
		ProcMountsReader procMountsReader = null;
		try {

			procMountsReader = getProcMountsReader();

			// Both collections are replaced on every load, so no records carry over from an
			// earlier load.
			mProcMountsRecords = new ArrayList<ProcMountsReader.Record>();
			mMapMountPointToProcMountsRecord = new HashMap<String, ProcMountsReader.Record>();
			do {
				ProcMountsReader.Record procMountsRecord = procMountsReader.readRecord();
				if (procMountsRecord == null)
					break;
				mProcMountsRecords.add(procMountsRecord);
				mMapMountPointToProcMountsRecord.put(procMountsRecord.mountPoint, procMountsRecord);
			} while (true);
			return mMapMountPointToProcMountsRecord;

		} catch (IOException e) {
			sLog.e("READING /proc/mounts", e);
			throw e;
		} finally {
			try {
				if (procMountsReader != null) {
					procMountsReader.close();					
				}
			} catch (IOException e) {
			}
		}		
	}

	/**
	 * Returns a value indicating whether the temporary data are loaded.
	 * @return True if the data are loaded, false otherwise.
	 */
	public boolean isLoaded() {
		return mLoaded;
	}
	
	private void loadExternalFilesDirs() {		
		
		mExternalFilesDirs = new ArrayList<File>();
		
		/* Find Context.getExternalFilesDirs(); */
		Method getExternalFileDirsMethods;
		try {
			// Looked up by reflection so the class still runs where the method does not exist. In
			// that case the list stays empty.
			getExternalFileDirsMethods = Context.class.getMethod("getExternalFilesDirs", new Class []{String.class});
		} catch (NoSuchMethodException e) {
			sLog.i("There is no Context.getExternalFilesDirs() method available.", e);
			return;
		}
		
		
		/* Find Environment.getStorageState(); */
		Method getStorageStateMethod;
		try {
			getStorageStateMethod = Environment.class.getMethod("getStorageState", new Class[]{File.class});
		} catch (NoSuchMethodException e) {
			sLog.i("There is no Environment.getStorageState() method available.", e);
			return;
		}
		
		
		/* Execute methods */
		try {
			// An empty type string is passed to getExternalFilesDirs. Only directories whose
			// storage state is MEDIA_MOUNTED are kept.
			File dirs[] = (File []) getExternalFileDirsMethods.invoke(mContext, "");
			for (File dir : dirs) {
				if (dir == null) {
					continue;
				}
				String stateOfDir;				
				stateOfDir = (String) getStorageStateMethod.invoke(null, dir);
				if (Environment.MEDIA_MOUNTED.equals(stateOfDir)) {
					/* File is mounted, add it to our list */
					mExternalFilesDirs.add(dir);
				}
			}
			
		} catch (IllegalArgumentException e) {
			sLog.e(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			sLog.e(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			sLog.e(e.getMessage(), e);
		}
	}

	/**
	 * Scans external files directories, the default external storage directory
	 * and mount points for the requested directory.
	 * @param procMounts Data from /proc/mounts file.
	 */
	private void scanDataDirectories(Map<String, ProcMountsReader.Record> procMounts) {
		mDataDirectories = new ArrayList<DataDirectory>();

		// The scan order decides the default. External files directories come first, then the
		// default external storage directory, then every /proc/mounts mount point.
		scanInExternalFilesDirs(mDataDirectories, mDirectoryName);
		scanInDefaultExternalStorageDirectory(mDataDirectories);
		scanInProcMounts(mDataDirectories);


		// The first directory found becomes the default. When nothing is found, the default is
		// null.
		if (mDataDirectories.size() > 0) {
			/* We have found data directory, use first one as default */
			mDefaultDataDirectory = mDataDirectories.get(0);
			sLog.i(mDirectoryName + " DIRECTORY FOUND: " + mDefaultDataDirectory.directory);
		} else {
			mDefaultDataDirectory = null;
			sLog.w(mDirectoryName + " DIRECTORY HAS NOT BEEN FOUND");
		}

		initNativeDirectories();
	}
	
	/**
	 * Configure pre-init directories to the native library.
	 */
	private void initNativeDirectories() {
		
		String dataDirectory = null;

		if (mDefaultDataDirectory != null) {
			dataDirectory = mDefaultDataDirectory.directory.getAbsolutePath();
		}
		
		File configAndroidDirectory;
		
		BorApplication app = BorApplication.getInstance();
		
		configAndroidDirectory = app.getFilesDir();

		// The data path is null when no data directory was found.
		app.natConfigureDataPaths(configAndroidDirectory.getAbsolutePath(), dataDirectory);		
		
		app.natInitBorAppINI();
		
	}
	
	/**
	 * Searches in {@link DataManager#getDefaultExternalStorageDirectory()} for requested directory.
	 * @param dataDirectories {@link List} of previously found directories.
	 */
	private void scanInDefaultExternalStorageDirectory(List<DataDirectory> dataDirectories) {
		File externalStorageDirectory = getDefaultExternalStorageDirectory();
		scanInDirectory(externalStorageDirectory, dataDirectories);
	}

	private void scanInExternalFilesDirs(List<DataDirectory> dataDirectories, String directory) {
		for (File dir : mExternalFilesDirs) {
			scanInDirectory(dir, dataDirectories);
		}
	}
	
	/**
	 * Searches in the /proc/mounts mount points for requested directory.
	 * @param dataDirectories {@link List} of previously found directories.
	 */
	private void scanInProcMounts(List<DataDirectory> dataDirectories) {
		for(ProcMountsReader.Record record : mProcMountsRecords) {
			scanInDirectory(record.mountPoint, dataDirectories);
		}
	}

	
	/**
	 * Scans specific directory for requested directory.
	 * @param directoryPath Path of the directory to be searched in.
	 * @param dataDirectories {@link List} of already found data directories.
	 */
	private void scanInDirectory(String directoryPath, List<DataDirectory> dataDirectories) {
		scanInDirectory(new File(directoryPath), dataDirectories);
	}

	/**
	 * Searches for requested directory in the given directory, both by exact
	 * name and case insensitively.
	 * @param directory Directory to be searched in.
	 * @param dataDirectories {@link List} of already found data directories.
	 */
	protected void scanInDirectory(File directory, List<DataDirectory> dataDirectories) {		
		// Both scans run. The case-insensitive one also matches the exact name, so
		// addDataDirectoryIfNotExists drops the repeat.
		scanInDirectoryExact(directory, dataDirectories);
		scanInDirectoryIgnoreCase(directory, dataDirectories);
	}
	
	/**
	 * Search for requested directory in the parentDirectory.
	 * @param parentDirectory in this location.
	 * @param dataDirectories {@link List} of already found data directories.
	 */
	protected void scanInDirectoryExact(File parentDirectory, List<DataDirectory> dataDirectories) {
		File searchedDirectory = new File(parentDirectory, mDirectoryName);
		if (searchedDirectory.exists() && searchedDirectory.isDirectory()) {
			if (checkPermissions(searchedDirectory)) {
				/* We found a usable directory. */
				addDataDirectoryIfNotExists(dataDirectories, searchedDirectory);
			}
		}
	}
	
	/**
	 * Search for requested directory in a case insensitive manner.
	 * @param parentDirectory in this location.
	 * @param dataDirectories {@link List} of already found data directories.
	 */
	protected void scanInDirectoryIgnoreCase(File parentDirectory, List<DataDirectory> dataDirectories) {
		String subDirectories[] = parentDirectory.list();
		if (subDirectories == null) {
			return; /* Nothing to do here */
		}		
		for(String directory : subDirectories) {
			if (mDirectoryName.equalsIgnoreCase(directory)) {
				File searchedDirectory = new File(parentDirectory, directory);
				if (searchedDirectory.isDirectory()) {
					if (checkPermissions(searchedDirectory)) {
						/* We found a usable directory. */
						addDataDirectoryIfNotExists(dataDirectories, searchedDirectory);
					}
				}
			}
		}		
	}

	/**
	 * Adds data directory to the list of data directories ({@link List}).
	 * @param dataDirectories {@link List} of data directories.
	 * @param dataDirectory Added data directory.
	 */
	private void addDataDirectoryIfNotExists(List<DataDirectory> dataDirectories, File dataDirectory) {
		// Duplicates are detected with File.equals, which compares paths, not canonical files.
		for (DataDirectory dir : dataDirectories) {
			if (dir.directory.equals(dataDirectory)) {
				return;		
			}
		}
		/* Not in the list yet */
		dataDirectories.add(new DataDirectory(dataDirectory, DataDirectoryType.UNKNOWN));
	}

	/**
	 * Refreshes list of memory card specs.
	 * @param procMounts Data from /proc/mounts file.
	 * @param voldRecords Data from vold configuration file.
	 */
	private void refreshMmcList(Map<String, ProcMountsReader.Record> procMounts,
			List<VolumeInfo> voldRecords) {
		
		mExternalStorages = new HashSet<mmc>();
		
		// Vold records and the default external storage directory are used only when no mounted
		// external files directory was found. That covers platforms without getExternalFilesDirs.
		if (mExternalFilesDirs.isEmpty()) {
			for (VolumeInfo voldRecord : mVoldMountList) {				
				addMmcIfMountedAndValid(voldRecord.label, voldRecord.mountPoint);
			}
			
			addExternalStorageDirectoryToMmcList();
		} else {
			addExternalFilesDirsToMmcList();
		}
	}

	private void addExternalStorageDirectoryToMmcList() {		
		File externalStorageDirectory = getDefaultExternalStorageDirectory();
		String externalStoragePath = externalStorageDirectory.getAbsolutePath();
		addMmcIfMountedAndValid(externalStoragePath, externalStoragePath);
	}

	private void addExternalFilesDirsToMmcList() {
		String commonPartOfPath = null;
		
		/* Try to calculate commonPart from the end */
		if (mExternalFilesDirs.size() > 1) {
			for (File file : mExternalFilesDirs) {
				if (commonPartOfPath == null) {
					// The common suffix is built reversed, so it becomes a common prefix of the
					// reversed paths. Each further path trims it to the first differing character.
					// For example, "/storage/emulated/0/Android/data/pkg/files" and
					// "/storage/sdcard1/Android/data/pkg/files" differ at '0' versus '1', which
					// leaves "/Android/data/pkg/files" after reversing back.
					commonPartOfPath = new StringBuilder(file.getAbsolutePath()).reverse().toString();
					continue;
				} else {
					String reversedPath = new StringBuilder(file.getAbsolutePath()).reverse().toString();
					// Trimming to the shorter length first keeps the charAt calls below inside
					// both strings.
					if (reversedPath.length() < commonPartOfPath.length()) {
						commonPartOfPath = commonPartOfPath.substring(0, reversedPath.length());
					}
					
					for (int i = 0; i < commonPartOfPath.length(); i++) {
						if (commonPartOfPath.charAt(i) != reversedPath.charAt(i)) {
							commonPartOfPath = commonPartOfPath.substring(0, i);
							break;
						}								
					}
				}
			}
			// An empty suffix means the paths share nothing at the end, so each label falls back
			// to the full path.
			if ("".equals(commonPartOfPath)) {
				commonPartOfPath = null;
			} else {
				commonPartOfPath = new StringBuilder(commonPartOfPath).reverse().toString();
			}
		}
		
		for (File file : mExternalFilesDirs) {
			
			String path = file.getAbsolutePath();
			DataDirectoryType type = DataDirectoryType.UNKNOWN;
			
			boolean isOnRemovableStorage = DataManager.isFileOnRemovableStorage(new File(path));
			if (isOnRemovableStorage) {
				type = DataDirectoryType.SD;
			}
			
			// The label is the path before the first occurrence of the common suffix, for example
			// "/storage/sdcard1". With a single directory or no common suffix, the label is the
			// whole path.
			mExternalStorages.add(new mmc(
										commonPartOfPath != null ? path.substring(0, path.indexOf(commonPartOfPath)) : path, 
										path, 
										getAvailBytes(path), 
										type));						
		}
	}
	
	/**
	 * @return {@link File} instance of actual Removable (SD) Storage or null, if no Removable storage
	 * is available
	 */
	public static File getRemovableStorage() {
		// SECONDARY_STORAGE may hold several paths separated by ':'. Only the first one that is an
		// existing directory is returned.
		String secondaryStorageDirStr = System.getenv("SECONDARY_STORAGE");
        if (secondaryStorageDirStr == null || secondaryStorageDirStr.isEmpty()) {
            return null;
        }

        /* Always only the first existing directory */
        String[] saSecondaryDir = secondaryStorageDirStr.split(":");
        for (String CurrentPath : saSecondaryDir) {
            File oFile = new File(CurrentPath);
            if (oFile.isDirectory()) {
               return oFile;
            }
        }
        
        return null;
	}
	
	/**
	 * @param file what file to check for
	 * @return true, if file is at the same path as {@link DataManager#getRemovableStorage()} storage 
	 */
	public static boolean isFileOnRemovableStorage(File file) {
		File sdCard = getRemovableStorage();
		if (sdCard != null) {
			try {
				// The canonical path of the file is compared by string prefix against the absolute
				// path of the removable storage. An IOException counts as not removable.
				String path = file.getCanonicalPath();
				if (path.startsWith(sdCard.getAbsolutePath())) {
					return true;
				}
			} catch (IOException e) {
				/* Treat as not removable */
			}
		}
		
		return false;
	}

	/**
	 * Adds MMC record to the list of memory cards in case the memory
	 * card is mounted.
	 * @param label Label of the memory card.
	 * @param mountPoint Mount point of the memory card.
	 */
	protected void addMmcIfMountedAndValid(String label, String mountPoint) {
		// Only mount points present in /proc/mounts are added.
		if (isMounted(mountPoint)) {
			try {
				// An IllegalArgumentException from getAvailBytes skips this card. It is logged and
				// no entry is added.
				long size = getAvailBytes(mountPoint);
				
				DataDirectoryType type = DataDirectoryType.UNKNOWN;
				
				boolean isOnRemovableStorage = DataManager.isFileOnRemovableStorage(new File(mountPoint));
				if (isOnRemovableStorage) {
					type = DataDirectoryType.SD;
				}
				
				mExternalStorages.add(
						new mmc(label, 
								mountPoint, 
								size, 
								type));		
			} catch (IllegalArgumentException ex) {
				/* Something happened during getting stat of the root */
				sLog.w("Card is not available: " + label + " with path " + mountPoint);
			}
		}		
	}
	
	protected boolean isMounted(String mountPoint) {
		// An exact string match on the mount point. When /proc/mounts lists the same mount point
		// twice, the later record is the one kept in the map.
		return mMapMountPointToProcMountsRecord.get(mountPoint) != null; 
	}
	
	/**
	 * Return filesystem statistics of the root file system.
	 * @param mountPoint Path to mount point to make a statistics of.
	 * @return Number of available bytes.
	 * @throws IllegalArgumentException in case the given mountPoint is not usable.
	 */
	protected long getAvailBytes(String mountPoint) throws IllegalArgumentException {
		return FileUtil.getAvailableBytes(mountPoint);
	}
	
	/**
	 * Checks if the test file can be written to the given directory
	 * and can be read back.
	 * @param dataDirectory Directory to be tested.
	 * @return true if the test file was written, read back and deleted, false otherwise.
	 */
	private boolean checkPermissions(File dataDirectory) {
		
		File testFile;
		
		testFile = new File(dataDirectory, PERMISSION_TEST_FILE);
		
		// A leftover test file that cannot be deleted makes the directory count as unusable.
		if (testFile.exists()) {
			if (!testFile.delete()) {
				sLog.w("Failed to delete existing file '" + testFile +"'.");
				return false;			
			}
		}
		
		FileOutputStream os = null;
		FileInputStream is = null;
		try {
			os = new FileOutputStream(testFile);
			// A single byte is written and must read back unchanged. This proves the directory is
			// both writable and readable.
			os.write(123);
			os.flush();
			os.close();

			is = new FileInputStream(testFile);
			if (123 != is.read()) {
				sLog.w("Failed to check permissions '" + testFile + "'."
						+ " Written data do not match data being read.");
				return false;						
			}
			is.close();			

		} catch (IOException e) {
			sLog.w("Failed to check permissions '" + testFile +"'.", e);
			return false;			
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					/* Whatever ... */
				}
			}
			
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					/* Whatever ... */
				}
			}
		}

		// The directory counts as usable only if the test file can also be removed again.
		if (!testFile.delete()) {
			sLog.w("Failed to delete file '" + testFile +"'.");
			return false;			
		}
		
		return true;
		
	}
	
	/**
	 * @return {@link File} obtained from Environment.getExternalStorageDirectory()
	 */
	protected File getDefaultExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
	
	/**
	 * @return ProcMountsReader
	 * @throws FileNotFoundException 
	 */
	protected ProcMountsReader getProcMountsReader() throws FileNotFoundException {
		return new ProcMountsReader();
	}


	/**
	 * @return VoldConfigurationReader
	 * @throws FileNotFoundException 
	 */
	protected VoldConfigurationReader getVoldConfigurationReader(File dataFile) throws FileNotFoundException {
		return new VoldConfigurationReader(dataFile);
	}
	
	
	private void logDump() {
		// Builds the dump only when verbose logging is enabled.
		if (sLog.verboseEnabled()) {
			File defaultDirectory = getDefaultDataDirectory();
			StringBuilder sb = new StringBuilder();
			sb.append("DataManager");
			sb.append("\n found data directories");
			for (DataDirectory dir : mDataDirectories) {
				sb.append("\n  ").append(dir);
				if (dir.directory.equals(defaultDirectory)) {
					sb.append(" DEFAULT");
				}
			}
			sb.append("\n vold mounts");
			for (VolumeInfo record : mVoldMountList) {
				sb.append("\n  ").append(record);
			}
			sb.append("\n proc mounts");
			for (ProcMountsReader.Record record : mProcMountsRecords) {
				sb.append("\n  ").append(record);
			}
			sLog.v(sb.toString());
		}
	}	
}
