/*
 * Prints a bucket number and a base-36 folder name, each derived by hashing a fixed string.
 */
package test;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class test_2 {

	public static void main(String[] args) {
		
		String str = "2d32f222272a181c636d507b896202d0";
		int hashCode = Arrays.hashCode(str.getBytes());
		
		// The remainder by 101 lies between -100 and 100, so abs gives 0 to 100.
		int chunkDetailDest = Math.abs(hashCode%101);
		
		System.out.println("222CHUNK_DETAIL_"+chunkDetailDest);
		
		System.out.println(".........."+getUniqueODUserFolder("1359a31098d74e5b115ac9d2b5ea42d9"));

	}
	
	private static String getUniqueODUserFolder(String deviceUUID) {
		char[] md5Val = Hex.encodeHex(DigestUtils.md5(deviceUUID));
		// Reads the bytes of the first eight hex characters as a big-endian long, which can be
		// negative.
		Long l = ByteBuffer.wrap(new String(md5Val).getBytes()).getLong();
		return Long.toString(l, 36);
	}

}
