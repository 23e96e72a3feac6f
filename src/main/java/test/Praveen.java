/*
 * Sums the sizes of the newest present files under each present folder of a device's MongoDB
 * backup records, printing every counted file and a per-folder total to serverOutput.txt. main
 * reads a properties file named by the first argument, loads one device by UUID into the shared
 * devList, and submits up to threadCount pool jobs; each job takes a device through the
 * synchronized getDeviceFromList. Each device goes through updateLatestSize, which pages through
 * its folders and hands them to calacluateSizeForPaths. checkThreadStatusAndStartUpdate must run
 * before main's closing timer.cancel, because it creates the timer.
 */
package test;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.Device;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.bson.Document;

public class Praveen {
	
	private static int skipValue;
	private static TimerTask backupTimerTask;
	private static Timer timer;
	private static int count;
	int deviceuuidCount;
	private static int threads;
	private static int limit;
	
	/**
	 * Devices still to process; main fills it before any job starts, and afterwards it is only
	 * read and shrunk through getDeviceFromList.
	 */
	private static List<Device> devList = new ArrayList<Device>();

	public static void main(String[] args) throws ConfigurationException, InterruptedException {
		
		// Swaps standard output for a freshly emptied serverOutput.txt, so every later println,
		// including output from pool threads, goes to that file; if this fails, output stays on
		// the console.
		try {	
			File file = new File("serverOutput.txt");	
			if(!file.exists()) {	
				 file.createNewFile();				
			}else {			
				file.delete();
				file.createNewFile();			
			}
			PrintStream o = new PrintStream(file);		
			System.setOut(o);			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	   System.out.println("This will be written to the text file");
		
		
		
		PropertiesConfiguration config = null;
		// args[0] must name the properties file, and each of the four keys read below must be
		// present, because toString is called on each value directly.
		config = new PropertiesConfiguration(args[0]);
		
		String mongoIP = config.getProperty("mongoIP").toString();
		String mongoPort = config.getProperty("mongoPort").toString();
		String thread = config.getProperty("thread").toString();
		String deviceUUID = config.getProperty("deviceUUID").toString();
		
		int threadCount = Integer.parseInt(thread);
		
		
		
		// An empty mongoIP prints the message and ends the run by throwing.
		if(StringUtils.isEmpty(mongoIP)) {
			System.out.println("mongoIP or port cannot be empty in config file...Please configure and run again :)");
			throw new ArrayIndexOutOfBoundsException();
		}
		
		System.out.println("mongo IP:"+mongoIP);
		
				
		MongoClientURI uri = new MongoClientURI("mongodb://USERNAME:PASSWORD@"+mongoIP+":"+mongoPort+"/zallavia001");
		MongoClient client = new MongoClient(uri);
		MongoDatabase db = client.getDatabase(uri.getDatabase());

		System.out.println("connectivity success  ");
		MongoCollection deviceColl = db.getCollection("DEVICE");
		MongoCollection latestDeviceBkpInfoColl = db.getCollection("LATEST_DEVICE_BACKUP_INFO");
		MongoCollection deviceBkpOverviewColl = db.getCollection("DEVICE_BACKUP_OVERVIEW");
	
		FindIterable<Document> devices = null;
		
		
		BasicDBObject andQuery2 = new BasicDBObject();
		List<BasicDBObject> whereQuery2 = new ArrayList<BasicDBObject>();
		
				
		whereQuery2.add(new BasicDBObject("deviceUUID",deviceUUID));
		
		
		
		
		andQuery2.put("$and", whereQuery2);
		
		// The DEVICE document for the configured UUID must exist and carry deviceUUID,
		// destCollection and a Boolean decoupled field.
		Document latestDevice = (Document) deviceColl.find(andQuery2).first();

		Device device1 = new Device();
		device1.setDeviceUUID(latestDevice.getString("deviceUUID"));
		device1.setDestCollection(latestDevice.getString("destCollection"));
		device1.setDecoupled((Boolean) latestDevice.get("decoupled"));
		devList.add(device1);

		System.out.println("Converting device Db object to list of  device ...");
		
		System.out.println("total device size is...."+devList.size());
		// Jobs go through the completion service, but their results are never taken; each job
		// finishes with an empty string.
		ExecutorService executor = Executors.newFixedThreadPool(threadCount);
		CompletionService<String> pool = new ExecutorCompletionService<String>(executor);
		checkThreadStatusAndStartUpdate(db, latestDeviceBkpInfoColl, deviceBkpOverviewColl, pool);

		// With only one device queued, the first call submits a job, and every later call finds
		// the list empty and submits nothing.
		for (int i = 0; i < threadCount; i++) {
			System.out.println("Creating thread for first time>>>>>>>>> i value::");
			callUpdateDBEntries(db, latestDeviceBkpInfoColl, deviceBkpOverviewColl, pool);
		}

		// A device left over is processed on the main thread, for example when thread is 0 and the
		// loop never ran.
		Device device = getDeviceFromList();
		
		if(device!= null) {
			updateLatestSize(db,latestDeviceBkpInfoColl,deviceBkpOverviewColl, device);
		}
		// Waits with no practical limit for every submitted job. The timer thread is not a daemon,
		// so it is cancelled to let the JVM exit, and the client is closed only after all jobs are
		// done.
		executor.shutdown();
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		timer.cancel();
		client.close();
	}
	
	/**
	 * Removes and returns the head of devList, or null when the list is empty; synchronized so two
	 * threads never get the same device.
	 */
	private synchronized static Device getDeviceFromList() {
		Device dev = null;
		try {
			if (!CollectionUtils.isEmpty(devList) && devList.get(0) != null) {
				dev = devList.get(0);
				System.out.println(".............."+dev.getDeviceUUID());
				devList.remove(dev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dev;	
	}
	/**
	 * Creates the shared timer on the first call and, only when backupTimerTask is set, runs that
	 * task every second after a one-second delay.
	 */
	private static void checkThreadStatusAndStartUpdate(final MongoDatabase db, final MongoCollection latestDeviceBkpInfoColl,
			final MongoCollection deviceBkpOverviewColl, CompletionService<String> pool) {
		if (timer == null) {
			timer = new Timer();
		}

		if (backupTimerTask != null) {

			timer.schedule(backupTimerTask, 1000, 1000);
		}
	}
	 
	/**
	 * Submits at most one job per call, for the next device if one is left; exceptions are printed
	 * inside the job and not left in its future.
	 */
	private static void callUpdateDBEntries(final MongoDatabase db, final MongoCollection latestDeviceBkpInfoColl,
			final MongoCollection deviceBkpOverviewColl, CompletionService<String> pool) {
		final Device device = getDeviceFromList();
		if (device != null) {
			Runnable uploadJob = () -> {
			try {
				updateLatestSize(db, latestDeviceBkpInfoColl, deviceBkpOverviewColl, device);
			} catch (Exception e) {			
				e.printStackTrace();
			}
			};			
			pool.submit(uploadJob,"");
			
		}
	}
			
	// Keeps only the most recently modified entry for each device path and file name.
	private static List<BackUpImage> getFilteredBackupImageList(List<BackUpImage> backUpImages){
		List<BackUpImage> filteredBackUpImages = new ArrayList<>();
		// Groups by devicePath and then fileName, sorts each inner group newest first and keeps
		// the head, so entries at times 100 and 250 for one path and name leave only the 250
		// entry.
		Map<String,Map<String,List<BackUpImage>>> map = backUpImages.stream().collect(Collectors.groupingBy(BackUpImage::getDevicePath,
				Collectors.groupingBy(BackUpImage::getFileName)));
		for(Map.Entry<String,Map<String,List<BackUpImage>>> entry:map.entrySet()) {
			entry.getValue().entrySet().stream().forEach(p -> filteredBackUpImages.add(p.getValue().stream().sorted(Comparator.comparing(BackUpImage::getLastServerModifiedTime).reversed()).findFirst().get()));
		}
		return filteredBackUpImages;
	}
			
	private static void updateLatestSize(MongoDatabase db, MongoCollection latestDeviceBkpInfoColl,
			MongoCollection deviceBkpOverviewColl,Device device) {
		
		if(device ==null) {
			System.out.println(Thread.currentThread().getName()+".......Device is empty so return");
			return;
		}
		
		System.out.println(Thread.currentThread().getName()+"Satrted for device :"+device.getDeviceUUID()+" on "+System.currentTimeMillis());
		
		MongoCollection bkpColl = db.getCollection(device.getDestCollection());
		
		String deviceUUID = device.getDeviceUUID();
		Document deviceBkpOverview = (Document) deviceBkpOverviewColl.find(new BasicDBObject("deviceUUID", deviceUUID)).first();

		BasicDBObject andQuery = new BasicDBObject();
		List<BasicDBObject> whereQuery = new ArrayList<BasicDBObject>();
		
		whereQuery.add(new BasicDBObject("deviceUUID",deviceUUID));
		whereQuery.add(new BasicDBObject("folder",true));
		
		
		whereQuery.add(new BasicDBObject("present",true));
		
		andQuery.put("$and", whereQuery);
		
		List<Document> allFoldersList = new ArrayList<Document>();
		int skip = 0;
		System.out.println(Thread.currentThread().getName()+" getting folders................");
		long latestFileSizes = 0;
		// Pages of 200 are read until one is empty: with 450 folders, skip values 0, 1 and 2
		// return 200, 200 and 50, and skip 3 returns none.
		while (true) {
			FindIterable<Document> folders = bkpColl.find(andQuery).skip(skip * 200).limit(200);
			if (folders.first() != null) {
				for (Document document : folders) {
					allFoldersList.add(document);
				}
			} else {
				break;
			}
			skip++;
		}
		
		
		System.out.println(Thread.currentThread().getName()+" getting folders list................"+allFoldersList.size());
		
		latestFileSizes = calacluateSizeForPaths(bkpColl, deviceUUID, allFoldersList, latestFileSizes);
		allFoldersList = new ArrayList<Document>();
		System.out.println(Thread.currentThread().getName()+"Ended for device :"+device.getDeviceUUID()+" on "+System.currentTimeMillis());
	}

	/**
	 * For each folder, pages through its present files newest first, adds each distinct path and
	 * name once to the running total that starts at latestFileSizes, and returns that total.
	 */
	private static long calacluateSizeForPaths(MongoCollection bkpColl, String deviceUUID,
			List<Document> allFoldersList, long latestFileSizes) {
		for (Document folder : allFoldersList) {
			String folderName = "";
			// A folder with no devicePath uses its fileName alone; otherwise devicePath "/data"
			// and fileName "img" give "/data/img", the devicePath its files carry.
			if (StringUtils.isEmpty(folder.getString("devicePath"))) {
				folderName = folder.getString("fileName");
			} else {
				folderName = folder.getString("devicePath") + "/" + folder.getString("fileName");
			}

			BasicDBObject andQuery1 = new BasicDBObject();
			List<BasicDBObject> whereQuery = new ArrayList<BasicDBObject>();
			whereQuery.add(new BasicDBObject("deviceUUID", deviceUUID));
			whereQuery.add(new BasicDBObject("devicePath", folderName));
			whereQuery.add(new BasicDBObject("folder",false));
			
			whereQuery.add(new BasicDBObject("present", true));
			
			andQuery1.put("$and", whereQuery);
			int skip1 = 0; 
			int count = 0;
			Set<String> bkpImages = new HashSet<String>();
			while(true) {
				// The descending sort keeps the page order fixed and puts a file's newest copy on
				// the earliest page it appears in.
				FindIterable<Document> files = bkpColl.find(andQuery1).sort(new BasicDBObject("lastServerModifiedTime", -1)).skip(skip1 * 200).limit(200);
				// An empty page ends this folder and prints its path, the number of files counted
				// in it and the running total across folders so far.
				if(files.first()==null) {				
					System.out.println(folderName+"| "+count +"|"+latestFileSizes);
					break;
				}
				skip1++;
				List<BackUpImage> allFilesList = new ArrayList<BackUpImage>();
				int k = 0;
				for (Document document : files) {
					k++;
					BackUpImage backUpImage = new BackUpImage();
					backUpImage.setDevicePath(document.getString("devicePath"));
					backUpImage.setFileName(document.getString("fileName"));
					backUpImage.setLastServerModifiedTime(document.getLong("lastServerModifiedTime"));
					// Entries with an empty devicePath or fileName are dropped before their size
					// is read.
					if(!StringUtils.isEmpty(backUpImage.getDevicePath()) && !StringUtils.isEmpty(backUpImage.getFileName())) {
						backUpImage.setSize(document.getLong("size"));
						allFilesList.add(backUpImage);
					}				
				}
				List<BackUpImage> list = getFilteredBackupImageList(allFilesList);
				for (BackUpImage image : list) {
					// A path and name already counted on an earlier, newer page is skipped, so
					// each file adds its size only once.
					if (!bkpImages.add(image.getDevicePath() + "/" + image.getFileName())) {
						continue;
					}
					count++;
					latestFileSizes +=image.getSize();
					System.out.println("@PVN@"+image.getDevicePath()+"\\"+image.getFileName()+"|"+image.getSize());
				}	
			}					
		}
		return latestFileSizes;
	}	
}
