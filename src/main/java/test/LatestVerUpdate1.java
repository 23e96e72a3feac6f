/*
 * Reads MongoDB connection settings and a device UUID from a properties file named by the first
 * argument. For each matching DEVICE record, it totals the sizes of the newest version of every
 * present file under that device's present folders. Folders come from the device's destination
 * collection in pages of 500, and each folder's files in pages of 50, newest first. Each page is
 * reduced to one entry per path, and a running list of counted paths stops older versions on later
 * pages from being added again. Per-folder and per-device totals are printed to standard output.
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.bson.Document;

public class LatestVerUpdate1 {
	public static void main(String[] args) throws ConfigurationException {
		PropertiesConfiguration config = null;
		config = new PropertiesConfiguration(args[0]);
		String mongoIP=config.getProperty("mongoIP").toString();
	    String mongoPort=config.getProperty("mongoPort").toString();
	    String deviceUUIDValue=config.getProperty("deviceUUID").toString();
	 		
		// Aborts by throwing an unchecked exception.
		if(StringUtils.isEmpty(mongoIP)){
			System.out.println("mongoIP or port cannot be empty in config file...Please configure and run again :)");
			throw new ArrayIndexOutOfBoundsException();
			
		}
		System.out.println("mongo IP:"+mongoIP);
		
		// The database named in the URI path is the one opened on the next line through
		// uri.getDatabase().
		MongoClientURI uri = new MongoClientURI("mongodb://USERNAME:PASSWORD@"+mongoIP+":"+mongoPort+"/zallavia001");
		MongoClient client = new MongoClient(uri);
		MongoDatabase db = client.getDatabase(uri.getDatabase());
		System.out.println("connectivity success  ");
		MongoCollection<Document> deviceColl = db.getCollection("DEVICE");
		FindIterable<Document> devices = null;
		// Every document with this deviceUUID is processed, in the order the query returns them.
		devices = deviceColl.find(new BasicDBObject("deviceUUID",deviceUUIDValue));
		System.out.println("Converting device Db object to list of  device ...");
		List<Device> devList = new ArrayList<Device>();

		for (Document dev : devices) {
			Device device = new Device();
			device.setDeviceUUID(dev.getString("deviceUUID"));
			device.setDestCollection(dev.getString("destCollection"));
			device.setDecoupled(dev.getBoolean("decoupled"));
			devList.add(device);
		}
		System.out.println("total device size is...."+devList.size());
		for (Device device : devList) {
			System.out.println("Satreted for device :"+device.getDeviceUUID()+" on "+System.currentTimeMillis());
			// A device's backup entries live in the collection named by its destCollection field.
			MongoCollection<Document> bkpColl =db.getCollection(device.getDestCollection());
			
			String deviceUUID=device.getDeviceUUID();
			BasicDBObject andQuery = new BasicDBObject();
			List<BasicDBObject> whereQuery=new ArrayList<BasicDBObject>();
			whereQuery.add(new BasicDBObject("deviceUUID", deviceUUID));
			whereQuery.add(new BasicDBObject("folder", true));
			whereQuery.add(new BasicDBObject("present", true));
			andQuery.put("$and", whereQuery);
			List<Document> allFoldersList=new ArrayList<Document>();
			
			// skip counts pages, not documents, so page n starts at document n*limit; page 2 with
			// limit 500 starts at document 1000.
			int skip=0;
			int limit=500;
			System.out.println("getting folders......satrted.............");
			// Holds every devicePath/fileName path counted so far for this device, across all
			// folders and pages, so each path adds its size only once.
			List<String> bkpImages=new ArrayList<String>();
			while(true){
				FindIterable<Document> folders= bkpColl.find(andQuery).skip(skip*limit).limit(limit);
				// An empty page ends paging, and first() runs a query of its own before the page
				// is iterated.
				if(folders.first() ==null){
					break;
				}
				for (Document document : folders) {
					allFoldersList.add(document);
					
				}
				skip=skip+1;
				System.out.println("500....folders is added....."+skip+"...allFoldersList..."+allFoldersList.size());
				}
			
			System.out.println("Done folders   " + allFoldersList.size()+" for deviceUUID "+deviceUUID);
			// latestFileSizes grows over the whole device, while folderSize and filesCount go back
			// to zero after each folder is printed.
			long latestFileSizes=0;
			String folderName="";
			long folderSize=0;
			long filesCount=0;
			for (Document folder : allFoldersList) {
				// Builds the folder's full path to match the devicePath stored on its files:
				// devicePath "/a" with fileName "b" gives "/a/b", and an empty devicePath gives
				// just "b".
				if(StringUtils.isEmpty(folder.getString("devicePath"))){
					folderName=folder.getString("fileName");
				}else{
					folderName=folder.getString("devicePath")+"/"+folder.getString("fileName");
				}
				andQuery = new BasicDBObject();
				whereQuery=new ArrayList<BasicDBObject>();
				whereQuery.add(new BasicDBObject("deviceUUID", deviceUUID));
				whereQuery.add(new BasicDBObject("folder", false));
				whereQuery.add(new BasicDBObject("present", true));
				whereQuery.add(new BasicDBObject("devicePath", folderName));
				andQuery.put("$and", whereQuery);
				// Restarts paging for this folder's files, with 50 documents per page.
				skip=0;
				limit=50;
				
				while(true){
					// With the descending sort, earlier pages hold newer versions, so a path is
					// first met at its newest version.
					FindIterable<Document> files= bkpColl.find(andQuery).sort(new BasicDBObject("lastServerModifiedTime", -1)).skip(skip*limit).limit(limit);
					if(files.first() ==null){
						break;
					}
					skip=skip+1;
					List<BackUpImage> allFilesList=new ArrayList<BackUpImage>();
					int k=0;
					for (Document document : files) {
						k=k+1;
						BackUpImage backUpImage=new BackUpImage();
						backUpImage.setDevicePath(document.getString("devicePath"));
						backUpImage.setFileName(document.getString("fileName"));
						backUpImage.setLastServerModifiedTime(document.getLong("lastServerModifiedTime"));
						// An entry with an empty devicePath or fileName is dropped and never
						// counted.
						if(StringUtils.isEmpty(backUpImage.getDevicePath())||StringUtils.isEmpty(backUpImage.getFileName())){
						}else{
						backUpImage.setSize(document.getLong("size"));
						allFilesList.add(backUpImage);
						}
					}
					
					List<BackUpImage> list=getFilteredBackupImageList(allFilesList);
					for (BackUpImage image : list) {
						String completePath=image.getDevicePath()+"/"+image.getFileName();
						// An older version met on a later page is skipped here, because its path
						// was already counted.
						if(!bkpImages.contains(completePath)){
							latestFileSizes=latestFileSizes+image.getSize();
							folderSize=folderSize+image.getSize();
							bkpImages.add(completePath);
							filesCount=filesCount+1;
						}
						
					}
				
				}
				
				System.out.println("$$$$$$$$"+folderName+"$$$$$$$$"+filesCount+"$$$$$$$$"+folderSize+"$$$$$$$$"+latestFileSizes+"$$$$$$$..... for deviceUUID "+deviceUUID);
				folderSize=0;
				filesCount=0;
				
			
			}
			System.out.println("Total size...................................... :"+latestFileSizes+" for deviceUUID "+deviceUUID);
			System.out.println("Ended for device :"+device.getDeviceUUID()+" on "+System.currentTimeMillis());
			
		}
	}
	// Get the latest file version available in the list

	   	private static List<BackUpImage> getFilteredBackupImageList(
			List<BackUpImage> backUpImages) {
		List<BackUpImage> filteredBackUpImages = new ArrayList<BackUpImage>();
		// Groups by devicePath and then by fileName, so each inner list holds every version of one
		// path.
		Map<String, Map<String, List<BackUpImage>>> map = backUpImages.stream()
				.collect(
						Collectors.groupingBy(
								BackUpImage::getDevicePath, Collectors
										.<BackUpImage, String> groupingBy(
												BackUpImage::getFileName)));

		for (Map.Entry<String, Map<String, List<BackUpImage>>> entry : map
				.entrySet()) {
			entry.getValue().entrySet().stream()
					.forEach(fileEntry -> {
						// groupingBy never makes an empty group, so findFirst always finds an
						// element. The descending sort picks the version with the latest
						// lastServerModifiedTime, and on equal times the stable sort keeps the one
						// earlier in the input.
						filteredBackUpImages.add(fileEntry
								.getValue()
								.stream()
								.sorted(
										Comparator.comparing(
												BackUpImage::getLastServerModifiedTime)
												.reversed()).findFirst().get());
					});
		}

		return filteredBackUpImages;
	}
}
