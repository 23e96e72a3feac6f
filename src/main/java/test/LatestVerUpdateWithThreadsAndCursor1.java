/*
 * Computes, for each device in DEVICE not yet listed in DEVICE_LATEST_VERSION_UPDATED, the total
 * size of the newest present version of each file in its backup collection, and writes that total
 * to LATEST_DEVICE_BACKUP_INFO. main reads a properties file, loads pending devices into the
 * shared static devList and seeds one pool job per thread through callUpdateDBEntries. A Timer
 * task then takes each finished job from the completion service and submits the next device,
 * shutting the executor down once devList is empty. updateLatestSize pages through a device's
 * folders, and calacluateSizeForPaths pages through each folder's files, using a per-device
 * DEVICE_<uuid> collection so each file is added once.
 */
package test;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.Device;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.bson.Document;

public class LatestVerUpdateWithThreadsAndCursor1 {

	/**
	 * Created once by checkThreadStatusAndStartUpdate; its null checks keep a repeated call from
	 * scheduling a second task.
	 */
	private static TimerTask backupTimerTask;
	private static Timer timer;
	private static int count = 0;
	int deviceuuidCount;
	private static int threads;
	/**
	 * Page size for every skip/limit query, set from the "limit" property in main before any
	 * paging starts.
	 */
	private static int limit;
	/**
	 * Queue of devices still to process, shared by main, the timer thread and pool threads;
	 * removals go through the synchronized getDeviceFromList.
	 */
	private static List<Device> devList = new ArrayList<Device>();

	/**
	 * args[0] is the properties file path; mongoIP, mongoPort, thread and limit must all be
	 * present, since getProperty returns null for a missing key and toString then throws.
	 */
	public static void main(String[] args) throws ConfigurationException, InterruptedException {
		PropertiesConfiguration config = null;
		config = new PropertiesConfiguration(args[0]);
		String mongoIP = config.getProperty("mongoIP").toString();
		String mongoPort = config.getProperty("mongoPort").toString();
		String thread = config.getProperty("thread").toString();
		String limitValue = config.getProperty("limit").toString();
		// Sizes the fixed pool and the number of jobs submitted up front.
		final int threadCount = Integer.parseInt(thread);

		// An empty mongoIP stops the run with an unchecked exception before any connection is
		// attempted.
		if (StringUtils.isEmpty(mongoIP)) {
			System.out.println("mongoIP or port cannot be empty in config file...Please configure and run again :)");
			throw new ArrayIndexOutOfBoundsException();
		}

		System.out.println("mongo IP:" + mongoIP);
		MongoClientURI uri = new MongoClientURI(
				"mongodb://USERNAME:PASSWORD@" + mongoIP + ":" + mongoPort + "/zallavia001");
		MongoClient client = new MongoClient(uri);
		// The database name is read back from the URI path, so both point to the same database.
		MongoDatabase db = client.getDatabase(uri.getDatabase());
		System.out.println("connectivity success  ");
		MongoCollection deviceColl = db.getCollection("DEVICE");
		MongoCollection latestDeviceBkpInfoColl = db.getCollection("LATEST_DEVICE_BACKUP_INFO");
		MongoCollection deviceProccesedForUpdate = db.getCollection("DEVICE_LATEST_VERSION_UPDATED");
		MongoCollection deviceBkpOverviewColl = db.getCollection("DEVICE_BACKUP_OVERVIEW");
		FindIterable<Document> devices = null;
		devices = deviceColl.find();
		limit = Integer.parseInt(limitValue);
		System.out.println("Converting device Db object to list of  device ...");
		devList = new ArrayList<Device>();
		// Iterating the FindIterable streams every DEVICE document; each becomes a Device holding
		// the uuid, its backup collection name and the decoupled flag.
		for (Document dev : devices) {
			Device device = new Device();
			device.setDeviceUUID(dev.getString("deviceUUID"));
			device.setDestCollection(dev.getString("destCollection"));
			device.setDecoupled((Boolean) dev.get("decoupled"));

			// only queue devices that have not been processed yet
			BasicDBObject andQuery1 = new BasicDBObject();
			List<BasicDBObject> whereQuery1 = new ArrayList<BasicDBObject>();
			whereQuery1.add(new BasicDBObject("deviceUUID", device.getDeviceUUID()));
			andQuery1.put("$and", whereQuery1);
			// updateLatestSize inserts a marker here after finishing a device, so a rerun skips
			// devices already done; the single-clause $and matches like a plain equality.
			Document latestDeviceBkpInfo = (Document) deviceProccesedForUpdate.find(andQuery1).first();
			if (latestDeviceBkpInfo == null) {
				devList.add(device);
			}

		}
		System.out.println("total device size is...." + devList.size());

		ExecutorService executor = Executors.newFixedThreadPool(threadCount);
		// take() on the completion service returns futures in completion order, which is what the
		// timer task waits on.
		CompletionService<String> pool = new ExecutorCompletionService<String>(executor);

		// The timer starts before the first jobs; its first run is after one second, and take()
		// then blocks until a job ends.
		checkThreadStatusAndStartUpdate(db, latestDeviceBkpInfoColl, deviceBkpOverviewColl, pool,
				deviceProccesedForUpdate, executor);

		// With fewer devices than threads, the extra calls find devList empty and submit nothing.
		for (int i = 0; i < threadCount; i++) {

			System.out.println("Creating thread for first time>>>>>>>>> i value::");
			callUpdateDBEntries(db, latestDeviceBkpInfoColl, deviceBkpOverviewColl, pool, deviceProccesedForUpdate);
		}

		// The main thread also processes one device itself, alongside the pool.
		Device device = getDeviceFromList();
		if (device != null) {
			updateLatestSize(db, latestDeviceBkpInfoColl, deviceBkpOverviewColl, device, deviceProccesedForUpdate);
		}
		// Returns only once the timer task has called shutdown and every submitted job has ended,
		// so the client is not closed under running jobs.
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		client.close();
	}

	/**
	 * Removes and returns the head of devList, or null when empty; class-level synchronization
	 * means two threads never receive the same device. Any exception is printed and null returned.
	 */
	private synchronized static Device getDeviceFromList() {
		Device dev = null;
		try {
			if (!CollectionUtils.isEmpty(devList) && devList.get(0) != null) {
				dev = devList.get(0);
				System.out.println(".............." + dev.getDeviceUUID());
				devList.remove(dev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dev;
	}

	/**
	 * Keeps the pool fed: each tick waits for one job to complete and submits one replacement, so
	 * a new job starts per finished one until devList drains.
	 */
	private static void checkThreadStatusAndStartUpdate(MongoDatabase db, MongoCollection latestDeviceBkpInfoColl,
			MongoCollection deviceBkpOverviewColl, CompletionService<String> pool,
			MongoCollection deviceProccesedForUpdate, ExecutorService executor) {
		if (timer == null) {
			timer = new Timer();
		}
		if (backupTimerTask == null) {
			// each time a job completes, the next queued device is submitted
			backupTimerTask = new TimerTask() {
				@Override
				public void run() {
					try {

						// shutdown accepts no new tasks but lets submitted jobs finish, so devices
						// already handed out still complete.
						if (CollectionUtils.isEmpty(devList)) {
							timer.cancel();
							executor.shutdown();
							return;
						}
						// Blocks the timer thread until a job finishes; with fixed-delay
						// scheduling the next tick comes one second after this one returns, so
						// ticks do not pile up.
						Future<String> future = pool.take();
						if (future.isDone()) {
							System.out.println(Thread.currentThread().getName() + " future is done........");
							callUpdateDBEntries(db, latestDeviceBkpInfoColl, deviceBkpOverviewColl, pool,
									deviceProccesedForUpdate);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};


			// First run after 1000 ms, then repeated with a 1000 ms fixed delay.
			timer.schedule(backupTimerTask, 1000, 1000);
		}

	}

	/**
	 * Submits a job for the next device; the "" result only serves as the completion signal, and
	 * exceptions inside the job are printed so its future still completes normally.
	 */
	private static void callUpdateDBEntries(MongoDatabase db, MongoCollection latestDeviceBkpInfoColl,
			MongoCollection deviceBkpOverviewColl, CompletionService<String> pool,
			MongoCollection deviceProccesedForUpdate) {

		Device device = getDeviceFromList();

		if (device != null) {
			Runnable uploadJob = () -> {
				try {
					updateLatestSize(db, latestDeviceBkpInfoColl, deviceBkpOverviewColl, device, deviceProccesedForUpdate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};

			pool.submit(uploadJob, "");
		}

	}

	/**
	 * Groups images by devicePath and then fileName and keeps the one with the largest
	 * lastServerModifiedTime per group. Example: a/x.txt at times 5 and 9 and a/y.txt at 3 yield x
	 * at 9 and y at 3. Result order follows the map, not time.
	 */
	private static List<BackUpImage> getFilteredBackupImageList(List<BackUpImage> backUpImages) {

		List<BackUpImage> filteredBackUpImages = new ArrayList<BackUpImage>();
		Map<String, Map<String, List<BackUpImage>>> map = backUpImages.stream()
				.collect(Collectors.groupingBy(BackUpImage::getDevicePath, Collectors.groupingBy(BackUpImage::getFileName)));

		// keep only the most recently modified version of each file
		for (Map.Entry<String, Map<String, List<BackUpImage>>> entry : map.entrySet()) {

			entry.getValue().entrySet().stream().forEach(p -> filteredBackUpImages.add(p.getValue().stream()
					.sorted(Comparator.comparing(BackUpImage::getLastServerModifiedTime).reversed()).findFirst().get()));

		}

		return filteredBackUpImages;
	}

	/**
	 * Handles one device: clears its check collection, pages through present folders adding file
	 * sizes, and on the first empty page writes the total, records the device as processed and
	 * returns.
	 */
	private static void updateLatestSize(MongoDatabase db, MongoCollection latestDeviceBkpInfoColl,
			MongoCollection deviceBkpOverviewColl, Device device, MongoCollection deviceProccesedForUpdate) {

		if (device == null) {
			System.out.println(Thread.currentThread().getName() + ".......Device is empty so return");
			return;
		}
		System.out.println(Thread.currentThread().getName() + "Satrted for device :" + device.getDeviceUUID() + " on "
				+ System.currentTimeMillis());
		MongoCollection bkpColl = db.getCollection(device.getDestCollection());

		String tempDeviceRestoredCheckCollName = "DEVICE_" + device.getDeviceUUID();
		MongoCollection deviceRestoredCheckColl = db
				.getCollection(tempDeviceRestoredCheckCollName.toUpperCase());

		String deviceUUID = device.getDeviceUUID();
		Document deviceBkpOverview = (Document) deviceBkpOverviewColl.find(new BasicDBObject("deviceUUID", deviceUUID))
				.first();

		// Leftover entries from an earlier interrupted run would make files look already counted,
		// so they are cleared before counting.
		if (deviceRestoredCheckColl.count() > 0) {
			System.out.println(
					"....files are presnet so drop collection......" + tempDeviceRestoredCheckCollName.toUpperCase());
			deviceRestoredCheckColl.drop();
		}

		BasicDBObject andQuery = new BasicDBObject();
		List<BasicDBObject> whereQuery = new ArrayList<BasicDBObject>();
		whereQuery.add(new BasicDBObject("deviceUUID", deviceUUID));
		whereQuery.add(new BasicDBObject("folder", true));
		whereQuery.add(new BasicDBObject("present", true));

		andQuery.put("$and", whereQuery);
		List<Document> allFoldersList = new ArrayList<Document>();

		int skip = 0;
		System.out.println(Thread.currentThread().getName() + " getting folders................");
		long latestFileSizes = 0;
		while (true) {

			// Page n covers documents skip*limit onward; with limit 100, pages start at 0, 100,
			// 200.
			MongoCursor<Document> folders = bkpColl.find(andQuery).skip(skip * limit).limit(limit).iterator();
			try {
				while (folders.hasNext()) {
					Document document = folders.next();
					allFoldersList.add(document);
				}
			} finally {
				folders.close();
			}

			// An empty page is the loop's only exit; a device with no folders gets here on the
			// first pass with a size of 0.
			if (CollectionUtils.isEmpty(allFoldersList)) {

				BasicDBObject andQuery1 = new BasicDBObject();
				List<BasicDBObject> whereQuery1 = new ArrayList<BasicDBObject>();
				whereQuery1.add(new BasicDBObject("deviceUUID", deviceUUID));
				whereQuery1.add(new BasicDBObject("isDecoupled", false));

				andQuery1.put("$and", whereQuery1);
				try {
					if (!StringUtils.isEmpty(deviceUUID)) {
						// When the uuid is non-empty, its existing info documents are deleted
						// first, so the lookup below normally finds none and a fresh document is
						// inserted; the update branch applies only when the delete is skipped or
						// fails.
						latestDeviceBkpInfoColl.deleteMany(new BasicDBObject("deviceUUID", deviceUUID));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Document latestDeviceBkpInfo = (Document) latestDeviceBkpInfoColl.find(andQuery1).first();
				if (latestDeviceBkpInfo == null) {

					Document latestBkpOverviewInfo = new Document();
					latestBkpOverviewInfo.put("deviceUUID", deviceUUID);
					latestBkpOverviewInfo.put("latestVersionsSize", latestFileSizes);

					BasicDBObject bkpOverviewAnd = new BasicDBObject();
					List<BasicDBObject> bkpOverviewQuery = new ArrayList<BasicDBObject>();
					bkpOverviewQuery.add(new BasicDBObject("deviceUUID", deviceUUID));
					bkpOverviewQuery.add(new BasicDBObject("createdTimeStamp", System.currentTimeMillis()));
					bkpOverviewQuery.add(new BasicDBObject("isDecoupled", false));

					bkpOverviewAnd.put("$and", bkpOverviewQuery);

					if (deviceBkpOverview != null) {
						// storageUtilized is copied from DEVICE_BACKUP_OVERVIEW only when that
						// device has an overview document.
						latestBkpOverviewInfo.put("storageUtilized", deviceBkpOverview.get("storageUtilized"));
					}
					latestBkpOverviewInfo.put("isDecoupled", device.isDecoupled());
					latestDeviceBkpInfoColl.insertOne(latestBkpOverviewInfo);
				} else {

					BasicDBObject updateFields = new BasicDBObject();
					BasicDBObject updateQuery = new BasicDBObject();

					updateFields.append("latestVersionsSize", latestFileSizes);
					if (deviceBkpOverview != null) {
						updateFields.put("storageUtilized", deviceBkpOverview.get("storageUtilized"));
					}
					updateFields.append("latestVersionsSize", latestFileSizes);
					updateQuery.append("$set", updateFields);

					latestDeviceBkpInfoColl.updateOne(andQuery1, updateQuery);

				}
				
				// This marker is what main checks on a later run; it is written after the info
				// document.
				Document latestBkpOverviewInfo = new Document();
		        latestBkpOverviewInfo.put("deviceUUID", deviceUUID);
		        latestBkpOverviewInfo.put("latestVersionsSize", latestFileSizes);
		        deviceProccesedForUpdate.insertOne(latestBkpOverviewInfo);
		        
				deviceRestoredCheckColl.drop();
				System.out.println(Thread.currentThread().getName() + "Ended for device :" + device.getDeviceUUID()
						+ " on " + System.currentTimeMillis());
				return;
			}

			// The total carries across folder pages; the list is reset so the next page starts
			// empty.
			latestFileSizes = calacluateSizeForPaths(bkpColl, deviceUUID, allFoldersList, latestFileSizes,
					deviceRestoredCheckColl);
			allFoldersList = new ArrayList<Document>();
			skip++;
		}

	}

	/**
	 * For each folder, builds its full path (devicePath "docs" and fileName "2020" give
	 * "docs/2020"; an empty devicePath gives just the fileName) and pages through present
	 * non-folder files under it, newest first, returning the running total plus sizes of newly
	 * counted files.
	 */
	private static long calacluateSizeForPaths(MongoCollection bkpColl, String deviceUUID, List<Document> allFoldersList,
			long latestFileSizes, MongoCollection deviceRestoredDuplicacyCheckColllist) {
		for (Document folder : allFoldersList) {
			String folderName = "";
			if (StringUtils.isEmpty(folder.getString("devicePath"))) {
				folderName = folder.getString("fileName");
			} else {
				folderName = folder.getString("devicePath") + "/" + folder.getString("fileName");
			}

			BasicDBObject andQuery1 = new BasicDBObject();
			List<BasicDBObject> whereQuery = new ArrayList<BasicDBObject>();
			whereQuery.add(new BasicDBObject("deviceUUID", deviceUUID));
			whereQuery.add(new BasicDBObject("devicePath", folderName));
			whereQuery.add(new BasicDBObject("folder", false));
			whereQuery.add(new BasicDBObject("present", true));

			andQuery1.put("$and", whereQuery);
			int skip1 = 0;

			while (true) {
				ArrayList<Document> allFilesList = new ArrayList<Document>();
				MongoCursor<Document> files = bkpColl.find(andQuery1)
						.sort(new BasicDBObject("lastServerModifiedTime", -1)).skip(skip1 * limit).limit(limit)
						.iterator();

				try {
					while (files.hasNext()) {
						Document document = files.next();
						allFilesList.add(document);
					}
				} finally {
					files.close();
				}

				// An empty page means this folder's files are done.
				if (CollectionUtils.isEmpty(allFilesList)) {
					break;
				}

				skip1++;
				int i = 0;
				List<BackUpImage> allBkpImageList = new ArrayList<BackUpImage>();
				for (Document document : allFilesList) {
					i++;

					BackUpImage backUpImage = new BackUpImage();
					backUpImage.setDevicePath(document.getString("devicePath"));
					backUpImage.setFileName(document.getString("fileName"));
				
					backUpImage.setLastServerModifiedTime(document.getLong("lastServerModifiedTime"));
					// Files lacking path or name are left out, which also keeps null keys away
					// from groupingBy in getFilteredBackupImageList.
					if (!StringUtils.isEmpty(backUpImage.getDevicePath())
							&& !StringUtils.isEmpty(backUpImage.getFileName())) {
						backUpImage.setSize(document.getLong("size"));
						allBkpImageList.add(backUpImage);
					}
				}

				// Filtering works within one page only; because pages are sorted newest first, the
				// first page holding a given file carries its newest version.
				List<BackUpImage> list = getFilteredBackupImageList(allBkpImageList);
				// count each file only once per device, tracked in the per-device check collection
				for (BackUpImage image : list) {
					BasicDBObject checkQuery = new BasicDBObject();
					List<BasicDBObject> checkwhereQuery = new ArrayList<BasicDBObject>();
					checkwhereQuery.add(new BasicDBObject("deviceUUID", deviceUUID));
					checkwhereQuery.add(new BasicDBObject("devicePath", image.getDevicePath()));
					checkwhereQuery.add(new BasicDBObject("fileName", image.getFileName()));
					checkQuery.put("$and", checkwhereQuery);
					
					Document alreadyProccedFile = (Document) deviceRestoredDuplicacyCheckColllist.find(checkQuery)
							.first();
					
					// Example: x.txt with 10 bytes is counted on page one; its older copy on page
					// two is found here and adds nothing.
					if (alreadyProccedFile == null) {
						latestFileSizes += image.getSize();
						Document addedFile = new Document();
						addedFile.put("deviceUUID", deviceUUID);
						addedFile.put("devicePath", image.getDevicePath());
						addedFile.put("fileName", image.getFileName());
						deviceRestoredDuplicacyCheckColllist.insertOne(addedFile);
					}
				}
			}

		}
		return latestFileSizes;
	}
}
